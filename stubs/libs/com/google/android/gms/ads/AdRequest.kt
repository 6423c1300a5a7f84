// Stand-in for Google Mobile Ads (AdRequest): no ad service here, a request only carries its extras.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {

    class Builder {
        private val networkExtras = LinkedHashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle): Builder {
            networkExtras[adapterClass] = extras
            return this
        }

        fun build(): AdRequest = AdRequest(networkExtras)
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
