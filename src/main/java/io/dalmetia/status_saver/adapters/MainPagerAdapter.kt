/*
 * Supplies the main pager's pages: index 0 builds a WinWhatsAppSource, 1 an InstagramFragment, and
 * any other index a new WinWhatsAppSource. The page count is the tabCount given at construction.
 */
package io.dalmetia.status_saver.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import io.dalmetia.status_saver.fragments.InstagramFragment
import io.dalmetia.status_saver.fragments.WinWhatsAppSource

class MainPagerAdapter(fm: FragmentManager, private val tabCount: Int) : FragmentPagerAdapter(fm) {

    override fun getItem(i: Int): Fragment {
        when (i) {
            0 -> return WinWhatsAppSource()
            1 -> return InstagramFragment()
        }
        return WinWhatsAppSource()
    }

    override fun getCount(): Int {
        return tabCount
    }
}
