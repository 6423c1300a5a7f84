/*
 * Applies the stored day/night mode to the whole app and arms a daily broadcast to AlarmReceiver
 * when the process starts. It also holds at most one open-app ad. loadOpenAppAd fills appOpenAd,
 * and isLoadingAd blocks a second request while one is pending. showAdIfAvailable hands the ad out
 * once and reports through OnShowAdCompleteListener. Callers load first and show later; a show
 * with nothing loaded completes at once.
 */
package com.ixvivia.southactress.wallpapers.customclass

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.notification.AlarmReceiver
import com.ixvivia.southactress.wallpapers.utils.Preference

/**
 * The application: applies the stored day/night mode, sets the daily reminder and keeps the
 * open-app ad.
 */
class AppControl : Application() {

    /**
     * Set to null as soon as the ad is handed to show, so each loaded ad is shown at most once.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True from the request until either load callback runs; this flag and a held ad both make
     * loadOpenAppAd return early.
     */
    private var isLoadingAd = false

    override fun onCreate() {
        super.onCreate()
        changeAppMode()
        setDailyAlarm()
    }

    /**
     * setDefaultNightMode applies to every activity. A missing NIGHT_YES flag reads as false, so
     * day mode is the default.
     */
    fun changeAppMode() {
        if (Preference.getPref(this, Constant.NIGHT_YES, false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * AlarmReceiver posts the reminder once a day, first a day from now; setting it again on the
     * next start replaces the earlier alarm, as the PendingIntent is the same.
     */
    private fun setDailyAlarm() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent(this, AlarmReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )
    }

    fun loadOpenAppAd(activity: Activity) {
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(
            activity,
            Preference.getPref(activity, Constant.GOOGLE_OPEN_APP, ""),
            AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }

                // A failure only clears the flag; appOpenAd stays null, so the next call tries
                // again.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                }
            })
    }

    /**
     * Always ends in onShowAdComplete: at once when no ad is loaded, else when the ad is
     * dismissed or fails to show.
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete()
            return
        }
        // Nothing here reloads, so once this ad is used the next one waits for another
        // loadOpenAppAd call.
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                onShowAdCompleteListener.onShowAdComplete()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onShowAdCompleteListener.onShowAdComplete()
            }
        }
        ad.show(activity)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }
}
