package io.dalmetia.status_saver.Services

/**
 * Runs on the main thread. It posts the shared new-status builder, which already carries the
 * latest bitmap, under the id from getNewStatusNotificationId.
 */
internal class NotificationUpdateTask(private val owner: StatusFileObserver) : Runnable {
    override fun run() {
        val service = owner.service

        val notificationId = FileObserverService.getNewStatusNotificationId(service)
        val notification = FileObserverService.getMNewStatusNotificationBuilder(owner.service).build()
        FileObserverService.showNotification(service, notificationId, notification)
    }

}
