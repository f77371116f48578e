/*
 * Click handler for a dialog's confirm button: it runs the supplied action, saves the dialog
 * checkbox state to the adapter's storage, then dismisses the dialog.
 */
package io.dalmetia.status_saver.adapters

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import io.dalmetia.status_saver.ViewIds

internal class ConfirmClickListener(
    private val adapter: WhatsAppAdapter,
    private val onConfirm: Runnable,
    private val dialogView: View,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        onConfirm.run()

        // Update user preference with 'show alert dialog' checkbox setting
        adapter.storage.putBoolean("show.del.status.alert.dialog.key", dialogView.findViewById<CheckBox>(ViewIds.checkBox).isChecked)

        // Dismissed last, after both the action and the preference write have run.
        dialog.dismiss()
    }

}
