/*
 * Starts the billing purchase flow for the held parameters, using the manager's client and
 * context.
 */
package io.dalmetia.status_saver.billing

import com.android.billingclient.api.BillingFlowParams

internal class ProcessPurchaseRunnable(
    private val manager: BillingManager,
    private val purchase: BillingFlowParams
) : Runnable {

    public override fun run() {
        manager.client.launchBillingFlow(manager.context, purchase)
    }

}
