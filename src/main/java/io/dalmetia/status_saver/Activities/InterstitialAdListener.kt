package io.dalmetia.status_saver.Activities

import android.util.Log
import com.google.android.gms.ads.b_2

class InterstitialAdListener(private val activity: MainActivity): b_2(){
    override fun a() {
        MainActivity.loadInterstitialFor(activity)
    }

    override fun a(p0: Int) {
        super.a(p0)

        // Logs the received code after the superclass handler has run.
        Log.d(MainActivity.tag, "FailedToInterstitialAd $p0")
    }
}
