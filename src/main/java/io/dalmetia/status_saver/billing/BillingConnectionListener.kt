package io.dalmetia.status_saver.billing

import android.util.Log
import com.android.billingclient.api.g

public class BillingConnectionListener internal constructor(
    private val onConnected: Runnable?
) : g {

    /**
     * onConnected runs only for response code 0; other codes are ignored.
     */
    public override fun a(responseCode: Int) {
        if (responseCode == 0) {
            onConnected?.run()
        }
    }

    public override fun a() {
        Log.i(BillingManager.TAG, "BillingServiceDisconnected")
    }

}
