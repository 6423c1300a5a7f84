// Stand-in for Google Mobile Ads (formats.UnifiedNativeAd): no ad service here, so none is ever made.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads.formats

abstract class UnifiedNativeAd {

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd)
    }
}
