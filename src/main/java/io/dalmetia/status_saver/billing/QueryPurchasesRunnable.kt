package io.dalmetia.status_saver.billing

import android.util.Log
import com.android.billingclient.api.i

internal class QueryPurchasesRunnable(
    private val manager: BillingManager
) : Runnable {

    public override fun run() {
        val purchases = ArrayList<i>()

        // Get purchased in-app products
        val inAppPurchasesResult = manager.client.b("inapp")
        // Only a result with code 0 is used; any other code adds nothing and the query goes on.
        if (inAppPurchasesResult.b() == 0) {
            purchases.addAll(inAppPurchasesResult.a())
        }

        // Get purchased subscription products
        if (manager.supportsSubscriptions) {
            // Subscription results are skipped entirely when unsupported.
            val subPurchasesResult = manager.client.b("subs")
            if (subPurchasesResult.b() == 0) {
                purchases.addAll(subPurchasesResult.a())
            }
        }

        Log.d(BillingManager.TAG, "Querying Purchases : found " + purchases.size + " unverified products")

        // Process the results
        manager.processPurchases(purchases)

        // handoff result to listener
        manager.listener.onQueried(manager.result)
    }

}
