/*
 * Loads the app's banner, native and interstitial ads. Each uses a unit key read from Preference,
 * or an empty string when that key is unset. The two banners and the native template show their
 * container when an ad arrives and hide it when loading fails. The interstitial passes through the
 * shared mInterstitialAd: preloadGoogleInterstitialAd fills it, and showInterstitialAdsGoogle
 * empties it before showing and starts the next preload once the shown ad is gone. An interstitial
 * can therefore appear only if a preload finished before the show call.
 */
package com.ixvivia.southactress.wallpapers.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.interfaces.AdsCallback
import com.ixvivia.southactress.wallpapers.utils.Preference

/**
 * Loads and shows the app's ads on the keys the splash stored in preferences.
 */
object CommonConstantAd {

    /**
     * The interstitial preloaded by preloadGoogleInterstitialAd, shown once by
     * showInterstitialAdsGoogle.
     */
    var mInterstitialAd: InterstitialAd? = null

    fun loadBannerGoogleAd(context: Context, llAdView: RelativeLayout) {
        val adView = AdView(context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = Preference.getPref(context, Constant.GOOGLE_BANNER, "")
        // Clearing the container first keeps repeated calls from stacking banners in the same
        // layout.
        llAdView.removeAllViews()
        llAdView.addView(adView)
        // The container keeps its current visibility until one of these callbacks runs.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                llAdView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                llAdView.visibility = View.GONE
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadBannerFacebookAd(context: Context, llAdViewFacebook: LinearLayout) {
        val adView = com.facebook.ads.AdView(
            context,
            Preference.getPref(context, Constant.FB_BANNER, ""),
            com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )
        // Same order as the Google banner: clear, add, attach the listener, then load.
        llAdViewFacebook.removeAllViews()
        llAdViewFacebook.addView(adView)
        adView.setAdListener(object : com.facebook.ads.AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                llAdViewFacebook.visibility = View.GONE
            }

            override fun onAdLoaded(ad: Ad) {
                llAdViewFacebook.visibility = View.VISIBLE
            }
        })
        adView.loadAd()
    }

    fun loadNativeAd(activity: Activity, templateView: TemplateView) {
        // The template becomes visible only once an ad has been delivered into it, and is set to
        // gone when the load fails.
        AdLoader.Builder(activity, Preference.getPref(activity, Constant.GOOGLE_NATIVE, ""))
            .forUnifiedNativeAd { unifiedNativeAd ->
                templateView.setNativeAd(unifiedNativeAd)
                templateView.visibility = View.VISIBLE
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    templateView.visibility = View.GONE
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Preloads the interstitial that showInterstitialAdsGoogle shows; does nothing while one is
     * already loaded.
     */
    fun preloadGoogleInterstitialAd(activity: Activity) {
        // Only a loaded ad stops a new request here; a load still in flight does not.
        if (mInterstitialAd != null) {
            return
        }
        InterstitialAd.load(
            activity,
            Preference.getPref(activity, Constant.GOOGLE_INTERSTITIAL, ""),
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failure leaves the slot empty, so the next showInterstitialAdsGoogle goes
                    // straight to startNextScreen.
                    mInterstitialAd = null
                }
            })
    }

    /**
     * Leads to the next screen exactly once: with no preloaded ad through startNextScreen at once;
     * with one, onLoaded when it shows and startNextScreen when it is dismissed or cannot show.
     */
    fun showInterstitialAdsGoogle(context: Context, adsCallback: AdsCallback) {
        val interstitialAd = mInterstitialAd
        // InterstitialAd.show needs an Activity, so any other context is handled the same way as
        // having no ad.
        if (interstitialAd == null || context !is Activity) {
            adsCallback.startNextScreen()
            return
        }
        // The slot is emptied before showing, so an ad shows at most once even if this method runs
        // again before the callbacks do.
        mInterstitialAd = null
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                adsCallback.onLoaded()
            }

            override fun onAdDismissedFullScreenContent() {
                adsCallback.startNextScreen()
                // The slot was emptied above, so this preload passes its guard and readies an ad
                // for the next call.
                preloadGoogleInterstitialAd(context)
            }

            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                adsCallback.startNextScreen()
                preloadGoogleInterstitialAd(context)
            }
        }
        interstitialAd.show(context)
    }
}
