/*
 * Runs as a foreground service that watches the clipboard and downloads media from copied post
 * links into a public storage directory. onStartCommand either shuts down for the stop action or,
 * on the first start, builds an OkHttp-backed Fetch instance, posts the foreground notification
 * and registers a ClipboardListener. A copied link goes to scrapeMediaPage, which hands it to
 * MediaPageLoader; a found media link comes back through onPathSelected into queueDownload, which
 * enqueues a Fetch request with its own FetchProgressListener. When a download completes, or the
 * file already exists, showDownloadComplete posts a notification with a thumbnail and Open and
 * Share actions.
 */
package io.dalmetia.status_saver.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import es.dmoury.toasty.Toasty

import okhttp3.OkHttpClient

import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.MediaPageLoader
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.listeners.PathListener

import java.io.File
import java.util.Date

class InstaSaveService : Service(), PathListener {

    companion object {
        /**
         * Process-wide flag: set true after setup in onStartCommand and false on the stop action;
         * onDestroy leaves it unchanged.
         */
        private var running = false

        fun isRunning(): Boolean {
            return running
        }

        fun setRunning(running: Boolean) {
            this.running = running
        }

        /**
         * Static bridges let ClipboardListener and FetchProgressListener reach the service's
         * private methods: scraping, logging and the completion notification.
         */
        @JvmStatic
        fun scrapeMediaPageFor(service: InstaSaveService, link: String) {
            service.scrapeMediaPage(link)
        }

        @JvmStatic
        fun logFor(service: InstaSaveService, message: String) {
            service.logMessage(message)
        }

        @JvmStatic
        fun showCompletedFor(service: InstaSaveService, filepath: String) {
            service.showDownloadComplete(filepath)
        }
    }

    //Service Variables

    private val tag = "InstaSaveService"
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var fetch: Fetch
    private lateinit var fetchConfiguration: FetchConfiguration
    /**
     * Internal so FetchProgressListener can post and cancel progress notifications; it is assigned
     * in onStartCommand, so reading it before the first start throws.
     */
    internal lateinit var downloadProgressNotificationManager: NotificationManagerCompat
    /**
     * Resolved once, when the service is constructed; every download path is built directly under
     * this directory.
     */
    private val downloadDirectory =
        Environment.getExternalStoragePublicDirectory(MainActivity.Win_INSTAGRAM).path
    private val downloadCompleteChannelId =
        "com.edgedevstudio.a1statussaver.aplus_downloade.download_complete"
    private val downloadProgressChannelId =
        "com.edgedevstudio.a1statussaver.aplus_downloader.download_progress"
    /**
     * Next progress-notification id, starting at 5000 so it stays clear of the foreground
     * notification id 100.
     */
    private var notificationId = 5000
    /** Kept so onDestroy can remove it: once the service is off, copied links start nothing. */
    private var clipboardListener: ClipboardListener? = null

    /**
     * Builds the notification a foreground service must show; its Stop action restarts this
     * service with the stop action that onStartCommand treats as shutdown.
     */
    private fun startForegroundNotification() {
        //Prepare intent which is triggered if the
        //stop action of the downloader notification is tapped.
        val stopIntent = Intent(this, InstaSaveService::class.java)
        stopIntent.action = "stop InstaSave"

        val pendingStopIntent = PendingIntent.getService(
            this,
            0,
            stopIntent,
            0
        )
        val notificationIntent = Intent(this, MainActivity::class.java)
        // The tap opens MainActivity as a fresh task, clearing any existing one.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0)

        val channelId = "com.edgedevstudio.a1statussaver.aplus.downloader"
        // Notification channels exist only from Android O on; creating one with an id that already
        // exists does not duplicate it, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name: CharSequence = this.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel =
                NotificationChannel(channelId, "Insta Saver", importance)
            notificationChannel.description = name.toString()
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(notificationChannel)

        }

        val notificationCompat =
            NotificationCompat.Builder(this, channelId)

        notificationCompat.setContentTitle(getString(R.string.downloader_on))
            .setContentText(getString(R.string.copy_link_begin_download))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            //Adds a stop button to the notification
            .addAction(
                R.drawable.ic_stop, getString(R.string.turn_off),
                pendingStopIntent
            )

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            notificationCompat.setSmallIcon(R.drawable.ic_notification)

