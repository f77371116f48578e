/*
 * Clears the fragment's stored action mode when the downloads action callback reports its
 * dismissal.
 */
package io.dalmetia.status_saver.fragments

import io.dalmetia.status_saver.listeners.DownloadsActionCallback

class ActionModeCallback(private val fragment: BaseStatusFragment) :
    DownloadsActionCallback.DownloadsDismissListener {
    override fun onDismiss() {
        fragment.setActionMode(null)
    }

}
