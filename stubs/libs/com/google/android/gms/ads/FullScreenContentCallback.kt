// Stand-in for Google Mobile Ads (FullScreenContentCallback): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {

    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
