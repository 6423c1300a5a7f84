// Stand-in for Facebook Audience Network (com.facebook.ads.AdSize): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.facebook.ads

class AdSize(val width: Int, val height: Int) {

    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(-1, 50)
    }
}
