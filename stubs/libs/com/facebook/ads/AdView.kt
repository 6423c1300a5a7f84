// Stand-in for Facebook Audience Network (banner com.facebook.ads.AdView): no ad service here, so it
// never has an ad; every load reports onError on the main thread.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context, override val placementId: String, val adSize: AdSize) : FrameLayout(context), Ad {

    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    /** Posted, so a listener set after this call still hears the failure. */
    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            adListener?.onError(this, AdError(AdError.NO_FILL_ERROR_CODE, "No Fill: no ad service here"))
        }
    }
}
