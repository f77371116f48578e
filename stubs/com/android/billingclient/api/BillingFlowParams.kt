// Stand-in for Google Play Billing (not served here): the product and type a purchase flow asks for.
package com.android.billingclient.api

class BillingFlowParams private constructor(val sku: String, val skuType: String) {

    class Builder {
        private var sku = ""
        private var skuType = BillingClient.SkuType.INAPP

        fun setSku(sku: String): Builder = apply { this.sku = sku }

        fun setType(skuType: String): Builder = apply { this.skuType = skuType }

        fun build(): BillingFlowParams = BillingFlowParams(sku, skuType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
