/*
 * Reports an OK press to the confirm dialog as BUTTON_POSITIVE, going through the companion
 * because sendResult is private.
 */
package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface

internal class PositiveClickListener(private val fragment: ConfirmDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ConfirmDialogFragment.forwardResult(fragment, DialogInterface.BUTTON_POSITIVE)
    }
}
