/*
 * On each tab selection, asks MainActivity to show an ad, then moves the activity's pager to that
 * tab's position; reselect and unselect do nothing.
 */
package io.dalmetia.status_saver.Activities

import com.google.android.material.tabs.TabLayout

internal class MainTabListener(private val activity: MainActivity):TabLayout.OnTabSelectedListener{
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        MainActivity.showAdFor(activity)
        activity.getViewPager().currentItem = tab.position
    }

}
