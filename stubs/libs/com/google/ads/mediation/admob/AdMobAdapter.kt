// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter): no ad
// service here; the class only names whose network extras an AdRequest carries.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.ads.mediation.admob

class AdMobAdapter
