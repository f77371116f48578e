// Stand-in for Google Mobile Ads (not served here): a banner that shows a plain "Ad" label once loaded.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun loadAd(request: AdRequest) {
        text = "Ad"
    }

    /**
     * Empty here; the real AdView pauses processing.
     */
    fun pause() {}

    fun resume() {}
}
