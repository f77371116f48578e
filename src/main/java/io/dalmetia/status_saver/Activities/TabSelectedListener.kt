/*
 * Moves ParallelSpaceActivity's pager to whichever tab the user selects, and ignores unselect and
 * reselect events.
 */
package io.dalmetia.status_saver.Activities

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val activity: ParallelSpaceActivity): TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab position is used directly as the page index, because the adapter orders pages
        // like the tabs.
        activity.viewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // do nothing
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // do nothing
    }
}
