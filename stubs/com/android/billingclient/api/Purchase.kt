// Stand-in for Google Play Billing (not served here): a purchase as Play reports it, a JSON
// document and its signature.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(private val originalJson: String, val signature: String) {

    val sku: String
        get() = JSONObject(originalJson).optString("productId")

    class PurchasesResult(val responseCode: Int, val purchasesList: MutableList<Purchase>)
}
