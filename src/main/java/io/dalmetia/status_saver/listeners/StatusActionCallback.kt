/*
 * Runs the contextual action bar for selected statuses. Delete, save and share taps are passed to
 * the adapter, and then the mode is finished. Finishing makes the framework call
 * onDestroyActionMode. There, the deleteRequested flag set during the tap decides whether the
 * adapter's selected positions are cleared before the dismiss listener runs and the list is
 * redrawn.
 */
package io.dalmetia.status_saver.listeners

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.adapters.WhatsAppAdapter

class StatusActionCallback(
    private val adapter: WhatsAppAdapter,
    private val dismissListener: StatusActionCallback.StatusDismissListener
) :
    ActionMode.Callback {

    private var deleteRequested = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.action_delete -> {
                deleteRequested = true
                adapter.deleteSelected()
            }

            R.id.action_save -> adapter.saveSelected()

            R.id.action_share -> adapter.shareSelected()
        }

        // This runs after every tap, including ids not matched above, so each tap closes the
        // action mode.
        mode.finish()

        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.action_mode_menu, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // After a delete the adapter still needs the selection, so it is only cleared otherwise
        if (!deleteRequested) {
            adapter.getSelectedPositions().clear()
        }
        // Here selectionMode is cleared before the listener and notifyDataSetChanged() run, unlike the downloads
        // callback.
        adapter.setSelectionMode(false)
        dismissListener.onDismiss()
        adapter.notifyDataSetChanged()
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
        // False reports that the menu was left unchanged.
        return false
    }

    interface StatusDismissListener {
        fun onDismiss()
    }

}
