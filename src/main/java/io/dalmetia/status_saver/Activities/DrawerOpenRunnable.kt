/*
 * Opens the main activity's drawer from the start edge unless tinyDB holds true under drawerKey.
 */
package io.dalmetia.status_saver.Activities

import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import io.dalmetia.status_saver.ViewIds

class DrawerOpenRunnable(private val activity: MainActivity) : Runnable{
    override fun run() {
        if (!activity.tinyDB.getBoolean(activity.drawerKey)){
            activity.findViewById<DrawerLayout>(ViewIds.drawer_layout).openDrawer(Gravity.START)
        }
    }
}
