/*
 * Launches SplashActivity against the test server's advertisement endpoint, after editing
 * server.ads[0] to shape the response: a missing field, a disabled status, an error statusCode, a
 * higher versionCode or a forced update. Each test then checks which preferences were stored,
 * whether FIRST_TIME_OPEN was set, which dialog showed and which screen started next. Timing is
 * checked by stepping the main looper by hand, which shows that later launches call the API only
 * after the splash timer. The last test builds MainActivity with Google open-app ads configured
 * and checks Constant.IS_LOAD_OPEN_APP and that the screen stays open.
 */
package com.ixvivia.southactress.wallpapers

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.SplashActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The launch screen: the ads config, the update prompt, offline retry and where it goes next. */
class SplashTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Counted with server.requests to tell whether the splash called the ads API at all.
     */
    private val adsPath = "/api/advertisement/"

    /** Each preference the splash stores and the server's field it comes from. */
    private val adKeys = mapOf(
        Constant.AD_TYPE_FB_GOOGLE to "advertisementType", Constant.FB_BANNER to "facebookBanner",
        Constant.FB_INTERSTITIAL to "facebookInterstitial", Constant.GOOGLE_BANNER to "bannerKey",
        Constant.GOOGLE_INTERSTITIAL to "interstitialKey", Constant.GOOGLE_OPEN_APP to "googleOpenApp",
        Constant.GOOGLE_NATIVE to "nativeAdvanced", Constant.STATUS_ENABLE_DISABLE to "status"
    )

    /**
     * "" as the default, so an empty result means the key was never written.
     */
    private fun pref(key: String) = Preference.getPref(app, key, "")
    private fun firstTimeOpen() = Preference.getPref(app, Constant.FIRST_TIME_OPEN, false)

    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * Waits until the splash starts something and returns that intent. The shadow's queue is
     * consumed, so a second call needs another start.
     */
    private fun nextScreen(splash: SplashActivity) = waitFor { shadowOf(splash).nextStartedActivity }

    /**
     * as? skips dialogs of other kinds until an AlertDialog is the latest one.
     */
    private fun latestAlert() = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun firstLaunchStoresEnabledAdsConfigAndOpensMainAfterFourSeconds() {
        val splash = launch()
        // Waits for the status key as the sign that the response has been stored.
        waitUntil { pref(Constant.STATUS_ENABLE_DISABLE) != "" }
        val stored = System.currentTimeMillis()
        // The message argument names the key whose value differs.
        adKeys.forEach { (key, field) -> assertEquals(key, server.ads[0][field], pref(key)) }
        assertTrue(firstTimeOpen())

        val next = nextScreen(splash)
        // Timed from when the config was seen stored. 3500 ms leaves slack below the four seconds
        // in the test's name.
        assertTrue(System.currentTimeMillis() - stored >= 3500)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun enabledConfigMissingAKeyAndTheVersionCodeStillGoesOn() {
        // The missing key is stored as "" while the others keep their values. With no versionCode,
        // no update prompt appears.
        server.ads[0].remove("bannerKey")
        server.ads[0].remove("versionCode")
        val next = nextScreen(launch())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Enable", pref(Constant.STATUS_ENABLE_DISABLE))
        assertEquals("", pref(Constant.GOOGLE_BANNER))
        assertEquals(server.ads[0]["interstitialKey"], pref(Constant.GOOGLE_INTERSTITIAL))
    }

    @Test
    fun laterLaunchWaitsForTheTimerAndStoresOnlyTheDisabledStatus() {
        // true marks a later launch.
        Preference.setPref(app, Constant.FIRST_TIME_OPEN, true)
        Preference.setPref(app, Constant.GOOGLE_OPEN_APP, "stored-open-app-key") // open-app ad is tried
        server.ads[0]["status"] = "Disable"
        val splash = launch()

        // 2900 ms of looper time, then a real 300 ms pause. If no request and no next screen
        // follow, the call is shown to wait for the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        Thread.sleep(300) // time for a request, had one been sent
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, server.requests(adsPath))
        assertNull(shadowOf(splash).nextStartedActivity)

        // nextScreen keeps waiting until the timer fires, after which exactly one request has been
        // made.
        val next = nextScreen(splash)
        assertEquals(1, server.requests(adsPath))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A disabled response writes only the status. The other keys stay "", and the open-app key
        // stored earlier survives.
        assertEquals("Disable", pref(Constant.STATUS_ENABLE_DISABLE))
        assertEquals("", pref(Constant.GOOGLE_BANNER))
        assertEquals("", pref(Constant.AD_TYPE_FB_GOOGLE))
        assertEquals("stored-open-app-key", pref(Constant.GOOGLE_OPEN_APP))
    }

    @Test
    fun offlineShowsRetryDialogAndRetryOnlineCallsTheApi() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Saved before it is removed, so it can be restored for the retry.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        server.ads.clear() // an empty list: the next screen at once
        val splash = launch()

        val dialog = latestAlert()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.str_no_internet), message(dialog))
        // Offline, not even one request is made before the retry.
        assertEquals(0, server.requests(adsPath))

        // Back online before Retry is pressed, so the retry's call reaches the server.
        cm.setActiveNetworkInfo(network)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = nextScreen(splash)
        assertFalse(dialog.isShowing)
        assertEquals(1, server.requests(adsPath))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The empty list stores nothing and leaves FIRST_TIME_OPEN false.
        assertEquals("", pref(Constant.STATUS_ENABLE_DISABLE))
        assertFalse(firstTimeOpen())
    }

    @Test
    fun statusCode400GoesOnAtOnceAndNotificationExtrasPickTheScreen() {
        // With this statusCode the splash goes on at once without storing any config.
        server.ads[0]["statusCode"] = 400
        // Flat extras of the kind a notification tap hands to the splash.
        val extras = Intent(app, SplashActivity::class.java).putExtra("NotificationId", "77")
            .putExtra("type", "Category").putExtra("id", "2").putExtra("categoryname", "Traditional")

        val next = nextScreen(launch(extras))
        assertEquals(WallpaperByCategoryActivity::class.java.name, next.component!!.className)
        assertEquals("FromNotification", next.getStringExtra("IsFrom"))
        // id and categoryname are passed on under the Constant keys. NotificationId and type keep
        // their own names.
        assertEquals("2", next.getStringExtra(Constant.CAT_ID_NOTIFICATION))
        assertEquals("Traditional", next.getStringExtra(Constant.CAT_NAME_NOTIFICATION))
        assertEquals("77", next.getStringExtra("NotificationId"))
        assertEquals("Category", next.getStringExtra("type"))
        assertEquals("", pref(Constant.STATUS_ENABLE_DISABLE))
        assertFalse(firstTimeOpen())

        // Without a category name the splash opens MainActivity, even with type "Category".
        extras.removeExtra("categoryname")
        val withoutName = nextScreen(launch(extras))
        assertEquals(MainActivity::class.java.name, withoutName.component!!.className)
    }

    @Test
    fun optionalUpdateCanBeCancelledAndGoesOn() {
        // versionCode 6 makes the splash show the update prompt and hold back the next screen.
        server.ads[0]["versionCode"] = 6
        val splash = launch()
        val dialog = latestAlert()
        assertEquals(app.getString(R.string.update_msg), message(dialog))
        assertNull(shadowOf(splash).nextStartedActivity)

        val cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(splash).component!!.className)
    }

    @Test
    fun forcedUpdateHasNoCancelAndUpdateOpensTheStore() {
        server.ads[0]["versionCode"] = 6
        // This flag hides Cancel and switches to the critical message.
        server.ads[0]["isForceFullyUpdate"] = true
        val splash = launch()
        val dialog = latestAlert()
        assertEquals(app.getString(R.string.critical_update_msg), message(dialog))
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        // Update opens the store page for this package and finishes the splash. Nothing else is
        // started after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = nextScreen(splash)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), store.data)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun mainScreenGoesOnWithoutAnOpenAppAd() {
        Preference.setPref(app, Constant.STATUS_ENABLE_DISABLE, "Enable")
        Preference.setPref(app, Constant.AD_TYPE_FB_GOOGLE, Constant.AD_GOOGLE)
        // The server's open-app key, so MainActivity tries to load the open-app ad.
        Preference.setPref(app, Constant.GOOGLE_OPEN_APP, server.ads[0]["googleOpenApp"] as String)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(Constant.IS_LOAD_OPEN_APP)
        assertFalse(main.isFinishing)
    }
}
