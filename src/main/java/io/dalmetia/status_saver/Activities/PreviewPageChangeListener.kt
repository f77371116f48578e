/*
 * On every page selection, hides the system UI again and reports the new position to
 * PreviewActivity through its static helpers.
 */
package io.dalmetia.status_saver.Activities

import androidx.viewpager.widget.ViewPager

class PreviewPageChangeListener(private val activity: PreviewActivity): ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        PreviewActivity.hideSystemUiFor(activity)
        PreviewActivity.notifyPageSelected(activity, position)
    }
}
