/*
 * Logs each finished media scan's path and resulting URI under the BaseWhatsAppFragment tag, and
 * does nothing else.
 */
package io.dalmetia.status_saver.fragments

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

internal object MediaScanLogger : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Log.d("BaseWhatsAppFragment", "Scanned: ${path}\n Uri: ${uri}")
    }

}
