/*
 * Shows two fragment pages in a ViewPager kept in step with a TabLayout, under a toolbar with an
 * up button and above a banner ad. onCreate inflates the layout, binds the views and installs the
 * adapter. onResume attaches listeners so a tab tap moves the pager and a swipe moves the tab
 * indicator. onPause detaches those same instances and pauses the ad.
 */
package io.dalmetia.status_saver.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.fragments.ParallelIntlSource
import io.dalmetia.status_saver.fragments.ParallelLiteSource

class ParallelSpaceActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var rootContainer: CoordinatorLayout
    /**
     * Left public because TabSelectedListener sets its current item.
     */
    lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var bannerAdView: AdView
    private lateinit var pagerAdapter: TabPagerAdapter
    private val tabSelectedListener = TabSelectedListener(this)
    // One instance, so the listener added in onResume is the one removed in onPause
    private val pageChangeListener by lazy { TabLayout.TabLayoutOnPageChangeListener(tabLayout) }

    /**
     * Must run after setContentView, because the lookups search the inflated layout.
     */
    private fun initViews() {
        rootContainer = findViewById(R.id.root_container)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.view_pager)
        bannerAdView = findViewById(R.id.adView)
        toolbar = findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parallel_space_whats_app)

        initViews()

        // Has to come before the supportActionBar access, which stays null until a toolbar is
        // installed.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        pagerAdapter = TabPagerAdapter(supportFragmentManager)

        viewPager.adapter = pagerAdapter
    }

    override fun onPause() {
        super.onPause()
        bannerAdView.pause()
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onResume() {
        super.onResume()
        bannerAdView.resume()
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * The page count follows the number of tabs in the layout. Index 0 gives ParallelIntlSource, 1
     * gives ParallelLiteSource, and any other index gives ParallelIntlSource again, so a third tab
     * would show a second Intl page.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(i: Int): Fragment = when(i) {
            0 -> ParallelIntlSource()
            1 -> ParallelLiteSource()
            else -> ParallelIntlSource()
        }

        override fun getCount(): Int = tabLayout.tabCount
    }
}
