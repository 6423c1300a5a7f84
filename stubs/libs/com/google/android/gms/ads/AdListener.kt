// Stand-in for Google Mobile Ads (AdListener): no ad service here, so loads end in onAdFailedToLoad.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

open class AdListener {

    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
