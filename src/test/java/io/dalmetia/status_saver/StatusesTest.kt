/*
 * Exercises the status grid on the main screen: which folder is listed and in what order, and the
 * message for a missing or empty folder. It also covers each cell's save, share and delete
 * buttons, alone and through a multi-select action mode. The helpers read the grid back by file
 * name, find the single WhatsAppSource for its action mode, and map a status name to the path of
 * its saved copy.
 */
package io.dalmetia.status_saver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import io.dalmetia.status_saver.AppRobolectric.cellView
import io.dalmetia.status_saver.AppRobolectric.grid
import io.dalmetia.status_saver.AppRobolectric.installTaker
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextStarted
import io.dalmetia.status_saver.AppRobolectric.publicDir
import io.dalmetia.status_saver.AppRobolectric.snackbarText
import io.dalmetia.status_saver.AppRobolectric.statusFile
import io.dalmetia.status_saver.adapters.WhatsAppAdapter
import io.dalmetia.status_saver.fragments.WhatsAppSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusesTest {
    private val statuses = "WhatsApp/Media/.Statuses"

    /**
     * Takes the file name from each status URI in adapter order, so one list assertion checks both
     * what is shown and its order.
     */
    private fun names(activity: Activity) =
        (grid(activity).adapter as WhatsAppAdapter).getStatuses().map { File(it.uri.path!!).name }

    private fun fragment(activity: io.dalmetia.status_saver.Activities.MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<WhatsAppSource>().single()

    private fun click(activity: Activity, position: Int, id: Int) = cellView<View>(activity, position, id).performClick()

    /**
     * a.jpg maps to Win WhatsApp/win_status_saver_a.jpg in public storage.
     */
    private fun saved(name: String) = publicDir("Win WhatsApp/win_status_saver_$name")

    @Test
    fun browseListsMediaNewestFirst() {
        // Ages 60, 0 and 30 are given; the expected list puts the age-0 file first and leaves out
        // notes.txt, so only the two media files count.
        statusFile(statuses, "a.jpg", age = 60)
        statusFile(statuses, "b.mp4", age = 0)
        statusFile(statuses, "notes.txt", age = 30)
        assertEquals(listOf("b.mp4", "a.jpg"), names(launchMain().get()))
    }

    @Test
    fun firstExistingFolderIsListed() {
        statusFile("WhatsApp Business/Media/.Statuses", "business.jpg")
        val activity = launchMain().get()
        assertEquals(listOf("business.jpg"), names(activity))
        activity.finish()

        // The Business folder still exists when GB is added, yet the next launch lists only
        // gb.jpg: GB is checked first, and only the first folder found is listed.
        statusFile("GB WhatsApp/Media/.Statuses", "gb.jpg")
        assertEquals(listOf("gb.jpg"), names(launchMain().get()))
    }

    @Test
    fun missingOrEmptyFolderShowsItsMessage() {
        val activity = launchMain().get()
        val message = activity.findViewById<TextView>(ViewIds.message_txt_view)
        assertEquals(activity.getString(R.string.whatsapp_not_found), message.text.toString())
        assertEquals(View.VISIBLE, message.visibility)
        activity.finish()

        // An existing but empty folder shows R.string.empty instead of whatsapp_not_found, so the
        // two cases read differently.
        publicDir(statuses).mkdirs()
        val second = launchMain().get()
        assertEquals(second.getString(R.string.empty), second.findViewById<TextView>(ViewIds.message_txt_view).text.toString())
    }

    @Test
    fun saveCopiesOnceThenSaysAlreadyInGallery() {
        statusFile(statuses, "a.jpg", bytes = byteArrayOf(1, 2, 3))
        val activity = launchMain().get()
        click(activity, 0, ViewIds.save_status)
        assertTrue(saved("a.jpg").readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals(activity.getString(R.string.saving_successful), snackbarText(activity))

        // Saving the same status again, once its copy exists, reports already_in_gallery.
        click(activity, 0, ViewIds.save_status)
        assertEquals(activity.getString(R.string.already_in_gallery), snackbarText(activity))
    }

    @Test
    fun shareSendsTheFileToAnAppThatTakesIt() {
        statusFile(statuses, "a.jpg")
        val activity = launchMain().get()
        // With no activity for ACTION_SEND, the click starts nothing; after installTaker for that
        // action, the same click sends the file.
        click(activity, 0, ViewIds.share_btn)
        assertNull("no app takes it", nextStarted())

        installTaker(Intent.ACTION_SEND)
        click(activity, 0, ViewIds.share_btn)
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The type is image/jpg as the app sets it, and the stream names the saved copy
        // win_status_saver_a.jpg rather than the status itself.
        assertEquals("image/jpg", sent.type)
        assertEquals("win_status_saver_a.jpg", File(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).name)
    }

    @Test
    fun deleteAsksFirstAndRemembersDontAskAgain() {
        // a, at age 10, is older than b, so the grid reads b, a and position 1 is a.
        val a = statusFile(statuses, "a.jpg", age = 10)
        val b = statusFile(statuses, "b.jpg")
        val activity = launchMain().get()
        click(activity, 1, ViewIds.delete_btn)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(ViewIds.cancel_button).performClick()
        assertTrue(a.exists())

        click(activity, 1, ViewIds.delete_btn)
        val second = ShadowDialog.getLatestDialog()
        second.findViewById<CheckBox>(ViewIds.checkBox).performClick()
        assertFalse("ticking the box disables cancel", second.findViewById<Button>(ViewIds.cancel_button).isEnabled)
        // Delete then removes a, and the grid shrinks to b alone.
        second.findViewById<Button>(ViewIds.del_button).performClick()
        assertFalse(a.exists())
        assertEquals(listOf("b.jpg"), names(activity))

        // With the box ticked, the choice is remembered: deleting b at position 0 opens no dialog,
        // removes it at once and leaves the grid empty.
        click(activity, 0, ViewIds.delete_btn)
        assertEquals("no new dialog", second, ShadowDialog.getLatestDialog())
        assertFalse(b.exists())
        assertEquals(0, grid(activity).adapter!!.itemCount)
    }

    @Test
    fun selectSeveralThenSaveShareAndDelete() {
        // Ages 10, 0 and 20 order the grid b, a, c. select marks positions 0 and 1, so a and b are
        // chosen and c is not, and the title reads chosen/total.
        val a = statusFile(statuses, "a.jpg", age = 10)
        val b = statusFile(statuses, "b.mp4")
        statusFile(statuses, "c.jpg", age = 20)
        installTaker(Intent.ACTION_SEND_MULTIPLE)
        val activity = launchMain().get()
        val source = fragment(activity as io.dalmetia.status_saver.Activities.MainActivity)
        fun select() {
            // A long click starts the mode with the first cell; later plain clicks add cells.
            cellView<View>(activity, 0, ViewIds.photoView).performLongClick()
            assertEquals("1/3", source.actionMode!!.title)
            click(activity, 1, ViewIds.photoView)
            assertEquals("2/3", source.actionMode!!.title)
        }

        select()
        source.actionMode!!.menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(saved("a.jpg").exists() && saved("b.mp4").exists())
        // The snackbar puts the count, 2, before items_succesfully_saved.
        assertEquals("2 ${activity.getString(R.string.items_succesfully_saved)}", snackbarText(activity))
        assertNull("the mode ends", source.actionMode)

        // The selection is made afresh before each action, since saving ended the mode.
        select()
        source.actionMode!!.menu.performIdentifierAction(R.id.action_share, 0)
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        assertEquals(2, sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        select()
        source.actionMode!!.menu.performIdentifierAction(R.id.action_delete, 0)
        // Deleting from the mode still asks in the dialog; confirming removes a and b and leaves
        // c.
        ShadowDialog.getLatestDialog().findViewById<Button>(ViewIds.del_button).performClick()
        assertFalse(a.exists() || b.exists())
        assertEquals(listOf("c.jpg"), names(activity))
    }

    @Test
    fun lastDeselectionEndsTheMode() {
        statusFile(statuses, "a.jpg")
        val activity = launchMain().get()
        val source = fragment(activity as io.dalmetia.status_saver.Activities.MainActivity)
        cellView<View>(activity, 0, ViewIds.photoView).performLongClick()
        // isSelectionMode is read from the class, not from the fragment, so the test checks that
        // it is cleared as well as actionMode.
        assertTrue(WhatsAppSource.isSelectionMode)
        // Clicking the only chosen cell unselects it; with none left, the mode ends and the cell's
        // share button is visible.
        click(activity, 0, ViewIds.photoView)
        assertNull(source.actionMode)
        assertFalse(WhatsAppSource.isSelectionMode)
        assertEquals(View.VISIBLE, cellView<View>(activity, 0, ViewIds.share_btn).visibility)
    }
}
