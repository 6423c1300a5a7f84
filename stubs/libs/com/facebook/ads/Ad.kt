// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): no ad service here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.facebook.ads

interface Ad {
    val placementId: String
}
