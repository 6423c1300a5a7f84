// Stand-in for Google Mobile Ads (banner AdView): no ad service here, so it never has an ad; every
// load reports failure to its listener on the main thread.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /** Posted, so a listener set after this call still hears the failure. */
    fun loadAd(adRequest: AdRequest) {
        // Unlike the SDK, unset adSize or adUnitId pass.
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdFailedToLoad(LoadAdError.noFill())
        }
    }
}
