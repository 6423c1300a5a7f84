// Stand-in for Google Mobile Ads (AdSize): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
