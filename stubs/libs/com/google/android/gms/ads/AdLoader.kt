// Stand-in for Google Mobile Ads (AdLoader for native ads): no ad service here, so every load
// reports failure to the AdListener on the main thread and no native ad is ever handed out.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLoader private constructor(
    private val nativeAdLoadedListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?,
    private val adListener: AdListener?
) {

    fun loadAd(adRequest: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdFailedToLoad(LoadAdError.noFill())
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var nativeAdLoadedListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener): Builder {
            nativeAdLoadedListener = listener
            return this
        }

        fun withAdListener(listener: AdListener): Builder {
            adListener = listener
            return this
        }

        fun build(): AdLoader = AdLoader(nativeAdLoadedListener, adListener)
    }
}
