// Stand-in for Google Mobile Ads (AdError): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}
