/*
 * Click handler that runs the optional cancel action, if one was given, and then dismisses the
 * dialog.
 */
package io.dalmetia.status_saver.adapters

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissClickListener(
    private val onCancel: Runnable?,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        onCancel?.run()

        dialog.dismiss()
    }

}
