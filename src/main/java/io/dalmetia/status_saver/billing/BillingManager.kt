/*
 * Wraps one BillingClient. Every request goes through executeServiceRequest, which runs it at once
 * when connected and otherwise starts a connection and runs it from the connection callback. The
 * constructor queues the owned-purchase query, whose results reach processPurchases, while
 * purchase flows end in onPurchasesUpdated. Both paths filter through verify before the listener
 * hears of them. destroy ends the connection, and the owner calls it when finished.
 */
package io.dalmetia.status_saver.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Connects to billing as soon as it is created and asks for the purchases the user already owns;
 * purchase flows wait for the connection. Only purchases of this app's products count.
 */
class BillingManager(internal val context: Activity, internal val listener: BillingListener) : PurchasesUpdatedListener {

    /**
     * The manager is the client's own listener, so the outcome of every purchase flow arrives in
     * onPurchasesUpdated.
     */
    internal val client: BillingClient = BillingClient.newBuilder(context).setListener(this).build()
    /**
     * Set each time a connection comes up, from the client's subscription feature check.
     */
    internal var supportsSubscriptions = false
    /**
     * How many owned purchases the last query verified.
     */
    internal var result = 0
    /**
     * Only the connection callback sets this; until then, each request starts a connection of its
     * own.
     */
    private var connected = false

    init {
        executeServiceRequest(QueryPurchasesRunnable(this))
    }

    private fun executeServiceRequest(request: Runnable) {
        if (connected) {
            request.run()
            return
        }
        client.startConnection(BillingConnectionListener(Runnable {
            connected = true
            // Recorded on every connection, before the waiting request runs.
            supportsSubscriptions =
                client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) == BillingClient.BillingResponse.OK
            request.run()
        }))
    }

    fun initiatePurchaseFlow(sku: String, skuType: String) {
        val params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build()
        executeServiceRequest(ProcessPurchaseRunnable(this, params))
    }

    /**
     * Owned purchases found by a query; they are handed on as restored.
     */
    internal fun processPurchases(purchases: List<Purchase>) {
        val verified = verify(purchases)
        result = verified.size
        listener.onPurchasesRestored(verified)
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // A cancelled or failed flow, or an OK with no purchase list, only logs the response code
        // and never calls the listener.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchasesVerified(verify(purchases))
        } else {
            Log.i(TAG, "Purchase flow ended with response $responseCode")
        }
    }

    private fun verify(purchases: List<Purchase>): MutableList<Purchase> {
        // Purchases of monthly_vip and of some other product give a one-item list; an empty input
        // gives an empty list.
        return purchases.filter { it.sku == MONTHLY_VIP || it.sku == PERMANENT_VIP }.toMutableList()
    }

    fun destroy() {
        client.endConnection()
    }

    interface BillingListener {
        fun onPurchasesVerified(verifiedPurchases: MutableList<Purchase>)

        fun onPurchasesRestored(verifiedPurchases: MutableList<Purchase>)

        /**
         * Called after each query with the number of owned purchases it verified.
         */
        fun onQueried(result: Int) {}
    }

    companion object {
        const val TAG = "BillingManager"
        const val MONTHLY_VIP = "monthly_vip"
        const val PERMANENT_VIP = "permanent_vip"
    }
}
