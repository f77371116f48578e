/*
 * Turns download lifecycle callbacks into updates of one progress notification, whose id and
 * builder the service passes in. Start, pause and resume show an indeterminate bar, and progress
 * events show a determinate percentage. Cancel, remove, delete and error clear the notification by
 * its id. On completion it shows a toast, asks the service to post a separate completion
 * notification, clears the progress notification and has the media scanner index the file. Every
 * callback writes a debug line through InstaSaveService.logFor.
 */
package io.dalmetia.status_saver.Services

import android.media.MediaScannerConnection
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.tonyodev.fetch2core.DownloadBlock

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener

import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R

/**
 * The id and builder are owned by this listener: reposting the same builder under the same id
 * replaces the shown notification instead of stacking new ones.
 */
class FetchProgressListener internal constructor(
    private val service: InstaSaveService,
    private val notificationId: Int,
    private val notificationBuilder: NotificationCompat.Builder
) :
    FetchListener {

    override fun onAdded(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onAdded")
    }

    override fun onWaitingNetwork(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onWaitingNetwork")
    }

    override fun onCancelled(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onCancelled")
        service.downloadProgressNotificationManager.cancel(notificationId)
    }

    override fun onResumed(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onResumed")

        val max = 100
        val progress = download.progress
        // The true flag makes the bar indeterminate, so while resumed the current percentage is
        // passed but not drawn as a fill.
        notificationBuilder.setProgress(max, progress, true)
        service.downloadProgressNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onRemoved(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onRemoved")
        service.downloadProgressNotificationManager.cancel(notificationId)
    }

    override fun onDeleted(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onDeleted")
        service.downloadProgressNotificationManager.cancel(notificationId)
    }

    override fun onPaused(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onPaused")

        val max = 100
        val progress = download.progress
        // Paused downloads show the same indeterminate bar as resumed ones, so the notification
        // stays visible but does not claim progress.
        notificationBuilder.setProgress(max, progress, true)
        service.downloadProgressNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onCompleted(download: Download) {
        InstaSaveService.logFor(service, "FetchListener. onCompleted")
        Toasty.success(service.applicationContext, service.getString(R.string.download_complete), Toast.LENGTH_SHORT).show()
        val file = download.file
        InstaSaveService.logFor(service, file)
        // The completion notification is posted under its own time-based id, so it survives the
        // cancel of the progress id below.
        InstaSaveService.showCompletedFor(service, file)

        service.downloadProgressNotificationManager.cancel(notificationId)
        // Scanning lets gallery apps see the new file; MediaScanListener only logs the result.
        MediaScannerConnection.scanFile(service, arrayOf(download.file), null, MediaScanListener)
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        InstaSaveService.logFor(service, "FetchListener. onQueued")
        Toasty.info(service.applicationContext, service.getString(R.string.download_started), Toast.LENGTH_SHORT).show()
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        InstaSaveService.logFor(service, "FetchListener. onError. Error = $error, Download = $download")
        // Clearing the progress id first means a failed download leaves no ongoing notification
        // behind, only the error toast.
        service.downloadProgressNotificationManager.cancel(notificationId)
        InstaSaveService.logFor(service, download.url)
        Toasty.error(service.applicationContext, "Download Error", Toast.LENGTH_SHORT).show()
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, blockIndex: Int) {
        InstaSaveService.logFor(service, "FetchListener. onDownloadBlockUpdated")
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        blockIndex: Int
    ) {
        InstaSaveService.logFor(service, "FetchListener. onStarted")
        val max = 100
        val progress = 0
        // Starts at 0 with an indeterminate bar until the first onProgress supplies a real
        // percentage.
        notificationBuilder.setProgress(max, progress, true)
        service.downloadProgressNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onProgress(download: Download, downloadedBytes: Long, totalBytes: Long) {
        val total = download.total
        val progress = download.progress
        InstaSaveService.logFor(service, "FetchListener. onProgress. Total = $total. Progress = $progress")
        val max = 100
        // download.progress is a percentage, so max is 100; a progress of 37 draws the bar 37%
        // full, and false makes it determinate.
        notificationBuilder.setProgress(max, progress, false)
        service.downloadProgressNotificationManager.notify(notificationId, notificationBuilder.build())
    }
}
