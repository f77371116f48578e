/*
 * On click, passes the owner's selected item, read at click time, to the action.
 */
package io.dalmetia.status_saver.Activities

import android.view.View

class ItemClickListener(private val owner: ItemList.ItemOwner, private val action: ItemList.ItemOwner.ItemAction): View.OnClickListener {
    override fun onClick(view: View?) {
        action.onItemClick(owner.selectedItem())
    }
}
