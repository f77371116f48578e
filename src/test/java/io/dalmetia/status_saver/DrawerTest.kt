/*
 * Drives the main screen's navigation drawer under Robolectric and checks where each drawer entry
 * leads: the drawer opening by itself on first start, the click-to-chat dialog that builds a chat
 * link from a phone number and message, the contact picker that fills that dialog's phone field,
 * the contact form's field checks and mail intent, the rating dialog and the language list. Each
 * test launches the main activity through the AppRobolectric helpers. It fires menu items through
 * pick and lets the main looper run with idle before reading dialogs or fragments back. The
 * Contacts provider is registered only in the picker test, so the app's query after a pick returns
 * one fixed number.
 */
package io.dalmetia.status_saver

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.material.textfield.TextInputLayout
import io.dalmetia.status_saver.Activities.ContactUs
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.AppRobolectric.app
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextStarted
import io.dalmetia.status_saver.AppRobolectric.openFromDrawer
import io.dalmetia.status_saver.AppRobolectric.snackbarText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /** A contacts app with one number, as the contact picker hands it back. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the URI, projection, selection and sort. It always returns a one-row cursor
         * whose only column is the phone number, so any contact URI in the picker result resolves
         * to the number asserted in the picker test.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("+1 555 0100")) }
        /**
         * Type lookups and writes are not exercised: they answer null or zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Looks the drawer up on each call, so it works for every activity instance a test launches.
     */
    private fun drawer(main: MainActivity) = main.findViewById<DrawerLayout>(ViewIds.drawer_layout)

    /** Drawing drives the drawer's slide, as frames do on a device. */
    private fun frames(main: MainActivity) = repeat(10) {
        // Each of the ten rounds advances the looper clock by 100 ms, one second in all, and then
        // renders the whole window into a 320x470 bitmap, so the slide has both time and frames to
        // finish before isDrawerOpen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
    }

    private fun pick(main: MainActivity, id: Int) {
        // Fires the menu item as if tapped, then idles so any dialog or fragment transaction it
        // posts has run before the caller looks for it.
        main.findViewById<com.google.android.material.navigation.NavigationView>(ViewIds.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun sendDialog(main: MainActivity): AlertDialog {
        idle()
        // Finds the dialog again on every call by the fragment tag send.link instead of holding a
        // reference. The idle first lets a just-committed DialogFragment create its AlertDialog;
        // the casts fail if that fragment is not showing.
        return (main.supportFragmentManager.findFragmentByTag("send.link") as DialogFragment).dialog as AlertDialog
    }

    private fun type(dialog: AlertDialog, phone: String?, message: String) {
        // A null phone leaves the phone field untouched, which the picker test relies on so the
        // picked number is the only thing that fills it; the message is always set.
        phone?.let { dialog.findViewById<EditText>(ViewIds.phone_no_edt_txt).setText(it) }
        dialog.findViewById<EditText>(ViewIds.message_edt_txt).setText(message)
    }

    @Test
    fun drawerOpensByItselfOnTheFirstStartOnly() {
        val first = launchMain().get()
        frames(first)
        assertTrue(drawer(first).isDrawerOpen(Gravity.START))
        // Back must close the drawer rather than leave the activity; the frames after it let the
        // close finish.
        first.onBackPressed()
        frames(first)
        assertFalse(drawer(first).isDrawerOpen(Gravity.START))
        first.finish()

        // A second launch in the same test must keep the drawer shut, which shows the first start
        // was remembered.
        val second = launchMain().get()
        frames(second)
        assertFalse(drawer(second).isDrawerOpen(Gravity.START))
    }

    @Test
    fun clickToChatOpensOrCopiesTheLink() {
        val main = launchMain().get()
        pick(main, ViewIds.nav_click2chat)
        // The phone text has a plus sign, spaces and parentheses, but the expected link carries
        // only its digits, 15550100. The message is form-encoded: the space becomes a plus and the
        // exclamation mark becomes %21.
        type(sendDialog(main), "+1 (555) 0100", "hi there!")
        sendDialog(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val link = "https://api.whatsapp.com/send?phone=15550100&text=hi+there%21"
        // The positive button must start a view intent on exactly that link.
        val chat = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, chat.action)
        assertEquals(Uri.parse(link), chat.data)

        pick(main, ViewIds.nav_click2chat)
        type(sendDialog(main), "15550100", "hi there!")
        // The neutral button opens nothing. It shows the link as the snackbar text, and the
        // snackbar's action copies it to the clipboard.
        sendDialog(main).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals(link, snackbarText(main))
        main.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())

        pick(main, ViewIds.nav_click2chat)
        // The negative button only closes the dialog, so no activity start is recorded.
        sendDialog(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertNull(nextStarted())
    }

    @Test
    fun pickedContactNumberLandsInThePhoneField() {
        // Registers the provider under the contacts authority before launch, so the app's lookup
        // after the pick resolves to it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val main = launchMain().get()
        pick(main, ViewIds.nav_click2chat)
        type(sendDialog(main), null, "see you")
        sendDialog(main).findViewById<android.view.View>(ViewIds.pickContactsBtn).performClick()
        // The pick button must start the phone-number picker for a result with request code 10.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.intent.data)
        assertEquals(10, picker.requestCode)

        // Hands back a data URI for row 7 as the picked contact; the provider ignores the row and
        // answers with its one number.
        shadowOf(main).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")))
        idle()
        assertEquals("+1 555 0100", sendDialog(main).findViewById<EditText>(ViewIds.phone_no_edt_txt).text.toString())
        // The message typed before picking must survive the round trip through the picker.
        assertEquals("see you", sendDialog(main).findViewById<EditText>(ViewIds.message_edt_txt).text.toString())
    }

    @Test
    fun contactUsChecksEachFieldAndSendsAValidMessage() {
        val form = openFromDrawer(launchMain().get(), ViewIds.contact_us, ContactUs::class.java)
        // Yields an empty string when the layout has no error, so a cleared error compares equal
        // to the empty string.
        fun error(layout: Int) = form.findViewById<TextInputLayout>(layout).error?.toString() ?: ""
        fun field(id: Int, text: String) = form.findViewById<EditText>(id).setText(text)
        val send = form.findViewById<Button>(ViewIds.send_btn)

        // An empty submit flags all three fields at once.
        send.performClick()
        assertEquals(form.getString(R.string.name_field_required), error(ViewIds.nameInputLayout))
        assertEquals(form.getString(R.string.email_field_required), error(ViewIds.emailInputLayout))
        assertEquals(form.getString(R.string.msg_field_required), error(ViewIds.msgInputLayout))

        // Each later edit is checked without pressing send, so errors must update as the text
        // changes. A name of only spaces counts as missing.
        field(ViewIds.nameEditText, "   ")
        assertEquals(form.getString(R.string.name_field_required), error(ViewIds.nameInputLayout))
        field(ViewIds.nameEditText, "Ada")
        assertEquals("", error(ViewIds.nameInputLayout))
        // Both an address with no dot after the at sign and one with no at sign at all are
        // rejected.
        field(ViewIds.emailEditText, "a@b")
        assertEquals(form.getString(R.string.email_field_required), error(ViewIds.emailInputLayout))
        field(ViewIds.emailEditText, "ada at example")
        assertEquals(form.getString(R.string.email_field_required), error(ViewIds.emailInputLayout))
        field(ViewIds.emailEditText, "ada@example.org")
        assertEquals("", error(ViewIds.emailInputLayout))
        // Trimmed, the padded message has 9 characters, against 19 for the message accepted next.
        field(ViewIds.msgEditText, "  too short  ")
        assertEquals(form.getString(R.string.msg_field_required), error(ViewIds.msgInputLayout))
        field(ViewIds.msgEditText, "The grid is lovely.")
        assertEquals("", error(ViewIds.msgInputLayout))
        // Valid fields alone start nothing; sending waits for the button.
        assertNull(nextStarted())

        val mail = ComponentName("mail.app", "mail.app.Compose")
        // Registers an activity for mailto send-to intents so the form's mail intent has somewhere
        // to go.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        send.performClick()
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("mailto", sent.data!!.scheme)
        // The body is the message, a blank line, and then the name and the email on their own
        // lines.
        assertEquals("The grid is lovely.\n\nAda\nada@example.org", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateShowsTheRatingDialog() {
        pick(launchMain().get(), ViewIds.nav_rate_app)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RatingDialog && dialog.isShowing)
    }

    @Test
    fun chosenLanguageIsSetKeptAndAppliedOnTheNextStart() {
        val main = launchMain().get()
        pick(main, ViewIds.nav_lang)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(ViewIds.lang_rv)
        idle()
        // Taps the third row of the language list, which must switch this activity's locale to
        // French (France) at once.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(Locale("fr", "FR"), main.resources.configuration.locales[0])
        main.finish()

        // Resetting the JVM default to US before relaunching shows that the French locale on the
        // next start comes from the kept choice, not from a default left behind.
        Locale.setDefault(Locale.US)
        val next = launchMain().get()
        assertEquals(Locale("fr", "FR"), next.resources.configuration.locales[0])
    }
}
