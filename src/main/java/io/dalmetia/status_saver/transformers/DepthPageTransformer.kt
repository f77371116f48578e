/*
 * Sets each page's alpha, offset and scale from its position: 0 is centred, -1 is one page to the
 * left and 1 is one page to the right.
 */
package io.dalmetia.status_saver.transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * The page moving left slides away as usual; the page coming from the right rises from behind it,
 * growing and fading in.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        when {
            // Outside -1 to 1 the page is off screen, so it is only hidden.
            position < -1 || position > 1 -> page.alpha = 0f
            position <= 0 -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            else -> {
                page.alpha = 1 - position
                // Cancels the pager's own slide so the page stays in place behind the current one.
                page.translationX = page.width * -position
                // At position 0.5 the page has alpha 0.5, sits half its width to the left, and has
                // scale 0.75 + 0.25 × 0.5 = 0.875.
                val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
