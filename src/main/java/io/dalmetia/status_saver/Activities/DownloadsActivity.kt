/*
 * Shows a toolbar with an up button over a tab strip and a pager whose pages come from
 * MainPagerAdapter, one per tab in the layout. Tabs and pager follow each other both ways:
 * TabPagerSyncListener moves the pager when a tab is picked, and a TabLayoutOnPageChangeListener
 * moves the tab when the pager is swiped. Both listeners are added in onResume and removed in
 * onPause, so they act only while the activity is in the foreground.
 */
package io.dalmetia.status_saver.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.adapters.MainPagerAdapter

class DownloadsActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var pageChangeListener: TabLayout.TabLayoutOnPageChangeListener
    private val tabListener = TabPagerSyncListener(this)

    /**
     * Used by TabPagerSyncListener; calling it before onCreate throws because the lateinit field
     * is still unset.
     */
    fun getViewPager() = viewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        //Setting toolbar
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        tabLayout = findViewById(ViewIds.tabLayout)
        viewPager = findViewById(ViewIds.view_pager)
        // One instance, so that onPause removes the listener added in onResume
        pageChangeListener = TabLayout.TabLayoutOnPageChangeListener(tabLayout)
        val adapter = MainPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        viewPager.adapter = adapter

    }

    override fun onPause() {
        super.onPause()
        tabLayout.removeOnTabSelectedListener(tabListener)
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        tabLayout.addOnTabSelectedListener(tabListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }
}
