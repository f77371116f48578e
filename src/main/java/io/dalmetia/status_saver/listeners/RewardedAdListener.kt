package io.dalmetia.status_saver.listeners

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.e.b
import com.google.android.gms.ads.e.d

/**
 * Only a and b record anything; every other override is empty.
 */
class RewardedAdListener : d {

    private val tag = "VideoAdListener"

    override fun D() {}

    override fun O() {}

    override fun Q() {}

    override fun U() {}

    /**
     * The same text goes to logcat and to the Crashlytics log.
     */
    override fun a(reward: b?) {
        Log.d(tag, "onRewarded. RewardItem = $reward")
        Crashlytics.log("$tag onRewarded. RewardItem = $reward")

    }

    override fun b(errorCode: Int) {
        Log.d(tag, "onRewardedVideoAdFailedToLoad. Code = $errorCode")
        Crashlytics.log("$tag onRewardedVideoAdFailedToLoad. Code = $errorCode")

    }

    override fun j() {}

    override fun k() {}


}
