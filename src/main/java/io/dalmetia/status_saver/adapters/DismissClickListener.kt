package io.dalmetia.status_saver.adapters

import android.view.View
import androidx.appcompat.app.n

internal class DismissClickListener(
    private val onCancel: Runnable?,
    private val dialog: n
) : View.OnClickListener {

    public override fun onClick(view: View) {
        // onCancel may be null; the dialog is dismissed either way.
        onCancel?.run()

        dialog.dismiss()
    }

}