        notificationCompat.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_status))

        // Id 100 marks the foreground notification; the stop path removes it through
        // stopForeground(true).
        startForeground(100, notificationCompat.build())
    }

    /**
     * Creates and Registers a [ClipboardManager.OnPrimaryClipChangedListener].
     * The created listener-instance scrapes copied Instagram links.
     * @see ClipboardListener
     */
    private fun registerClipboardListener() {
        logMessage("Started ClipBoard Listener")
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardListener = ClipboardListener(this, clipboard)
        clipboard.addPrimaryClipChangedListener(clipboardListener)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {


        // The stop action clears the running flag, leaves the foreground, stops the service and
        // sends the same action as a local broadcast, which only receivers in this app's process
        // can receive.
        if (intent != null && intent.action != null && intent.action == "stop InstaSave") {
            logMessage("JobIntentService Stopped")
            setRunning(false)
            stopForeground(true)
            stopSelf()
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("stop InstaSave"))

            // Not sticky, so the system does not recreate the service after this deliberate stop.
            return Service.START_NOT_STICKY
        }


        // A repeated start keeps the client, fetch instance and clipboard listener of the first.
        if (clipboardListener != null) return Service.START_STICKY

        // The notification manager and fetch must exist before the clipboard listener is
        // registered, since a copied link can lead to a download.
        downloadProgressNotificationManager = NotificationManagerCompat.from(this)
        okHttpClient = OkHttpClient.Builder().build()
        // Up to five downloads run at once, all sharing one OkHttp client.
        fetchConfiguration =
            FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(5)
                .setHttpDownloader(OkHttpDownloader(okHttpClient))
                .build()

        fetch = Fetch.getInstance(fetchConfiguration)
        setRunning(true)

        startForegroundNotification()
        registerClipboardListener()

        // Sticky: if the process is killed, the system restarts the service with a null intent,
        // which takes this setup path again.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * False when there is no active network or it is not connected.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        if (ni != null) {
            return ni.isConnected
        }
        return false
    }

    /**
     * PathListener Delegate
     * @see PathListener.onPathSelected
     */
    override fun onPathSelected(downloadLink: String, fileName: String) {
        Log.d(tag, "DownloadLink : $downloadLink, fileName : $fileName")

        // An empty link is dropped, so no request and no notification follow.
        if (downloadLink.isNotEmpty())
            queueDownload(downloadLink, fileName)
    }

    /**
     * To get the URL to the actual media,
     * the page of the instagram post needs to be scraped. This is done via
     * an AsyncTask ([MediaPageLoader]).
     * @see MediaPageLoader
     */
    private fun scrapeMediaPage(link: String) {
        // With no connection the scrape is skipped and a centred long toast asks the user to turn
        // on the internet.
        if (!isNetworkConnected()) {
            Toasty.error(applicationContext, getString(R.string.turn_on_internet), Toast.LENGTH_LONG)
                .apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
            return
        }


        // The loader receives this service, which implements PathListener; onPathSelected is where
        // a found link enters queueDownload.
        MediaPageLoader(this).execute(link)
    }

    /**
     * Used to log messages to the console.
     */
    private fun logMessage(message: String) {
        Log.d(tag, message)
    }

    private fun nextNotificationId(): Int {
        // Post-increment returns 5000, then 5001 and so on, so each progress listener gets its own
        // id within this service instance.
        return notificationId++
    }

    /**
     * Each download gets a fresh id and builder; on Android O and later the progress channel is
     * created first, because a builder needs its channel to exist.
     */
    private fun createProgressListener(fileName: String): FetchListener {
        val id = nextNotificationId()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.download_in_progress)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel =
                NotificationChannel(downloadProgressChannelId, name, importance)
            notificationChannel.description = getString(R.string.download_progress_notification)
            val notificationManager =
                getSystemService(NotificationManager::class.java)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder =
            NotificationCompat.Builder(this, downloadProgressChannelId)
        with(notificationBuilder) {
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("${getString(R.string.download_in_progress)} | $fileName")
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(false)
            // Ongoing, so the user cannot swipe it away mid-download; the listener cancels it when
            // the download ends.
            setOngoing(true)
        }

        return FetchProgressListener(this, id, notificationBuilder)
    }

    private fun queueDownload(url: String, fileName: String) {
        val destPath = "$downloadDirectory/$fileName"
        val destinationFile = File(destPath)

        // Run before any file check, so a name that escapes the directory is neither tested nor
        // downloaded.
        if (!isInsideDownloadDirectory(destinationFile)) {
            logMessage("Rejected file name outside download directory: $fileName")
            return
        }

        // Size in KiB by integer division: 6144 bytes gives 6 and counts as already downloaded, so
        // only the completion notification is shown, while 6143 gives 5 and the file is downloaded
        // again.
        if (destinationFile.exists() && destinationFile.length() / 1024 > 5) {
            showDownloadComplete(destPath)
            return
        }


        val request = Request(url, destPath).apply {
            // High priority with NetworkType.ALL lets the request run on any connection, metered
            // or not.
            priority = Priority.HIGH
            networkType = NetworkType.ALL
            addHeader("clientKey", "YOUR_CLIENT_KEY")
        }

        // The listener is registered before enqueue so it is in place for this request's first
        // callbacks, such as onQueued.
        fetch.addListener(createProgressListener(fileName))
        fetch.enqueue(request)
    }

    private fun isInsideDownloadDirectory(file: File): Boolean {
        val basePath = File(downloadDirectory).canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve ".." and symbolic links, so a name like "../x.jpg" fails; the
        // separator stops a sibling such as "Base2" passing as inside "Base".
        return filePath.startsWith(basePath + File.separator)
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .removePrimaryClipChangedListener(clipboardListener)
        // Closes the Fetch instance built in onStartCommand.
        fetch.close()
    }

    private fun showDownloadComplete(filepath: String) {

        // This URI feeds the share stream and the thumbnail lookups, while the Open intent builds
        // its own URI with Uri.fromFile.
        val uri = Uri.parse("file:///$filepath")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        val actionOpenIntent = Intent()
        actionOpenIntent.action = Intent.ACTION_VIEW
        actionOpenIntent.setDataAndType(Uri.fromFile(File(filepath)), "image/*")
        // One pending intent serves as both the notification tap and the Open button.
        val pendingActionOpenIntent = PendingIntent.getActivity(
            this,
            0,
            actionOpenIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )


        val actionShareIntent = Intent()
        with(actionShareIntent) {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*")
            )
            putExtra(Intent.EXTRA_TEXT, getString(R.string.wateramark_text))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Share intents differ only in their extras, so a request code per file keeps each
        // completion's Share on its own file.
        val pendingActionShareIntent =
            PendingIntent.getActivity(this, filepath.hashCode(), actionShareIntent, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.download_complete)
            val description: String = getString(R.string.download_complete_desc)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel =
                NotificationChannel(downloadCompleteChannelId, name, importance)
            notificationChannel.description = description
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The last path segment: "/storage/emulated/0/Dir/a.mp4" gives "a.mp4".
        val fileName = File(filepath).name
        var bitMap: Bitmap?
        var infoText = MainActivity.imageLabel

        // Only names ending in "mp4" count as video: "a.mp4" gets the video label and a MINI_KIND
        // frame thumbnail, while "a.jpg" keeps the image label and is decoded as an image.
        if (fileName.endsWith("mp4")) {
            infoText = MainActivity.videoLabel
            bitMap = ThumbnailUtils.createVideoThumbnail(
                uri.path,
                MediaStore.Images.Thumbnails.MINI_KIND
            )
        } else {
            bitMap = MediaStore.Images.Media.getBitmap(this.contentResolver, uri)
        }

        val notificationBuilder = NotificationCompat.Builder(this, downloadCompleteChannelId)
        val style = NotificationCompat.BigPictureStyle()
        style.bigPicture(bitMap)
        notificationBuilder.setStyle(style)

        with(notificationBuilder) {
            setContentTitle("$infoText ${getString(R.string.download_complete)}")
            setContentText(fileName)
            setSmallIcon(R.drawable.ic_notification)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentIntent(pendingActionOpenIntent)
            setLights(Color.GREEN, 500, 1000)
            setVibrate(longArrayOf(500, 1000))
            setAutoCancel(false)
            addAction(R.drawable.ic_share, getString(R.string.share), pendingActionShareIntent)
            addAction(R.drawable.ic_open, getString(R.string.open), pendingActionOpenIntent)
            // With no bitmap the notification keeps its default large icon.
            if (bitMap != null) {
                setLargeIcon(bitMap)
            }
        }

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // Seconds since the epoch, reduced to fit an Int: 5,000,500 ms gives 5000. Two completions
        // within the same second get the same id, and the later replaces the earlier.
        val notificationNumber = (Date().time / 1000L % Int.MAX_VALUE).toInt()

        //Drop it to the notification panel
        notificationManagerCompat.notify(
            if (notificationNumber < 0) notificationNumber * -1 else notificationNumber,
            notificationBuilder.build()
        )
    }
}
