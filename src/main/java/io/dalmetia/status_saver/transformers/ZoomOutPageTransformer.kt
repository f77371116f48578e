/*
 * Scales every visible page by its distance from the centre, down to 85%. It shifts the page
 * inward to match and ties the page's alpha to its scale.
 */
package io.dalmetia.status_saver.transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * Pages shrink and fade as they leave the centre and grow back as they arrive.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Pages more than one screen away are off screen.
        if (position < -1 || position > 1) {
            page.alpha = 0f
            return
        }
        // Scale drops with distance but never goes below 0.85; position 0.1 gives 0.9.
        val scale = max(MIN_SCALE, 1 - abs(position))
        val verticalMargin = page.height * (1 - scale) / 2
        val horizontalMargin = page.width * (1 - scale) / 2
        // Pulls the shrunken page back towards the centre so the gap between pages stays small.
        page.translationX = if (position < 0) {
            horizontalMargin - verticalMargin / 2
        } else {
            -horizontalMargin + verticalMargin / 2
        }
        page.scaleX = scale
        page.scaleY = scale
        // Alpha maps scales from 0.85 to 1 onto 0.5 to 1, so scale 0.9 gives 0.5 + (0.05 / 0.15) ×
        // 0.5 ≈ 0.67.
        page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
