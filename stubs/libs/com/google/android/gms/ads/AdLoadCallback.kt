// Stand-in for Google Mobile Ads (AdLoadCallback, base of the full-screen ad load callbacks): no ad
// service here, so loads end in onAdFailedToLoad.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

abstract class AdLoadCallback<AdT> {

    open fun onAdLoaded(ad: AdT) {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
