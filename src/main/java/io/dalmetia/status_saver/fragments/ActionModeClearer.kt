/*
 * Clears the fragment's action-mode reference on dismissal, so the next selection starts a fresh
 * action mode.
 */
package io.dalmetia.status_saver.fragments

import io.dalmetia.status_saver.listeners.StatusActionCallback

class ActionModeClearer(private val fragment: BaseWhatsAppFragment) : StatusActionCallback.StatusDismissListener {
    override fun onDismiss() {
        fragment.actionMode = null
    }

}
