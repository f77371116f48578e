/*
 * Shows a success toast after the media scanner finishes a saved file.
 */
package io.dalmetia.status_saver.Activities

import android.media.MediaScannerConnection
import android.net.Uri
import android.widget.Toast
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R

class ScanCompletedListener(private val activity: PreviewActivity): MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // A null uri means the scanner did not add the file, so no toast is shown.
        if(uri != null) {
            Toasty.success(activity, activity.getString(R.string.success2gallery), Toast.LENGTH_SHORT).show()
        }
    }
}
