// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String) {

    override fun toString(): String = "AdError(errorCode=$errorCode, errorMessage=$errorMessage)"

    companion object {
        const val NO_FILL_ERROR_CODE = 1001
    }
}
