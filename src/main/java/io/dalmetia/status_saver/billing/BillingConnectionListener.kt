/*
 * Billing client connection listener that runs the optional callback only when setup finishes with
 * response code zero, and just logs when the service disconnects.
 */
package io.dalmetia.status_saver.billing

import android.util.Log
import com.android.billingclient.api.BillingClientStateListener

public class BillingConnectionListener internal constructor(
    private val onConnected: Runnable?
) : BillingClientStateListener {

    public override fun onBillingSetupFinished(responseCode: Int) {
        if (responseCode == 0) {
            onConnected?.run()
        }
    }

    public override fun onBillingServiceDisconnected() {
        Log.i(BillingManager.TAG, "BillingServiceDisconnected")
    }

}
