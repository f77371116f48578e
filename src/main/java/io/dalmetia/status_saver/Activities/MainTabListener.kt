package io.dalmetia.status_saver.Activities

import com.google.android.material.tabs.TabLayout

internal class MainTabListener(private val activity: MainActivity):TabLayout.OnTabSelectedListener{
    override fun onTabReselected(p0: TabLayout.Tab) {}

    override fun onTabUnselected(p0: TabLayout.Tab) {}

    override fun onTabSelected(p0: TabLayout.Tab) {
        // An ad check runs on every new tab selection, before the pager switches page.
        MainActivity.showAdFor(activity)
        activity.getViewPager().currentItem = p0.position
    }

}
