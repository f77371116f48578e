/*
 * Moves the downloads activity's pager to the selected tab's index, so the shown page follows the
 * tab strip; reselect and unselect are ignored.
 */
package io.dalmetia.status_saver.Activities

import com.google.android.material.tabs.TabLayout

class TabPagerSyncListener(private val activity: DownloadsActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.getViewPager().currentItem = tab.position
    }

}
