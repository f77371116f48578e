// Stand-in for Google Mobile Ads (not served here): initialisation completes at once, offline.
package com.google.android.gms.ads

import android.app.AlertDialog
import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

object MobileAds {
    /**
     * Completes at once here; the real initialisation is asynchronous.
     */
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        listener?.onInitializationComplete(object : InitializationStatus {})
    }

    fun getRewardedVideoAdInstance(context: Context): RewardedVideoAd = object : RewardedVideoAd {
        override var rewardedVideoAdListener: RewardedVideoAdListener? = null
        override var isLoaded = false

        override fun loadAd(adUnitId: String, request: AdRequest) {
            if (isLoaded) return
            isLoaded = true
            rewardedVideoAdListener?.onRewardedVideoAdLoaded()
        }

        // No video plays and onRewarded never fires, unlike the real ad.
        override fun show() {
            if (!isLoaded) return
            isLoaded = false
            rewardedVideoAdListener?.onRewardedVideoAdOpened()
            AlertDialog.Builder(context).setMessage("Ad")
                .setOnDismissListener { rewardedVideoAdListener?.onRewardedVideoAdClosed() }
                .show()
        }
    }
}
