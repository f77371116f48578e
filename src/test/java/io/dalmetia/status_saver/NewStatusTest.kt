/*
 * Checks FileObserverService, which watches a statuses folder and posts a notification when a file
 * arrives there. Each test creates folders and launches the main activity, which requests the
 * service start. The test then runs that start through a ServiceController kept in services, so
 * @After destroys every service built. Instead of waiting for file system events, the tests call
 * the observer's onEvent themselves with an event code and a file name.
 */
package io.dalmetia.status_saver

import android.app.Notification
import android.app.NotificationManager
import android.os.FileObserver
import io.dalmetia.status_saver.AppRobolectric.app
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextServiceStart
import io.dalmetia.status_saver.AppRobolectric.publicDir
import io.dalmetia.status_saver.Services.FileObserverService
import io.dalmetia.status_saver.Services.StatusFileObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewStatusTest {
    private val services = mutableListOf<ServiceController<FileObserverService>>()

    @After
    fun destroyServices() = services.forEach { it.destroy() }

    /**
     * Fails on !! if the launch requested no observer start.
     */
    private fun startObserver() = Robolectric.buildService(FileObserverService::class.java, nextObserverStart()!!)
        .create().startCommand(0, 1).also { services.add(it) }

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)!!)

    private fun nextObserverStart() = nextServiceStart(FileObserverService::class.java)

    @Test
    fun movedInStatusIsAnnouncedWithItsPicture() {
        // Two statuses folders exist, and the observer must pick the business one.
        val business = publicDir("WhatsApp Business/Media/.Statuses").apply { mkdirs() }
        publicDir("GB WhatsApp/Media/.Statuses").mkdirs()
        launchMain()
        val controller = startObserver()
        val service = controller.get()
        assertTrue(FileObserverService.isRunning())
        assertEquals(80085, shadowOf(service).lastForegroundNotificationId)
        val observer = service.observer as StatusFileObserver
        assertEquals(business.absolutePath, observer.directory)

        // A file that is created and then deleted produces a DELETE event, which must not be
        // announced.
        File(business, "gone.jpg").apply { writeText("x") }.delete()
        observer.onEvent(FileObserver.DELETE, "gone.jpg")
        idle()
        assertNull(notifications.getNotification(8008135))

        // A file moved in is announced with the new-status text and a large icon built from it.
        File(business, "new.jpg").writeBytes(ByteArray(10))
        observer.onEvent(FileObserver.MOVED_TO, "new.jpg")
        idle()
        val announced = notifications.getNotification(8008135)
        assertEquals(app.getString(R.string.new_status_available), announced.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull("the picture", announced.getLargeIcon())

        val turnOff = shadowOf(service).lastForegroundNotification.actions[0]
        assertEquals(app.getString(R.string.turn_off), turnOff.title.toString())
        // Sends the turn-off action's intent as start id 2; the service must stop itself and clear
        // its running flag.
        controller.withIntent(shadowOf(turnOff.actionIntent).savedIntent).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(FileObserverService.isRunning())
    }

    @Test
    fun withoutAStatusesFolderTheServiceStops() {
        launchMain()
        // No statuses folder was made, so the service stops itself as soon as it starts.
        val service = startObserver().get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aRunningServiceIsNotStartedAgain() {
        publicDir("WhatsApp/Media/.Statuses").mkdirs()
        launchMain()
        startObserver()
        // A second launch while the service runs must request no new start.
        launchMain()
        assertNull(nextObserverStart())
    }
}
