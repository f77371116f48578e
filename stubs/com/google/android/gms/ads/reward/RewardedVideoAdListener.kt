// Stand-in for Google Mobile Ads (not served here).
package com.google.android.gms.ads.reward

interface RewardedVideoAdListener {
    fun onRewarded(reward: RewardItem?)
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoCompleted()
}
