/*
 * Exercises the clipboard-driven post downloader: the Insta Saver tab's switch, InstaSaveService
 * and the notifications it posts. A MockWebServer serves post pages whose og:image and og:video
 * meta tags point back at itself, and those media paths return a fixed 7000-byte body. Tests start
 * the service, copy links to the clipboard, and poll with waitFor, because the service's fetches
 * complete outside the test thread. The @After hook shuts the server down and clears the service's
 * running flag, so no test sees another's state.
 */
package io.dalmetia.status_saver

import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Button
import android.widget.Switch
import com.google.android.material.tabs.TabLayout
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.AppRobolectric.app
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextServiceStart
import io.dalmetia.status_saver.AppRobolectric.nextStarted
import io.dalmetia.status_saver.AppRobolectric.publicDir
import io.dalmetia.status_saver.AppRobolectric.snackbarText
import io.dalmetia.status_saver.AppRobolectric.statusFile
import io.dalmetia.status_saver.Services.InstaSaveService
import io.dalmetia.status_saver.dialogs.ConfirmDialogFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InstaSaverTest {
    /**
     * Each byte is its own index, wrapping every 256, so a saved file can be compared byte for
     * byte with what the server sent.
     */
    private val picture = ByteArray(7000) { it.toByte() }
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // The KEY1 page escapes its image URL with &amp;, so the media path matched
                    // below only arrives if the app unescapes it to a=1&b=2.
                    path.contains("/p/KEY1/") -> MockResponse().setBody(
                        "<html><meta property=\"og:image\" content=\"${url("/media/pic.jpg?a=1&amp;b=2")}\" /></html>")
                    // The BOTH page offers both tags, so tests can see which one gets fetched.
                    path.contains("/p/BOTH/") -> MockResponse().setBody(
                        "<meta property=\"og:image\" content=\"${url("/pic")}\"><meta property=\"og:video\" content=\"${url("/clip")}\">")
                    path.startsWith("/media/pic.jpg?a=1&b=2") || path == "/pic" || path == "/clip" ->
                        MockResponse().setBody(Buffer().write(picture))
                    // PLAIN is a page with no media; every other path, GONE included, fails with
                    // 500.
                    path.contains("/p/PLAIN/") -> MockResponse().setBody("<html>no media here</html>")
                    else -> MockResponse().setResponseCode(500)
                }
            }
        }
    }

    private fun url(path: String) = server.url(path).toString()

    /**
     * Builds a post link on the mock server's host, with the key between /p/ and a trailing slash.
     */
    private fun link(key: String) = url("/instagram.com/p/$key/")

    private val downloads get() = publicDir(MainActivity.Win_INSTAGRAM)

    @After
    fun stop() {
        server.shutdown()
        InstaSaveService.setRunning(false)
    }

    private fun nextStart() = nextServiceStart(InstaSaveService::class.java)

    /** Opens the Insta Saver tab of a freshly started app. */
    private fun instaTab(): MainActivity = launchMain().get().also {
        it.findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(1)!!.select()
        idle()
    }

    /**
     * Starts the service directly with start id 1 and no switch or intent involved.
     */
    private fun startService(): ServiceController<InstaSaveService> =
        Robolectric.buildService(InstaSaveService::class.java).create().startCommand(0, 1)

    private fun copy(text: String) {
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text))
    }

    /** Lets background fetches finish and their results reach the main thread. */
    private fun waitFor(condition: () -> Boolean): Boolean {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, and idles the main looper
        // each round so posted results run. It returns false on timeout so the caller's assertTrue
        // fails instead of hanging.
        repeat(100) {
            idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications

    /**
     * Matches a completion by its title, the media label followed by the download-complete text;
     * the default label is the image one.
     */
    private fun completion(label: String = MainActivity.imageLabel) = notifications().firstOrNull {
        it.extras.getString(Notification.EXTRA_TITLE) == "$label ${app.getString(R.string.download_complete)}"
    }

    private fun sharedFile(done: Notification) =
        File(shadowOf(done.actions[0].actionIntent).savedIntent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)

    @Test
    fun copiedPostLinkIsDownloaded() {
        val main = instaTab()
        // Switching on shows the copy-a-link snackbar and requests a service start, which the test
        // then runs with the recorded intent.
        main.findViewById<Switch>(ViewIds.insta_save_switch).isChecked = true
        assertEquals(main.getString(R.string.copy_link_begin_download), snackbarText(main))
        val service = Robolectric.buildService(InstaSaveService::class.java, nextStart()!!).create().startCommand(0, 1).get()
        assertEquals(100, shadowOf(service).lastForegroundNotificationId)
        assertTrue(InstaSaveService.isRunning())

        copy(link("KEY1"))
        // Saved name: the prefix, the post key in parentheses, and jpg for an og:image download.
        val file = File(downloads, "insta_saver_(KEY1).jpg")
        assertTrue(waitFor { completion() != null })
        assertTrue(file.readBytes().contentEquals(picture))
        val done = completion()!!
        assertEquals(file.name, done.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf(app.getString(R.string.share), app.getString(R.string.open)), done.actions.map { it.title.toString() })

        copy(link("BOTH"))
        assertTrue(waitFor { completion(MainActivity.videoLabel) != null })
        // Two completions are posted at once, and each must still point at its own file, so the
        // later one cannot have replaced the earlier one's share intent.
        assertEquals("each completion shares its own file", File(downloads, "insta_saver_(BOTH).mp4"),
            sharedFile(completion(MainActivity.videoLabel)!!))
        assertEquals(file, sharedFile(done))
    }

    @Test
    fun videoIsPreferredToThePicture() {
        startService()
        copy(link("BOTH"))
        // Waits until the .mp4 reaches 7000 bytes and then checks that no .jpg was written: when
        // both tags are present, the video is the one saved.
        assertTrue(waitFor { File(downloads, "insta_saver_(BOTH).mp4").length() == picture.size.toLong() })
        assertFalse(File(downloads, "insta_saver_(BOTH).jpg").exists())
    }

    @Test
    fun onlyPostLinksAreFetched() {
        startService()
        // Three links: one without a /p/ segment, one page without media, and one page that
        // answers 500.
        copy(url("/somewhere/else/"))
        copy(link("PLAIN"))
        copy(link("GONE"))
        // After the two page requests arrive, the extra 200 ms lets any unexpected request be
        // counted too.
        waitFor { server.requestCount >= 2 }
        Thread.sleep(200)
        idle()
        // Only the two post pages were requested, and neither produced a file.
        assertEquals(setOf("/instagram.com/p/PLAIN/", "/instagram.com/p/GONE/"),
            List(server.requestCount) { server.takeRequest().path }.toSet())
        assertNull(downloads.list()?.firstOrNull())
    }

    @Test
    fun noNetworkSaysSoAndFetchesNothing() {
        startService()
        // With no active network, a copied link must bring up the turn-on-internet toast and make
        // no request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        copy(link("KEY1"))
        idle()
        assertEquals(app.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun anEarlierDownloadIsNotFetchedAgain() {
        // A 7000-byte file of zeros already sits under the name KEY1 would be saved as.
        statusFile(MainActivity.Win_INSTAGRAM, "insta_saver_(KEY1).jpg", bytes = ByteArray(7000))
        // A second start command, id 2, is sent so that double handling of one copy would show up
        // as a second page request.
        startService().startCommand(0, 2)
        copy(link("KEY1"))
        assertTrue(waitFor { completion() != null })
        Thread.sleep(200)
        idle()
        assertEquals("only the page was asked for, once for two starts", 1, server.requestCount)
        // The existing file keeps its zero bytes: the media is not downloaded again, yet a
        // completion is still posted.
        assertTrue(File(downloads, "insta_saver_(KEY1).jpg").readBytes().contentEquals(ByteArray(7000)))
    }

    @Test
    fun turnOffStopsTheServiceAndTheSwitch() {
        val main = instaTab()
        val switch = main.findViewById<Switch>(ViewIds.insta_save_switch)
        switch.isChecked = true
        val controller = Robolectric.buildService(InstaSaveService::class.java, nextStart()!!).create().startCommand(0, 1)
        // The turn-off action is read from notification id 100 or, failing that, from the
        // service's last foreground notification.
        val turnOff = shadowOf(app.getSystemService(NotificationManager::class.java)!!).getNotification(100)
            ?: shadowOf(controller.get()).lastForegroundNotification
        assertEquals(main.getString(R.string.turn_off), turnOff.actions[0].title.toString())
        // Delivers the action's saved intent as start id 2, as tapping the action would.
        controller.withIntent(shadowOf(turnOff.actions[0].actionIntent).savedIntent).startCommand(0, 2)
        idle()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertFalse(InstaSaveService.isRunning())
        // Stopping the service also turns the tab's switch off.
        assertFalse(switch.isChecked)
        controller.destroy()
        // Once the service is destroyed, a copied link must lead to no request.
        copy(link("KEY1"))
        Thread.sleep(200)
        idle()
        assertEquals("copied links start nothing once off", 0, server.requestCount)

        // Turning on requests a start with no action. Turning off while the running flag is set
        // requests a start with the stop action.
        switch.isChecked = true
        assertTrue(nextStart()!!.action == null)
        InstaSaveService.setRunning(true)
        switch.isChecked = false
        assertEquals("stop InstaSave", nextStart()!!.action)
    }

    @Test
    fun howToUseAndOpenInstagram() {
        val main = instaTab()
        main.findViewById<Button>(ViewIds.how_to_use_btn).performClick()
        idle()
        // The how-to-use steps appear as a ConfirmDialogFragment under the tag dialog.tag.
        val steps = main.supportFragmentManager.findFragmentByTag("dialog.tag") as ConfirmDialogFragment
        assertTrue(steps.dialog!!.isShowing)

        main.findViewById<Button>(ViewIds.openIgBtn).performClick()
        // With nothing installed, the button starts nothing. Once a launcher activity is
        // registered, the button starts that component.
        assertNull("not installed", nextStarted())
        val instagram = ComponentName("com.instagram.android", "com.instagram.android.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(app.packageManager).addIntentFilterForActivity(instagram,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        main.findViewById<Button>(ViewIds.openIgBtn).performClick()
        assertEquals(instagram, nextStarted()!!.component)

        main.findViewById<Switch>(ViewIds.insta_save_switch).isChecked = true
        assertEquals(main.getString(R.string.copy_link_begin_download), snackbarText(main))
        // The snackbar's action launches the same component.
        main.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals("the snackbar opens it too", instagram, nextStarted()!!.component)
    }
}
