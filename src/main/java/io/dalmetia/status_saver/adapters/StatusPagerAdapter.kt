/*
 * Pages through a list of statuses, building one StatusPreviewFragment per page from its position
 * and statusType. removeItem edits the caller's own list object.
 */
package io.dalmetia.status_saver.adapters

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import io.dalmetia.status_saver.fragments.StatusPreviewFragment
import io.dalmetia.status_saver.models.WhatsAppStatus

class StatusPagerAdapter(fm: FragmentManager, private val pagerList: MutableList<WhatsAppStatus>, private val statusType: Int)
    : FragmentStatePagerAdapter(fm) {


    fun getPagerList(): MutableList<WhatsAppStatus> = pagerList

    override fun getCount(): Int {
        Log.d("Count","" + pagerList.size)
        return pagerList.size
    }

    override fun getItem(position: Int): Fragment {
        return StatusPreviewFragment.newInstance(position, statusType)
    }

    fun removeItem(pos: Int) {
        pagerList.removeAt(pos)
        notifyDataSetChanged()
    }

    /**
     * POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so pages after
     * a removed one get their new positions.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
