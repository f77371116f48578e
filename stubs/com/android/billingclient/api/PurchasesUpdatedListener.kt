// Stand-in for Google Play Billing (not served here).
package com.android.billingclient.api

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}
