/*
 * Runs on a background thread and builds a WhatsAppStatus for each JPEG or MP4 file in the public
 * external storage directory named by a Bundle argument. onStartLoading forces a new load each
 * time the loader starts, so an earlier result is not reused. Files are sorted with
 * FileDateComparator and subdirectories are dropped. Each kept file is tagged with its place in
 * the sorted list.
 */
package io.dalmetia.status_saver.loaders

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.loader.content.AsyncTaskLoader
import io.dalmetia.status_saver.fragments.BaseWhatsAppFragment
import io.dalmetia.status_saver.models.WhatsAppStatus
import java.io.File
import java.util.Arrays

class MediaLoader(context: Context, private val arguments: Bundle?) :
    AsyncTaskLoader<ArrayList<WhatsAppStatus>>(context) {


    override fun onStartLoading() {
        super.onStartLoading()
        forceLoad()
    }

    override fun loadInBackground(): ArrayList<WhatsAppStatus>? {
        val statusDirectory =
            Environment.getExternalStoragePublicDirectory(arguments?.getString(
                BaseWhatsAppFragment.getFilePathKey()
            ))

        if (statusDirectory == null) {
            return ArrayList()
        }

        // listFiles() gives null when the directory is missing or cannot be read, and that leads
        // to an empty result.
        val files = statusDirectory.listFiles()
        val statusFiles = ArrayList<File>()
        if (files != null && files.isNotEmpty()) {
            Arrays.sort(files, FileDateComparator())
            for (file in files) {
                if (file.isDirectory)
                    continue
                statusFiles.add(file)
            }
        }
        // The index counts every file, including the ones that are not media
        var index = 0
        val statuses: ArrayList<WhatsAppStatus> = ArrayList()

        for (file in statusFiles) {
            val uri = Uri.fromFile(file)
            val path = uri.path
            if (path != null)

                // The suffix check is case-sensitive, so a name ending in upper-case JPG or MP4 is
                // skipped but still moves the index forward.
                if (path.endsWith("jpeg")
                    || path.endsWith("jpg")
                    || path.endsWith("mp4")
                ) {

                    statuses.add(
                        WhatsAppStatus(
                            uri,
                            index
                        )
                    )
                }
            // Example: sorted files a.jpg, b.txt and c.mp4 give two statuses, with index 0 and
            // index 2.
            index++
        }
        return statuses
    }
}
