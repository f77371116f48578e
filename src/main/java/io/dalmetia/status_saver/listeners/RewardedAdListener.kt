/*
 * Receives rewarded video ad events from the Google Mobile Ads SDK. The reward and load-failure
 * events go to both Logcat and the Crashlytics log, and all other events are ignored.
 */
package io.dalmetia.status_saver.listeners

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/**
 * Only onRewarded and onRewardedVideoAdFailedToLoad record anything; every other override is empty.
 */
class RewardedAdListener : RewardedVideoAdListener {

    /**
     * Serves as the Logcat tag and as the prefix of each Crashlytics message.
     */
    private val tag = "VideoAdListener"

    override fun onRewardedVideoAdLoaded() {}

    override fun onRewardedVideoAdOpened() {}

    override fun onRewardedVideoStarted() {}

    override fun onRewardedVideoAdClosed() {}

    override fun onRewarded(reward: RewardItem?) {
        // A null reward is printed as the text null and does not throw.
        Log.d(tag, "onRewarded. RewardItem = $reward")
        Crashlytics.log("$tag onRewarded. RewardItem = $reward")

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Log.d(tag, "onRewardedVideoAdFailedToLoad. Code = $errorCode")
        Crashlytics.log("$tag onRewardedVideoAdFailedToLoad. Code = $errorCode")

    }

    override fun onRewardedVideoAdLeftApplication() {}

    override fun onRewardedVideoCompleted() {}


}
