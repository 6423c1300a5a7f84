// Stand-in for Google Mobile Ads (interstitial.InterstitialAdLoadCallback): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.AdLoadCallback

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
