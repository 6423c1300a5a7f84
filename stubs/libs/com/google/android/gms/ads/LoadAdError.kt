// Stand-in for Google Mobile Ads (LoadAdError): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {

    companion object {
        private const val DOMAIN = "com.google.android.gms.ads"

        /** What every load reports here: there is no ad service to fill the request. */
        @JvmStatic
        fun noFill(): LoadAdError = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show: no ad service here", DOMAIN)
    }
}
