/*
 * Closes the confirm dialog when the single OK button of the non-cancellable variant is pressed,
 * without reporting a result.
 */
package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface

internal class DismissClickListener(private val fragment: ConfirmDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.dismiss()
    }
}
