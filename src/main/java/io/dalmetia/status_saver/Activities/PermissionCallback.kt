package io.dalmetia.status_saver.Activities

import android.os.Build
import com.gun0912.tedpermission.PermissionListener
import io.dalmetia.status_saver.tabs.TabPagerAdapter

class PermissionCallback(private val activity: MainActivity): PermissionListener{
    // Permissions denied: close the app
    override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAffinity()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask()
            }
        }
    }

    /**
     * The adapter is attached only here, once permissions are granted; the page count follows the
     * tab count. The new-status watcher starts here too.
     */
    override fun onPermissionGranted() {
        val adapter = TabPagerAdapter(activity.supportFragmentManager, activity.tabLayout.tabCount)
        activity.getViewPager().adapter = adapter
        MainActivity.startFileObserverFor(activity)
    }
}
