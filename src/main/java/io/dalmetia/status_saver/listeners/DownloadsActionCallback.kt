/*
 * Runs the contextual action bar for selected downloads. A delete or share tap is passed to the
 * adapter and then the mode is finished, which makes the framework call onDestroyActionMode. That
 * method handles the adapter's selection state and tells the dismiss listener. The deleteRequested
 * flag carries the tap's outcome from the first call to the second.
 */
package io.dalmetia.status_saver.listeners

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.adapters.DownloadsAdapter

class DownloadsActionCallback(
    private val adapter: DownloadsAdapter,
    private val dismissListener: DownloadsActionCallback.DownloadsDismissListener
) :
    ActionMode.Callback {

    private var deleteRequested = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.action_delete -> {
                deleteRequested = true
                adapter.deleteSelected()
            }

            R.id.action_share -> adapter.shareSelected()

        }
        // This runs after every tap, including ids not matched above, so each tap closes the mode.
        mode.finish()

        return true
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        mode?.menuInflater?.inflate(R.menu.action_mode_downloads_menu, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // After a delete the adapter still needs the selection, so it is only cleared otherwise
        if (!deleteRequested) {
            adapter.getSelectedPositions().clear()
        }
        dismissListener.onDismiss()
        adapter.notifyDataSetChanged()
        adapter.setSelectionMode(false)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
        // False tells the framework that the menu was not changed.
        return false
    }

    interface DownloadsDismissListener {
        fun onDismiss()
    }
}
