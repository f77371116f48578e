/*
 * Covers two screens reached from the drawer: the parallel space screen, whose tabs list statuses
 * from two clone-app folders, and the downloads screen, whose tabs list files already saved. page
 * selects a tab, checks that the pager followed, and returns the single fragment of the requested
 * type. cell idles and reaches into a bound grid row. Selection mode is held in flags on the
 * fragment classes, so tests check that one tab's selection leaves the other's flag alone.
 */
package io.dalmetia.status_saver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.dalmetia.status_saver.Activities.DownloadsActivity
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.Activities.ParallelSpaceActivity
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.installTaker
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.nextStarted
import io.dalmetia.status_saver.AppRobolectric.openFromDrawer
import io.dalmetia.status_saver.AppRobolectric.publicDir
import io.dalmetia.status_saver.AppRobolectric.statusFile
import io.dalmetia.status_saver.fragments.BaseStatusFragment
import io.dalmetia.status_saver.fragments.BaseWhatsAppFragment
import io.dalmetia.status_saver.fragments.InstagramFragment
import io.dalmetia.status_saver.fragments.ParallelIntlSource
import io.dalmetia.status_saver.fragments.ParallelLiteSource
import io.dalmetia.status_saver.fragments.WinWhatsAppSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParallelAndDownloadsTest {

    private inline fun <reified T> page(activity: Activity, tab: Int): T {
        activity.findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(tab)!!.select()
        assertEquals(tab, activity.findViewById<ViewPager>(ViewIds.view_pager).currentItem)
        idle()
        // single() fails if the pager has not created the fragment or holds two of that type.
        return (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun cell(grid: RecyclerView, position: Int, id: Int): View {
        idle()
        // Idles so the grid has laid out and bound its rows; a position with no bound row gives
        // null and fails on !!.
        return grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun parallel(main: MainActivity) =
        openFromDrawer(main, ViewIds.nav_parallel_space, ParallelSpaceActivity::class.java)

    private fun downloads(main: MainActivity) = openFromDrawer(main, ViewIds.downloads_folder, DownloadsActivity::class.java)

    @Test
    fun parallelSpaceTabsListTheirFolders() {
        // One file sits in the intl folder. Saving it must copy it to the saved folder under the
        // win_status_saver_ prefix.
        statusFile("parallel_intl/0/WhatsApp Business/Media/.Statuses", "intl.jpg")
        val screen = parallel(launchMain().get())
        val intl = page<ParallelIntlSource>(screen, 0)
        assertEquals(1, intl.adapter.itemCount)
        cell(intl.recyclerView, 0, ViewIds.save_status).performClick()
        assertTrue(publicDir("Win WhatsApp/win_status_saver_intl.jpg").exists())

        val lite = page<ParallelLiteSource>(screen, 1)
        // The lite tab has no folder and shows its not-found text.
        assertEquals(screen.getString(R.string.parallel_lite_whatsapp_not_found), lite.notFoundTextView.text.toString())
    }

    @Test
    fun parallelSpaceSelectionIsItsOwn() {
        statusFile("parallel_lite/0/WhatsApp/Media/.Statuses", "a.jpg")
        statusFile("parallel_lite/0/WhatsApp/Media/.Statuses", "b.jpg")
        val screen = parallel(launchMain().get())
        assertEquals(screen.getString(R.string.parallel_whatsapp_not_found), page<ParallelIntlSource>(screen, 0).notFoundTextView.text.toString())
        val lite: BaseWhatsAppFragment = page<ParallelLiteSource>(screen, 1)
        // A long press starts selection with one of the two items picked, hence the title 1/2.
        cell(lite.recyclerView, 0, ViewIds.photoView).performLongClick()
        assertEquals("1/2", lite.actionMode!!.title)
        // Only the lite class's flag is set; finishing the action mode clears it.
        assertTrue(ParallelLiteSource.isSelectionMode && !ParallelIntlSource.isSelectionMode)
        lite.actionMode!!.finish()
        assertFalse(ParallelLiteSource.isSelectionMode)
    }

    @Test
    fun savedStatusesShareDeleteAndPreview() {
        // The grid must put b at position 0 and a at position 1, as the share and delete steps
        // below assert.
        val a = statusFile("Win WhatsApp", "win_status_saver_a.mp4", age = 10)
        val b = statusFile("Win WhatsApp", "win_status_saver_b.jpg")
        installTaker(Intent.ACTION_SEND)
        val saved = page<WinWhatsAppSource>(downloads(launchMain().get()), 0)
        val grid = saved.mRecyclerView
        // Rows of saved statuses hide the info button.
        assertEquals(View.GONE, cell(grid, 0, ViewIds.info_btn).visibility)

        cell(grid, 1, ViewIds.share_btn).performClick()
        val sent = nextStarted()!!
        // The video's share carries its MIME type and its file path.
        assertEquals("video/mp4", sent.type)
        assertEquals(a.path, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path)

        // Deleting position 0 removes b from disk and leaves one row.
        cell(grid, 0, ViewIds.delete_btn).performClick()
        assertFalse(b.exists())
        assertEquals(1, grid.adapter!!.itemCount)

        cell(grid, 0, ViewIds.photoView).performClick()
        val preview = nextStarted()!!
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
    }

    @Test
    fun downloadsSelectionSharesAndDeletes() {
        // Ages 0, 10 and 20 in list order. Each name carries a post key in parentheses, and the
        // info button turns z(K3).jpg into a link to post K3.
        val files = listOf("x(K1).jpg", "y(K2).mp4", "z(K3).jpg").mapIndexed { i, name ->
            statusFile(MainActivity.Win_INSTAGRAM, name, age = i * 10L)
        }
        installTaker(Intent.ACTION_SEND_MULTIPLE)
        val instagram: BaseStatusFragment = page<InstagramFragment>(downloads(launchMain().get()), 1)
        val grid = instagram.mRecyclerView
        fun select() {
            // A long press starts selection and a plain click adds a second item. While selecting,
            // rows hide their share buttons.
            cell(grid, 0, ViewIds.photoView).performLongClick()
            cell(grid, 1, ViewIds.photoView).performClick()
            assertEquals(View.GONE, cell(grid, 2, ViewIds.share_btn).visibility)
        }

        cell(grid, 2, ViewIds.info_btn).performClick()
        assertEquals(Uri.parse("https://www.instagram.com/p/K3"), nextStarted()!!.data)

        select()
        val mode = instagramActionMode(instagram)
        assertEquals("2/3", mode.title)
        mode.menu.performIdentifierAction(R.id.action_share, 0)
        val sent = nextStarted()!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        // Sharing from the action mode sends the two selected files in grid order and ends
        // selection.
        assertEquals(files.take(2).map { it.path }, sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.path })
        assertFalse(InstagramFragment.isSelectionMode)

        select()
        instagramActionMode(instagram).menu.performIdentifierAction(R.id.action_delete, 0)
        // Deleting removes only the two selected files and leaves one row.
        assertTrue(files[2].exists() && !files[0].exists() && !files[1].exists())
        assertEquals(1, grid.adapter!!.itemCount)
        // With selection over, the row's share button is shown again.
        assertEquals(View.VISIBLE, cell(grid, 0, ViewIds.share_btn).visibility)
    }

    private fun instagramActionMode(fragment: BaseStatusFragment): android.view.ActionMode {
        // Reads the actionMode field declared in BaseStatusFragment by reflection, making it
        // accessible first. The cast fails if the field is null.
        val field = BaseStatusFragment::class.java.getDeclaredField("actionMode")
        field.isAccessible = true
        return field.get(fragment) as android.view.ActionMode
    }
}
