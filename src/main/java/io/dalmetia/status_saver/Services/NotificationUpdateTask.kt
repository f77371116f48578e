package io.dalmetia.status_saver.Services

import android.graphics.Bitmap

/**
 * Runs on the main thread. It gives the shared new-status builder the new status's bitmap and
 * posts it under the id from getNewStatusNotificationId.
 */
internal class NotificationUpdateTask(private val owner: StatusFileObserver, private val bitmap: Bitmap?) : Runnable {
    override fun run() {
        val service = owner.service

        val notificationId = FileObserverService.getNewStatusNotificationId(service)
        val notification = FileObserverService.getNewStatusNotificationBuilder(service).setLargeIcon(bitmap).build()
        FileObserverService.showNotification(service, notificationId, notification)
    }

}
