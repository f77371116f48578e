/*
 * Gathers purchases, always querying in-app items and querying subscriptions only when the manager
 * supports them. It passes the combined list to the manager for processing, then hands the
 * manager's result to its listener.
 */
package io.dalmetia.status_saver.billing

import android.util.Log
import com.android.billingclient.api.Purchase

internal class QueryPurchasesRunnable(
    private val manager: BillingManager
) : Runnable {

    public override fun run() {
        val purchases = ArrayList<Purchase>()

        // Get purchased in-app products
        val inAppPurchasesResult = manager.client.queryPurchases("inapp")
        // A nonzero response code skips that query's purchases; processing still runs with
        // whatever was collected, possibly an empty list.
        if (inAppPurchasesResult.responseCode == 0) {
            purchases.addAll(inAppPurchasesResult.purchasesList)
        }

        // Get purchased subscription products
        if (manager.supportsSubscriptions) {
            val subPurchasesResult = manager.client.queryPurchases("subs")
            if (subPurchasesResult.responseCode == 0) {
                purchases.addAll(subPurchasesResult.purchasesList)
            }
        }

        Log.d(BillingManager.TAG, "Querying Purchases : found " + purchases.size + " unverified products")

        // Process the results
        manager.processPurchases(purchases)

        // handoff result to listener
        manager.listener.onQueried(manager.result)
    }

}
