/*
 * Checks the app's first start. With one status present, the grid shows it and the main pager has
 * two pages. When storage permission is denied through TedPermission, MainActivity finishes
 * without filling its pager.
 */
package io.dalmetia.status_saver

import android.content.pm.PackageManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.AppRobolectric.app
import io.dalmetia.status_saver.AppRobolectric.idle
import io.dalmetia.status_saver.AppRobolectric.launchMain
import io.dalmetia.status_saver.AppRobolectric.statusFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsStatuses() {
        statusFile("WhatsApp/Media/.Statuses", "a.jpg")
        val activity = launchMain().get()
        val grid = activity.findViewById<RecyclerView>(ViewIds.status_rv)
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals(2, activity.getViewPager().adapter!!.count)
    }

    @Test
    fun deniedStoragePermissionClosesTheApp() {
        // The TedPermission provider is set up before MainActivity is built, so it is in place
        // when the permission request starts.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "io.dalmetia.status_saver.tedpermissionprovider")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The permission request only records the intent for TedPermissionActivity; the activity
        // is built here from that intent.
        val permission = Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val request = shadowOf(permission).lastRequestedPermission
        // Answers the recorded request with its own code and one PERMISSION_DENIED for every
        // permission asked, as if all were refused.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertTrue(main.isFinishing)
        assertNull(main.findViewById<ViewPager>(ViewIds.view_pager).adapter)
    }
}
