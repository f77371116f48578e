/*
 * Closes the confirm dialog when its Cancel button is pressed, without sending any result.
 */
package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface

internal class CancelClickListener(private val fragment: ConfirmDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.dismiss()
    }
}
