/*
 * Calls the listener's onPageSelected for the pager's current item, without a real swipe.
 */
package io.dalmetia.status_saver.Activities

class PreviewPageRunnable(
    private val pageListener: PreviewPageChangeListener,
    private val activity: PreviewActivity
): Runnable {
    override fun run() {
        pageListener.onPageSelected(PreviewActivity.getViewPager(activity).currentItem)
    }
}
