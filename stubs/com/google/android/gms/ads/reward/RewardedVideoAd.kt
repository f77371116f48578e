// Stand-in for Google Mobile Ads (not served here); MobileAds hands out the instance.
package com.google.android.gms.ads.reward

import com.google.android.gms.ads.AdRequest

interface RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener?
    val isLoaded: Boolean

    fun loadAd(adUnitId: String, request: AdRequest)

    fun show()
}
