/*
 * Runs as a foreground service that watches a status directory for file events. Unless the intent
 * carries the stop action, onStartCommand marks the service running and posts the foreground
 * notification. It then prepares a reusable new-status notification builder and starts a
 * StatusFileObserver on the first of three directories that exists. The running flag lives in the
 * companion, so it is shared by every instance and can be read without a service reference. The
 * companion functions also give outside callers the private notification id, builder and tag, plus
 * main-thread posting and notify.
 */
package io.dalmetia.status_saver.Services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.R

class FileObserverService : Service() {

    private val tag = "FileObserverService"

    private val newStatusNotificationId = 8008135
    private val newStatusChannelId = "io.dalmetia.status_saver.ObserveFile.NewStatusAvailable"
    /**
     * Assigned only by createNewStatusNotification, so reading it through the companion before
     * onStartCommand throws UninitializedPropertyAccessException.
     */
    private lateinit var newStatusNotificationBuilder: NotificationCompat.Builder

    private val foregroundNotificationId = 80085
    private val foregroundChannelId = "io.dalmetia.status_saver.ObserveFile.FileObserverService"

    /**
     * These paths are relative to the external storage root and are tried in declaration order.
     */
    private val whatsAppPath = "WhatsApp/Media/.Statuses"
    private val whatsAppBusinessPath = "WhatsApp Business/Media/.Statuses"
    private val gbWhatsAppPath = "GB WhatsApp/Media/.Statuses"

    /**
     * Assigned only when one of the directories exists, which is why onDestroy checks
     * isInitialized.
     */
    lateinit var observer: FileObserver

    private lateinit var notificationManager: NotificationManager

    private lateinit var notificationManagerCompat: NotificationManagerCompat

    /**
     * Picks the first directory that exists. For example, if both the stock and the Business
     * directories exist, only the stock one is watched. If none exists, the service stops itself
     * and the observer stays unassigned.
     */
    private fun startWatching() {
        Log.d(tag, "startWatching")
        val stockWhatsApp = Environment.getExternalStoragePublicDirectory(whatsAppPath)
        val whatsAppBusiness = Environment.getExternalStoragePublicDirectory(whatsAppBusinessPath)
        val gbWhatsApp = Environment.getExternalStoragePublicDirectory(gbWhatsAppPath)

        val path = when {
            stockWhatsApp.exists() -> stockWhatsApp.absolutePath
            whatsAppBusiness.exists() -> whatsAppBusiness.absolutePath
            gbWhatsApp.exists() -> gbWhatsApp.absolutePath
            else -> {
                stopSelf()
                return
            }
        }

        // ALL_EVENTS asks for every FileObserver event type on that directory.
        observer = StatusFileObserver(this, path, FileObserver.ALL_EVENTS)
        observer.startWatching()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        if (::observer.isInitialized) observer.stopWatching()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Reached through the notification's stop action. stopForeground(true) also removes the
        // ongoing notification, and START_NOT_STICKY keeps the system from restarting the service.
        if(intent != null && intent.action != null && intent.action == "stop_file_observer_service") {
            running = false
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }

        // A null intent, as after a sticky restart, falls through to this normal start path.
        running = true

        notificationManagerCompat = NotificationManagerCompat.from(this)

        // notificationManager is used only inside Oreo-and-later branches, so it is left
        // unassigned on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = getSystemService(NotificationManager::class.java)
        }

        // The builder is prepared before watching starts, so the builder accessor already holds a
        // value once file events can arrive.
        startForegroundNotification()
        createNewStatusNotification()
        startWatching()
        return START_STICKY
    }

    private fun createNewStatusNotification() {
        val intent = Intent(this, MainActivity::class.java)
        // A tap opens MainActivity in a fresh task and clears the activities already in it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The request code differs from the foreground notification's, so the two PendingIntents
        // to MainActivity stay separate.
        val pendingIntent = PendingIntent.getActivity(this, 4, intent, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val channel = NotificationChannel(newStatusChannelId, name, NotificationManager.IMPORTANCE_HIGH)
            channel.description = getString(R.string.new_status_available)
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(this, newStatusChannelId)
        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText(getString(R.string.new_status_available))
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setContentIntent(pendingIntent)
        // setAutoCancel dismisses the notification on tap. setOnlyAlertOnce makes repeated
        // notifies with the same id sound only the first time.
        builder.setAutoCancel(true)
        builder.setOnlyAlertOnce(true)
        // The builder is kept rather than a built Notification, so each new-status alert can be
        // built from it.
        newStatusNotificationBuilder = builder


        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { newStatusNotificationBuilder.setSmallIcon(R.drawable.ic_notification) }
    }

    private fun startForegroundNotification() {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 1, intent, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val desc = getString(R.string.new_status_be_notified)
            val channel = NotificationChannel(foregroundChannelId, name, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = desc
            notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        val stopIntent = Intent(this, FileObserverService::class.java)
        stopIntent.action = "stop_file_observer_service"
        // Targets this service, so a tap delivers the stop action back to onStartCommand.
        val stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0)

        val builder = NotificationCompat.Builder(this, foregroundChannelId)
        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText(getString(R.string.new_status_be_notified))
        // This priority matters only before Oreo; from Oreo on, the channel importance governs.
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(true)
        builder.addAction(R.drawable.ic_stop, getString(R.string.turn_off), stopPendingIntent)

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { builder.setSmallIcon(R.drawable.ic_notification) }
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.a1_ss_logo))

        val notification = builder.build()
        // Promotes the service to the foreground and shows this notification while it runs.
        startForeground(foregroundNotificationId, notification)
    }

    /**
     * Binding is not supported; the service is used only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? { return null }

    companion object {

        /**
         * Set true on a normal start, and false on the stop action or on destroy.
         */
        private var running = false

        fun isRunning(): Boolean = running

        fun getNewStatusNotificationId(service: FileObserverService): Int = service.newStatusNotificationId

        fun getNewStatusNotificationBuilder(service: FileObserverService): NotificationCompat.Builder =
            service.newStatusNotificationBuilder

        fun getTag(service: FileObserverService): String = service.tag

        /**
         * FileObserver events arrive on a background thread, so callers use this to move work to
         * the main thread.
         */
        fun runOnMainThread(service: FileObserverService, runnable: Runnable) {
            service.postOnMainThread(runnable)
        }

        fun showNotification(service: FileObserverService, id: Int, notification: Notification) {
            service.notifyNotification(id, notification)
        }
    }

    /**
     * Creates a Handler on the main looper for each call, so it works from any calling thread.
     */
    private fun postOnMainThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    /**
     * Uses the compat manager set in onStartCommand. Notifying again with the same id replaces the
     * earlier notification.
     */
    private fun notifyNotification(id: Int, notification: Notification) {
        notificationManagerCompat.notify(id, notification)
    }
}
