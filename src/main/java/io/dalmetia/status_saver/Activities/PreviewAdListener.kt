/*
 * When the ad finishes loading, asks PreviewActivity to load an interstitial and hide the system
 * UI.
 */
package io.dalmetia.status_saver.Activities

import com.google.android.gms.ads.AdListener

class PreviewAdListener(private val activity: PreviewActivity): AdListener() {
    override fun onAdLoaded() {
        PreviewActivity.loadInterstitialFor(activity)
        PreviewActivity.hideSystemUiFor(activity)
    }
}
