/*
 * Routes the app from launch to its first real screen. A first launch goes straight to the
 * connectivity check, while later launches may start loading an app-open ad and run a three-second
 * timer first. When online, callApi observes advertisement settings from ApiControl, saves the ad
 * keys and status into preferences, then either shows an update dialog or calls startNextActivity.
 * That method waits on a background thread, finishes this screen and opens
 * WallpaperByCategoryActivity for a complete notification payload or MainActivity otherwise.
 * Offline, openInternetDialog gets this activity as its CallbackListener, and onRetry repeats the
 * check.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.constant.Constant.AD_TYPE_FB_GOOGLE
import com.ixvivia.southactress.wallpapers.constant.Constant.FB_BANNER
import com.ixvivia.southactress.wallpapers.constant.Constant.FB_INTERSTITIAL
import com.ixvivia.southactress.wallpapers.constant.Constant.GOOGLE_BANNER
import com.ixvivia.southactress.wallpapers.constant.Constant.GOOGLE_INTERSTITIAL
import com.ixvivia.southactress.wallpapers.constant.Constant.GOOGLE_NATIVE
import com.ixvivia.southactress.wallpapers.constant.Constant.GOOGLE_OPEN_APP
import com.ixvivia.southactress.wallpapers.constant.Constant.STATUS_ENABLE_DISABLE
import com.ixvivia.southactress.wallpapers.customclass.AppControl
import com.ixvivia.southactress.wallpapers.interfaces.CallbackListener
import com.ixvivia.southactress.wallpapers.retrofit.ApiControl
import com.ixvivia.southactress.wallpapers.utils.Preference.getPref
import com.ixvivia.southactress.wallpapers.utils.Preference.setPref
import com.ixvivia.southactress.wallpapers.utils.Utils.Companion.isOnline
import com.ixvivia.southactress.wallpapers.utils.Utils.Companion.openInternetDialog

class SplashActivity : AppCompatActivity(), CallbackListener {
    var countTime = 0
    var countDownTimer: CountDownTimer? = null
    /**
     * Set true only when the timer finishes; ticks and each API response set it back to false
     * before callApi reads it.
     */
    var isTimeComplete = false
    /**
     * These four are filled from the launching intent's extras in startNextActivity; a missing
     * extra leaves null, which the isNullOrEmpty check treats like empty.
     */
    private var notificationId: String? = ""
    private var type: String? = ""
    private var catId: String? = ""
    private var catName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_splash)
        getCurrentMode()

        // FIRST_TIME_OPEN is written true only after an API answer that shows no update, so until
        // then each launch checks the network at once with no timer.
        if (!(getPref(
                this,
                "FIRST_TIME_OPEN",
                false
            ))
        ) {
            checkInternet()
        } else {
            // A non-empty open-app key saved by an earlier run lets the ad start loading during
            // the wait.
            if (getPref(
                    this,
                    GOOGLE_OPEN_APP,
                    ""
                ) != ""
            ) {
                (application as AppControl).loadOpenAppAd(this@SplashActivity)
            }
            // Runs three seconds with a tick each second; onFinish then starts the same network
            // check that the first launch runs.
            countDownTimer = object :
                CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    isTimeComplete = false
                    countTime += countTime
                }

                override fun onFinish() {
                    isTimeComplete = true
                    checkInternet()

                }
            }.start()
        }
    }

    // Leaving with back before the timer ends stops it, so nothing more runs for this screen.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * The delay runs on a new thread so the main thread is not blocked, and the navigation is
     * posted back with runOnUiThread because activities are started from the main thread.
     */
    private fun startNextActivity(millis: Long) {
        try {
            val background = Thread {
                // The lambda has no receiver, so this is the activity; overlapping calls therefore
                // sleep one after another rather than together.
                synchronized(this) {
                    Thread.sleep(millis)
                    runOnUiThread {
                        finish()
                        // Example: extras holding NotificationId, id and categoryname, all
                        // non-empty, open the category screen; if any one is missing or empty,
                        // MainActivity opens instead. The type extra is not checked and is passed
                        // on even when null.
                        if (intent.extras != null) {
                            notificationId = intent.extras!!.getString("NotificationId")
                            type = intent.extras!!.getString("type")
                            catId = intent.extras!!.getString("id")
                            catName = intent.extras!!.getString("categoryname")
                            if (notificationId.isNullOrEmpty() || catId.isNullOrEmpty() || catName.isNullOrEmpty()) {
                                Log.e("TAG", "startNextActivity::::splaaaa ")
                                startActivity(
                                    Intent(
                                        this, MainActivity::class.java
                                    )
                                )
                            } else {
                                startActivity(Intent(this, WallpaperByCategoryActivity::class.java)
                                        .putExtra("IsFrom", "FromNotification")
                                        .putExtra("NotificationId", notificationId)
                                        .putExtra("type", type)
                                        .putExtra("CAT_NAME_NOTIFICATION", catName)
                                        .putExtra("CAT_ID_NOTIFICATION", catId))

                            }
                        } else {
                            Log.e("TAG", "startNextActivity:ELSE:::::  ")
                            startActivity(
                                Intent(
                                    this,
                                    MainActivity::class.java
                                )
                            )
                        }
                    }
                }
            }
            background.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * FIRST_TIME reads true only before this has ever run, so Ui_Mode is set to true once and
     * later runs leave whatever value it has.
     */
    private fun getCurrentMode() {
        val context = baseContext
        if (getPref(
                context,
                "FIRST_TIME",
                true
            )
        ) {
            setPref(context, "FIRST_TIME", false)
            setPref(context, "Ui_Mode", true)
        }
    }

    /**
     * Exceptions are printed and swallowed, so a failure here leaves the splash screen showing
     * with nothing scheduled.
     */
    private fun checkInternet() {
        try {
            Log.e("Splash", "checkInternet")
            if (isOnline(this)) {
                callApi()
            } else {
                openInternetDialog(
                    this, this, true,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the internet dialog to repeat the connectivity check; this is the only listener
     * method that moves the flow on.
     */
    override fun onRetry() {
        checkInternet()
    }

    override fun onSuccess() {

    }

    override fun onCancel() {

    }

    /**
     * observeForever is not tied to this activity's lifecycle, so the block runs for every value
     * the LiveData emits, each time repeating the storing and navigation below.
     */
    private fun callApi() {
        try {
            Log.e("Splash", "checkInternet")

            if (isOnline(this)) {
                val res = ApiControl.getAdvertisementIds()
                res.observeForever(Observer setGoogleIds@{
                    // An empty list skips every setting and the update check and navigates at
                    // once.
                    if (it.size != 0) {
                        // A failure code in the first record likewise navigates at once, leaving
                        // any keys stored by earlier runs untouched.
                        if (it[0].statusCode == Constant.RESPONSE_FAILURE_CODE || it.size == 0) {
                            startNextActivity(0)
                            return@setGoogleIds
                        }
                        Log.e("Splash Screen res", Gson().toJson(it))
                        isTimeComplete = false
                        // Only "Enable" stores the ad keys; a key the server leaves out is stored
                        // as empty.
                        if (it[0].status == "Enable") {
                            // The advertise key, when present, is passed to setAdAppId; a null key
                            // skips that call.
                            it[0].advertiseKey?.let { it1 -> setAdAppId(it1) }
                            setPref(
                                this,
                                AD_TYPE_FB_GOOGLE,
                                it[0].advertisementType ?: ""
                            )
                            setPref(
                                this,
                                FB_BANNER,
                                it[0].facebookBanner ?: ""
                            )
                            setPref(
                                this,
                                FB_INTERSTITIAL,
                                it[0].facebookInterstitial ?: ""
                            )
                            setPref(
                                this,
                                GOOGLE_BANNER,
                                it[0].bannerKey ?: ""
                            )
                            setPref(
                                this,
                                GOOGLE_INTERSTITIAL,
                                it[0].interstitialKey ?: ""
                            )
                            setPref(
                                this,
                                GOOGLE_OPEN_APP,
                                it[0].googleOpenApp ?: ""
                            )
                            setPref(
                                this,
                                GOOGLE_NATIVE,
                                it[0].nativeAdvanced ?: ""
                            )
                            setPref(
                                this,
                                STATUS_ENABLE_DISABLE,
                                it[0].status ?: ""
                            )
                            try {
                                // The key is read back from preferences, so the ad starts loading
                                // only when the value just saved is non-empty; the try keeps a
                                // failing cast or ad load from stopping the navigation below.
                                if (getPref(
                                        this,
                                        GOOGLE_OPEN_APP,
                                        ""
                                    ) != ""
                                ) {
                                    (application as AppControl).loadOpenAppAd(this@SplashActivity)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            // Any other status replaces only the stored status; ad keys from an
                            // earlier enabled response stay in preferences.
                            setPref(
                                this,
                                STATUS_ENABLE_DISABLE,
                                it[0].status ?: ""
                            )
                        }

                        // A versionCode above 5 shows the update dialog, and navigation then
                        // depends on the dialog's buttons. A missing versionCode or force flag
                        // counts as no update and as not forced.
                        if ((it[0].versionCode ?: 0) > 5) {
                            // Example: versionCode 6 with isForceFullyUpdate null shows the
                            // cancellable dialog; FIRST_TIME_OPEN is not set on this path, so the
                            // next launch still skips the timer.
                            showUpdateDialog(it[0].isForceFullyUpdate == true)
                        } else {
                            if (!(getPref(
                                    this,
                                    "FIRST_TIME_OPEN",
                                    false
                                ))
                            ) {
                                // Example: first launch with versionCode 3: the flag becomes true
                                // and navigation waits 4000 ms, while the next launch takes the
                                // three-second timer path instead.
                                setPref(
                                    this,
                                    "FIRST_TIME_OPEN",
                                    true
                                )
                                startNextActivity(4000)
                            } else {
                                if (!isTimeComplete) {
                                    startNextActivity(0)
                                }
                            }
                        }
                    } else {
                        startNextActivity(0)
                    }
                })
            } else {
                Toast.makeText(this, "No Internet access", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * A forced update gets the critical message and no Cancel button, so Update is the only way
     * out; a normal update also offers Cancel, which continues to the next screen.
     */
    private fun showUpdateDialog(forceFullyUpdate: Boolean) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(R.string.update)
        if (forceFullyUpdate) {
            alert.setMessage(R.string.critical_update_msg)
        } else {
            alert.setMessage(R.string.update_msg)

        }
        alert.setPositiveButton(R.string.btn_update) { dialog, which ->
            val appPackageName = packageName // getPackageName() from Context or Activity object
            try {
                // The market URI needs an installed store app; without one
                // ActivityNotFoundException is thrown and the store's web page opens instead.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
            dialog.dismiss()
            // This screen closes without calling startNextActivity, so the user lands in the store
            // rather than in the app.
            finish()
        }
        if (!forceFullyUpdate) {
            alert.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                dialog.cancel()
                startNextActivity(
                    0
                )
            }
        }
        alert.create().apply {
            // Back presses and outside taps do not close the dialog, so one of its buttons must be
            // chosen.
            setCancelable(false)
            show()
        }
    }

    /**
     * Reads the package's manifest meta-data and puts the server's key under the ads application
     * id name, logging the value before and after.
     */
    private fun setAdAppId(applicationId: String) {
        try {
            val info = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            // bundle and info.metaData are the same object, so the second log shows the new value.
            val bundle = info.metaData
            Log.d(
                "SplashActivity ==>",
                "Before Api Key::::: " + bundle.getString("com.google.android.gms.ads.APPLICATION_ID")
            )
            info.metaData.putString(
                "com.google.android.gms.ads.APPLICATION_ID",
                applicationId
            )
            Log.d(
                "SplashActivity ==>",
                "After Api Key:::::: " + bundle.getString("com.google.android.gms.ads.APPLICATION_ID")
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("SplashActivity ==>", "Failed to load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            // A package with no meta-data leaves metaData null, and the resulting
            // NullPointerException is only logged.
            Log.e("SplashActivity ==>", "Failed to load meta-data, NullPointer: " + e.message)
        }
    }


}
