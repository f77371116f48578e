/*
 * Closes the send-link dialog when its Cancel button is pressed, without calling the listener.
 */
package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface

internal class NegativeClickListener(private val fragment: SendLinkDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.dismiss()
    }
}
