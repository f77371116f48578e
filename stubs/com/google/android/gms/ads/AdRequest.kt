// Stand-in for Google Mobile Ads (not served here): a request carries nothing and no network is used.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
