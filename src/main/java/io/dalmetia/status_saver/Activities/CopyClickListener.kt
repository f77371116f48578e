/*
 * On click, copies the given text to the clipboard as plain text, shows a long success toast with
 * the platform's copy string, then dismisses the snackbar the listener was built with.
 */
package io.dalmetia.status_saver.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import es.dmoury.toasty.Toasty

class CopyClickListener (private val activity: MainActivity, private val text: String, private val snackbar: Snackbar) : View.OnClickListener{
    override fun onClick(view: View?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label is fixed; only the text argument is what gets pasted later.
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        Toasty.success(activity, activity.getString(android.R.string.copy), Toast.LENGTH_LONG).show()
        snackbar.dismiss()
    }

}
