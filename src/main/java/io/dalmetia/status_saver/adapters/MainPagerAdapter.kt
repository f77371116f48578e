package io.dalmetia.status_saver.adapters

import io.dalmetia.status_saver.fragments.InstagramFragment
import io.dalmetia.status_saver.fragments.WinWhatsAppSource

class MainPagerAdapter(fm: androidx.fragment.app.FragmentManager, private val tabCount: Int) : androidx.fragment.app.FragmentPagerAdapter(fm) {

    /**
     * Positions 0 and 1 map to fixed tabs. Any other index falls back to the WinWhatsAppSource
     * tab.
     */
    override fun getItem(i: Int): androidx.fragment.app.Fragment {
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
