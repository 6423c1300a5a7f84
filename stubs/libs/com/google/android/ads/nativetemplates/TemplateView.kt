// Stand-in for Google's native ad templates (com.google.android.ads.nativetemplates.TemplateView):
// no ad service here, so it is a plain frame that only keeps the native ad it is given.
// Not the library's code; only what the app calls, written from its call sites.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var nativeAd: UnifiedNativeAd? = null

    fun setNativeAd(nativeAd: UnifiedNativeAd) {
        this.nativeAd = nativeAd
    }
}
