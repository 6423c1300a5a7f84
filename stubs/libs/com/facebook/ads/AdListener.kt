// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener): no ad service here, so loads
// end in onError.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.facebook.ads

interface AdListener {

    fun onError(ad: Ad, adError: AdError)

    fun onAdLoaded(ad: Ad)
}
