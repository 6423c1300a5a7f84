// Stand-in for Google Mobile Ads (initialization status): no ad service here, so it holds nothing.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.android.gms.ads.initialization

class InitializationStatus
