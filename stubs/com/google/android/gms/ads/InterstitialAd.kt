// Stand-in for Google Mobile Ads (not served here): each load fills once (a load while loaded does
// nothing); show() puts up a plain "Ad" dialog and reports the close when it goes.
package com.google.android.gms.ads

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    /**
     * Always succeeds here; the real ad may fail and call onAdFailedToLoad.
     */
    fun loadAd(request: AdRequest) {
        if (isLoaded) return
        isLoaded = true
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        AlertDialog.Builder(context).setMessage("Ad")
            .setOnDismissListener { adListener?.onAdClosed() }
            .show()
    }
}
