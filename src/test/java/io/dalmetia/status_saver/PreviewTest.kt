/*
 * Checks the full-screen preview that a tap on a grid cell opens. It covers which page the preview
 * starts on, how the arrows page and hide, what share, save and delete do to the current page, how
 * a video page starts, and how an Instagram download's save button leads to its post. Each test
 * first places files with statusFile. openPreview then clicks a cell on the launched main screen
 * and builds PreviewActivity from the intent that click recorded. The pager, page and visible
 * helpers read state back after each click.
 */
package io.dalmetia.status_saver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.AppRobolectric.cellView
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextStarted
import io.dalmetia.status_saver.AppRobolectric.publicDir
import io.dalmetia.status_saver.AppRobolectric.statusFile
import io.dalmetia.status_saver.adapters.StatusPagerAdapter
import io.dalmetia.status_saver.fragments.StatusPreviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * Folder, relative to public storage, that the tests fill with status files; StatusesTest uses
     * the same path.
     */
    private val statuses = "WhatsApp/Media/.Statuses"

    /** Taps the grid cell at [position] and opens the preview it asks for. */
    private fun openPreview(grid: Activity, position: Int): PreviewActivity {
        cellView<View>(grid, position, ViewIds.photoView).performClick()
        val intent = nextStarted()!!
        // Checked before building, because buildActivity makes a PreviewActivity from any intent;
        // without this, a click that targets another screen would still pass.
        assertEquals(PreviewActivity::class.java.name, intent.component!!.className)
        // Under Robolectric the click only records the intent, so the activity is built here from
        // it, and setup() takes it through create, start and resume.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        idle()
        return preview
    }

    private fun pager(preview: Activity) = preview.findViewById<ViewPager>(ViewIds.view_pager)

    /**
     * Gets the typed StatusPreviewFragment for a position through the adapter's instantiateItem,
     * so tests can reach its play button and video view.
     */
    private fun page(preview: Activity, position: Int) = pager(preview).let {
        (it.adapter as StatusPagerAdapter).instantiateItem(it, position) as StatusPreviewFragment
    }

    private fun click(preview: Activity, id: Int) {
        preview.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false, so tests that care which one it
     * is check visibility directly.
     */
    private fun visible(preview: Activity, id: Int) = preview.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun opensOnTheTappedItemAndPagesWithTheArrows() {
        // Ages 20, 10 and 0 make c, b, a oldest to newest. With the newest-first order
        // StatusesTest expects, the grid reads a, b, c, so position 1 is b, with a page on each
        // side and both arrows shown.
        statusFile(statuses, "c.jpg", age = 20)
        statusFile(statuses, "b.jpg", age = 10)
        statusFile(statuses, "a.jpg")
        val preview = openPreview(launchMain().get(), 1)
        assertEquals(1, pager(preview).currentItem)
        assertTrue(visible(preview, ViewIds.previous) && visible(preview, ViewIds.next))
        assertFalse("a picture page shows no play button", page(preview, 1).play.isShown)

        // From page 1, next reaches 2, the last page, where the next arrow turns INVISIBLE rather
        // than GONE.
        click(preview, ViewIds.next)
        assertEquals(2, pager(preview).currentItem)
        assertEquals(View.INVISIBLE, preview.findViewById<View>(ViewIds.next).visibility)

        // Two steps back, 2 to 1 to 0: on the first page only the previous arrow hides.
        click(preview, ViewIds.previous)
        click(preview, ViewIds.previous)
        assertEquals(0, pager(preview).currentItem)
        assertEquals(View.INVISIBLE, preview.findViewById<View>(ViewIds.previous).visibility)
        assertTrue(visible(preview, ViewIds.next))
    }

    @Test
    fun shareSaveAndDeleteTheCurrentPage() {
        // b has age 10 and a none, so a.mp4 is newest at position 0 and the preview opens on the
        // video; hence the shared type video/mp4.
        val b = statusFile(statuses, "b.jpg", age = 10)
        val a = statusFile(statuses, "a.mp4")
        val preview = openPreview(launchMain().get(), 0)

        click(preview, ViewIds.share_btn)
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("video/mp4", sent.type)
        // The stream is a file URI of the status itself; the grid's share button in StatusesTest
        // sends the win_status_saver_ copy instead.
        assertEquals(Uri.fromFile(a), sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // The text label saves too: a.mp4 is copied byte for byte to Win
        // WhatsApp/win_status_saver_a.mp4.
        click(preview, ViewIds.save_text_view)
        val copy = publicDir("Win WhatsApp/win_status_saver_a.mp4")
        assertTrue(copy.readBytes().contentEquals(a.readBytes()))
        // Overwriting the copy first shows whether a second save rewrites it: the toast still
        // reports success2gallery, yet the content stays as written.
        copy.writeText("kept")
        click(preview, ViewIds.save_btn)
        assertEquals(preview.getString(R.string.success2gallery), ShadowToast.getTextOfLatestToast())
        assertEquals("saving again makes no second copy", "kept", copy.readText())

        // Deletes only the page on screen, with no confirmation dialog: a goes, b stays, and the
        // pager drops from two pages to one.
        click(preview, ViewIds.delete_btn)
        assertTrue(!a.exists() && b.exists())
        assertEquals(1, pager(preview).adapter!!.count)
        // Deleting the last remaining page through the text label removes b, and the preview
        // finishes once no page is left.
        click(preview, ViewIds.delete_text_view)
        assertTrue(!b.exists() && preview.isFinishing)
    }

    @Test
    fun videoPagePlaysFromItsButton() {
        statusFile(statuses, "v.mp4")
        val preview = openPreview(launchMain().get(), 0)
        val page = page(preview, 0)
        // Before play, the video view is INVISIBLE, not GONE, with the play button shown; the
        // click turns them GONE and VISIBLE.
        assertTrue(page.play.isShown)
        assertEquals(View.INVISIBLE, page.videoView.visibility)
        page.play.performClick()
        assertEquals(View.GONE, page.play.visibility)
        assertEquals(View.VISIBLE, page.videoView.visibility)
        // ShadowVideoView records the last call made on the VideoView; START shows that start()
        // was called.
        assertEquals(ShadowVideoView.START, shadowOf(page.videoView).currentVideoState)
    }

    @Test
    fun instagramDownloadSaveButtonOpensThePost() {
        statusFile(io.dalmetia.status_saver.Activities.MainActivity.Win_INSTAGRAM, "x(KEY1).jpg")
        // DownloadsActivity is built directly, with no intent, and its pager is switched to page
        // 1, where the Instagram list is expected.
        val downloads = Robolectric.buildActivity(io.dalmetia.status_saver.Activities.DownloadsActivity::class.java).setup().get()
        pager(downloads).currentItem = 1
        idle()
        // single() fails unless exactly one InstagramFragment is attached;
        // findViewHolderForAdapterPosition gives null when row 0 is not laid out, which !! turns
        // into an exception.
        val cell = downloads.supportFragmentManager.fragments
            .filterIsInstance<io.dalmetia.status_saver.fragments.InstagramFragment>().single()
            .mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        cell.findViewById<View>(ViewIds.photoView).performClick()
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, nextStarted()).setup().get()
        idle()
        // On an Instagram download, the save label reads ig_detail and its icon is ic_info_white;
        // createdFromResId is Robolectric's record of the resource a drawable was loaded from.
        assertEquals(preview.getString(R.string.ig_detail), preview.findViewById<TextView>(ViewIds.save_text_view).text.toString())
        assertEquals(R.drawable.ic_info_white, shadowOf(preview.findViewById<ImageView>(ViewIds.save_btn).drawable).createdFromResId)
        click(preview, ViewIds.save_btn)
        // Save here opens the post's web page instead of copying, and the downloaded file stays
        // where it was.
        assertEquals(Uri.parse("https://www.instagram.com/p/KEY1"), nextStarted()!!.data)
        assertTrue(File(publicDir(io.dalmetia.status_saver.Activities.MainActivity.Win_INSTAGRAM), "x(KEY1).jpg").exists())
    }
}
