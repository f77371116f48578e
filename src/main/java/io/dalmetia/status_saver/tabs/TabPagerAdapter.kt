/*
 * Gives the pager tabCount pages. Position 0 builds a WhatsAppSource, and every other position
 * builds an InstaSaveFragment.
 */
package io.dalmetia.status_saver.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import io.dalmetia.status_saver.fragments.InstaSaveFragment
import io.dalmetia.status_saver.fragments.WhatsAppSource

class TabPagerAdapter(fm: FragmentManager, private val tabCount: Int) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return tabCount
    }

    override fun getItem(i: Int): Fragment {
        var fragment: Fragment? = null

        when {
            i == 0 -> fragment =
                WhatsAppSource()
            i == 1 -> fragment =
                InstaSaveFragment()
            i == 2 -> fragment =
                InstaSaveFragment()
        }

        // Positions above 2, or below 0, fall back to an InstaSaveFragment here, so getItem never
        // returns null.
        if (fragment == null) {
            fragment =
                InstaSaveFragment()
        }

        return fragment
    }
}
