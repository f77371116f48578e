/*
 * Loads a new interstitial for the main activity each time one is closed, so another is ready; a
 * failed load is only logged with its error code.
 */
package io.dalmetia.status_saver.Activities

import android.util.Log
import com.google.android.gms.ads.AdListener

class InterstitialAdListener(private val activity: MainActivity): AdListener(){
    override fun onAdClosed() {
        MainActivity.loadInterstitialFor(activity)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)

        Log.d(MainActivity.tag, "FailedToInterstitialAd $errorCode")
    }
}
