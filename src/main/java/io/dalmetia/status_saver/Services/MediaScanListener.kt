/*
 * Singleton scan callback passed to MediaScannerConnection.scanFile; it only logs each scanned
 * path and content URI.
 */
package io.dalmetia.status_saver.Services

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

internal object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Log.d("BaseWhatsAppFragment", "Scanned: $path\n Uri: $uri")
    }
}
