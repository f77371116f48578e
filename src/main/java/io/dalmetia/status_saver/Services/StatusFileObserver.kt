package io.dalmetia.status_saver.Services

import android.net.Uri
import android.os.FileObserver
import android.provider.MediaStore
import android.util.Log
import java.io.IOException

/**
 * FileObserver calls onEvent on its own background thread. The bitmap is therefore decoded here,
 * and notification work is posted to the main thread.
 */
class StatusFileObserver internal constructor(
    internal val service: FileObserverService,
    internal val directory: String,
    mask: Int
) : FileObserver(directory, mask) {

    override fun onEvent(event: Int, path: String?) {
        if (path != null) {
            Log.d("MediaListenerService", "File event: $event -> File: $path")
        }
        // Events are compared exactly, so an event carrying extra flag bits matches neither
        // branch.
        if (event == FileObserver.DELETE) {

            Log.d(FileObserverService.getTag(service), "File Deleted $path")

            FileObserverService.runOnMainThread(service, EmptyRunnable)

        } else if (event == FileObserver.MOVED_TO) {

            // The file URI is built from directory plus the event's path, which is relative
            // to the watched directory.
            // A status that is gone or unreadable by now is not announced.
            val bitmap = try {
                MediaStore.Images.Media.getBitmap(
                    service.contentResolver, Uri.parse(
                        "file://" + directory +
                                "/" + path
                    )
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }

            //Update the notification; the shared builder is only touched on the main thread
            FileObserverService.runOnMainThread(service, NotificationUpdateTask(this, bitmap))

        }
    }
}
