/*
 * Click listener that dismisses the snackbar given at construction, whatever view was clicked.
 */
package io.dalmetia.status_saver.Activities

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener{
    override fun onClick(view: View?) {
        snackbar.dismiss()
    }

}
