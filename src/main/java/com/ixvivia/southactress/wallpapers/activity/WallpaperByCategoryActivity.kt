/*
 * Shows one category's wallpapers in a three-column grid, loading them page by page from the
 * server and opening the full-screen viewer when one is tapped. The screen can be opened from a
 * category list (IsFrom "wallapaper") or from a notification (IsFrom "FromNotification"); a
 * notification opening also reports a click for the notification id. Each page request goes
 * through ApiControl.getNewWallpaperByCat, which reports back through the WallByCategory setters
 * isSuccess, totalCount, pageNo and hasNext, and then through ImagesArray. EndlessListRecycler
 * drives the later page requests, locked while a request is out and released when a page arrives.
 * initDefine must run before any of these callbacks, since it binds the lateinit views and the
 * adapter they use.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordanex.utils.EndlessListRecycler
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.adapter.WallPaperAdapter
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.interfaces.AdsCallback
import com.ixvivia.southactress.wallpapers.interfaces.WallByCategory
import com.ixvivia.southactress.wallpapers.model.ModelWallpaper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.new_model.NotificationClick
import com.ixvivia.southactress.wallpapers.retrofit.ApiClient
import com.ixvivia.southactress.wallpapers.retrofit.ApiControl
import com.ixvivia.southactress.wallpapers.retrofit.ApiInterface
import com.ixvivia.southactress.wallpapers.utils.Preference
import com.ixvivia.southactress.wallpapers.utils.Utils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Implements WallByCategory so that ApiControl can hand results back to this activity by assigning
 * its properties and calling ImagesArray.
 */
class WallpaperByCategoryActivity : BaseActivity(), WallByCategory {
    private lateinit var context: Context
    private lateinit var wallpaperAdapter: WallPaperAdapter

    private lateinit var rvCategoryImage: RecyclerView
    private var endlessList: EndlessListRecycler? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * The page number sent with the next request. It starts at "1" and is then replaced by
     * whatever the pageNo setter receives. fillData calls toInt on it, so it must always hold
     * digits.
     */
    private var indexNo = "1"
    private var isApiRunning = false;
    /**
     * The last value given to the isSuccess setter. ImagesArray reads it to decide whether to add
     * the page or stop paging, so it relies on isSuccess being set first for the same response.
     */
    private var isSuccessResult = false;
    private lateinit var tvNoFound: TextView
    private lateinit var tvInternet: TextView
    private lateinit var llNoInternet: LinearLayout
    private lateinit var txtRetry: TextView
    /**
     * Holds the raw hasNext value from the last response.
     */
    private var isLastIndex = "";
    /**
     * The total count from the server, kept only to pass on to FullActivity.
     */
    private var TOTAL_COUNT = ""
    private var cateId = ""
    private var cateName = ""
    private var apiInterface: ApiInterface? = null;
    /**
     * The most recent notification-click request; both click-count methods overwrite it.
     */
    private var call: Call<NotificationClick>? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_by_category)
        context = this@WallpaperByCategoryActivity
        supportActionBar!!.hide()
        // A banner is loaded only when the status preference is "Enable", using Google or Facebook
        // according to the ad-type preference. If ads are disabled, both banner containers are
        // hidden. If ads are enabled but the type matches neither, no banner is loaded and the
        // containers keep their layout visibility.
        if (Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, "") == "Enable"
            && Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE
        ) {
            CommonConstantAd.loadBannerGoogleAd(context, findViewById(R.id.llAdView))
        } else if (Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, "") == "Enable"
            && Preference.getPref(
                context,
                Constant.AD_TYPE_FB_GOOGLE,
                ""
            ) == Constant.AD_FACEBOOK
        ) {
            CommonConstantAd.loadBannerFacebookAd(context, findViewById(R.id.llAdViewFacebook))
        } else {
            findViewById<RelativeLayout>(R.id.llAdView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAdViewFacebook).visibility = View.GONE
        }
        // If the extras are absent or IsFrom matches neither known value, initDefine and
        // initAction never run. The views stay unbound and no request is made.
        initIntentParam()
        Log.e("TAG", "onCreate::::WALL::: ")
    }

    private fun initIntentParam() {
        if (intent.extras != null) {
            // A notification can arrive in two shapes: a JSON string in "notificationData", taken
            // when the "data" extra is non-empty, or flat string extras.
            if (intent?.extras!!.containsKey("IsFrom") && intent?.getStringExtra("IsFrom")
                    .equals("FromNotification")
            ) {
                //Condition Default
                if (!intent?.getStringExtra("data").isNullOrEmpty()) {
                    val notificationData = intent?.getStringExtra("notificationData")!!
                    // The JSONObject constructor throws on malformed text, and nothing here
                    // catches it. optString returns "" for missing keys, so absent fields become
                    // empty strings.
                    val jObjNotificationData = JSONObject(notificationData)
                    val NotificationId = jObjNotificationData.optString("NotificationId")
                    val type = jObjNotificationData.optString("type")
                    val CAT_ID_NOTIFICATION = jObjNotificationData.optString("id")
                    val CAT_NAME_NOTIFICATION = jObjNotificationData.optString("categoryname")

                    Log.e(
                        "TAG",
                        "Notification Data:::   " + NotificationId + "  " + type + "  " + CAT_ID_NOTIFICATION + "  " + CAT_NAME_NOTIFICATION
                    )
                    // A click is reported only for type "App" or "Category". Any other type still
                    // loads the grid for the given category.
                    if (type == "App") {
                        callNotificationClickApp(NotificationId)
                    } else if (type == "Category") {
                        callNotificationClickCategory(NotificationId)
                    }

                    initDefine(CAT_ID_NOTIFICATION, CAT_NAME_NOTIFICATION)
                    initAction()

                    //ACTUAL Intent
                } else if (!intent?.getStringExtra("NotificationId").isNullOrEmpty()
                    && !intent?.getStringExtra("type").isNullOrEmpty()
                ) {
                    // These are force-unwrapped. Only NotificationId and type were checked, so a
                    // missing category extra throws here.
                    val NOTIFICATIONid = intent?.getStringExtra("NotificationId")!!
                    val TYPE_OF_PAGE = intent?.getStringExtra("type")!!
                    val CAT_ID_NOTIFICATION = intent?.getStringExtra("CAT_ID_NOTIFICATION")!!
                    val CAT_NAME_NOTIFICATION = intent?.getStringExtra("CAT_NAME_NOTIFICATION")!!
                    Log.e(
                        "TAG",
                        "initIntentParam:::::::NOTIFICATIONIS:::: " + NOTIFICATIONid + " " + TYPE_OF_PAGE + "  " + CAT_ID_NOTIFICATION + "  " + CAT_NAME_NOTIFICATION
                    )

                    if (TYPE_OF_PAGE == "App") {
                        callNotificationClickApp(NOTIFICATIONid)
                    } else if (TYPE_OF_PAGE == "Category") {
                        callNotificationClickCategory(NOTIFICATIONid)
                    }

                    initDefine(CAT_ID_NOTIFICATION, CAT_NAME_NOTIFICATION)
                    initAction()
                }
            } else if (intent?.extras!!.containsKey("IsFrom") && intent?.getStringExtra("IsFrom")
                    .equals("wallapaper")
            ) {
                // Opened from the category list: the id and name come from "cate_id" and
                // "cate_name", and both must be present.
                cateId = intent?.getStringExtra("cate_id")!!
                cateName = intent?.getStringExtra("cate_name")!!
                initDefine(cateId, cateName)
                initAction()
            }
        }
    }

    //NOTIFICATION CLICK COUNT
    private fun callNotificationClickCategory(NOTIFICATIONid: String) {
        // The request is fire-and-forget. It is enqueued asynchronously and both callbacks are
        // empty, so neither success nor failure changes the screen.
        val mRetrofit: Retrofit = ApiClient().getClient()!!
        apiInterface = mRetrofit.create(ApiInterface::class.java)
        call = apiInterface!!.notificationClickCategory(NOTIFICATIONid)
        call!!.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {}
            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {}
        })
    }

    private fun callNotificationClickApp(NOTIFICATIONid: String) {
        val mRetrofit: Retrofit = ApiClient().getClient()!!
        apiInterface = mRetrofit.create(ApiInterface::class.java)
        call = apiInterface!!.notificationClickApp(NOTIFICATIONid)
        call!!.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {}
            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {}
        })
    }


    /**
     * Binds the views, stores the category and builds the adapter, the grid and the endless list,
     * then requests page indexNo, or shows the offline state when there is no connection.
     */
    private fun initDefine(CAT_ID_NOTIFICATION: String, CAT_NAME_NOTIFICATION: String) {
        rvCategoryImage = findViewById(R.id.rvCategoryImage)
        llNoInternet = findViewById(R.id.llNoInternet)
        txtRetry = findViewById(R.id.txtRetry)
        tvInternet = findViewById(R.id.tvInternet)
        tvNoFound = findViewById(R.id.tvNoFound)
        cateId = CAT_ID_NOTIFICATION
        cateName = CAT_NAME_NOTIFICATION

        Log.e(
            "TAG",
            "initDefine::::Data Cat  " + CAT_ID_NOTIFICATION + "  " + CAT_NAME_NOTIFICATION
        )
        findViewById<ImageView>(R.id.ivInfo).visibility = View.INVISIBLE
        layoutManager = GridLayoutManager(context, 3)
        rvCategoryImage.setLayoutManager(layoutManager)
        wallpaperAdapter = WallPaperAdapter(context, object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {
                // The stored counter gates interstitials. Starting at 1, the first tap shows an ad
                // and stores 2. Taps that see 2 through 9 only increment the counter, so the tap
                // that sees 10 shows an ad again and resets it to 2. Ads therefore fall on taps 1,
                // 10, 19 and so on. A stored value above 10 is reset to 0, which the next tap
                // raises to 1.
                var countPref = Preference.getPref(context, Constant.IMAGE_CLICK_COUNT, 1)
                Log.e("TAG", "onItemClickListener:::::countcountcount Wall category wise:::  " + countPref)
                if (countPref == 1 || countPref == 10) {
                    // Only Google interstitials are shown. With Facebook or disabled ads, the
                    // viewer opens directly, but the counter is still reset to 2.
                    if (Preference.getPref(
                            context,
                            Constant.AD_TYPE_FB_GOOGLE,
                            ""
                        ) == Constant.AD_GOOGLE && (Preference.getPref(
                            context,
                            Constant.STATUS_ENABLE_DISABLE,
                            ""
                        ) == "Enable")
                    ) {
                        CommonConstantAd.showInterstitialAdsGoogle(context, object : AdsCallback {
                            override fun onLoaded() {}
                            override fun adLoadingFailed() {}
                            override fun adClose() {}
                            override fun startNextScreen() {
                                // Navigation happens only when CommonConstantAd calls
                                // startNextScreen, so the tap opens nothing until the ad flow
                                // calls it back.
                                moveFullScreen(pos)
                            }
                        })
                    } else {
                        moveFullScreen(pos)
                    }
                    countPref = 2
                    Preference.setPref(context, Constant.IMAGE_CLICK_COUNT, countPref)
                } else {
                    if (countPref < 10) {
                        countPref += 1
                        Preference.setPref(context, Constant.IMAGE_CLICK_COUNT, countPref)
                    } else {
                        countPref = 0
                        Preference.setPref(context, Constant.IMAGE_CLICK_COUNT, countPref)
                    }
                    moveFullScreen(pos)
                }

            }
        })
        rvCategoryImage.adapter = wallpaperAdapter
        initEndlessList()
        if (Utils.isOnline(context)) {
            // The lock keeps the endless list from requesting more pages while this first request
            // is out. ImagesArray releases it when the page succeeds.
            endlessList!!.lockMoreLoading()
            ApiControl.getNewWallpaperByCat(this, indexNo, this, true, cateId)
        } else {
            noInternet()
        }
    }

    fun moveFullScreen(pos: Int) {
        // The adapter's list is handed over through the static Constant field, not the intent. The
        // extras carry the category and the paging state to FullActivity.
        Constant.arrOfCategoryWallpaper = wallpaperAdapter.data
        val i = Intent(context, FullActivity::class.java)
        i.putExtra(Constant.ITEM_POSITION, pos)
        i.putExtra(Constant.NESTED_POSITION, 0)
        i.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_CATE_WISE)
        i.putExtra("cate_id", cateId)
        i.putExtra("cate_name", cateName)
        i.putExtra("has_record", hasNext)
        i.putExtra("pagi_return", indexNo)
        i.putExtra("TOTAL_COUNT", TOTAL_COUNT)
        startActivity(i)
    }

    //region no internet
    private fun noInternet() {
        // noInternet and noDataFound share the llNoInternet container and differ in which message
        // shows and whether Retry is offered. The no-data state hides Retry.
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvCategoryImage.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }
    //endregion

    private fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        txtRetry.visibility = View.GONE
        rvCategoryImage.visibility = View.GONE
    }

    private fun initAction() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        txtRetry.setOnClickListener {
            if (Utils.isOnline(context)) {
                // Retry requests the same indexNo again with the initial-load flag. It does not
                // lock the endless list.
                ApiControl.getNewWallpaperByCat(this, indexNo, this, true, cateId)
            } else {
                noInternet()
                Toast.makeText(context, context.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.ivInfo).setOnClickListener {
            try {
                startActivity(Intent(this, PDFReaderActivity::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs first for each response. It hides the loader and records the result. On failure the
     * no-data state shows only when nothing has loaded yet, so earlier pages stay on screen. On
     * success it undoes the offline or no-data state.
     */
    override var isSuccess: Boolean
        get() = TODO("not implemented")
        set(value) {
            findViewById<RelativeLayout>(R.id.rltLoader).visibility = View.GONE
            isApiRunning = false
            isSuccessResult = value
            if (!isSuccessResult) {
                if (wallpaperAdapter.getItemCount() <= 0) {
                    noDataFound()
                }
            } else {
                llNoInternet.visibility = View.GONE
                rvCategoryImage.visibility = View.VISIBLE
            }
        }

    override var totalCount: String
        get() = ""
        set(value) {
            // The title is set here, so the category name appears only once a response has
            // arrived.
            TOTAL_COUNT = value
            findViewById<TextView>(R.id.tvCateName).text = cateName
        }

    override var pageNo: String
        get() = ""
        set(value) {
            // A non-empty value becomes the next page to request. An empty value stops further
            // loading.
            if (!value.isEmpty()) {
                indexNo = value
            } else if (value == "") {
                endlessList!!.disableLoadMore()
            }
        }

    override var hasNext: String
        get() = ""
        set(value) {
            isLastIndex = value
            // Any value other than exactly "Yes", such as "No" or "", disables further loading for
            // good.
            if (value != "Yes") {
                endlessList!!.disableLoadMore()
            }
        }

    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        // On success the lock is released so the next scroll can fetch more. On failure paging
        // stops, and the no-data state shows only when the grid is empty.
        if (isSuccessResult) {
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            endlessList!!.disableLoadMore()
            if (wallpaperAdapter.getItemCount() <= 0) {
                noDataFound()
            }
        }
    }

    private fun fillData(arrDataHistory: ArrayList<ImagesDataModel.Result>) {
        if (arrDataHistory.size > 0) {
            // The page number goes to the adapter with the rows. It is whatever indexNo holds at
            // this point, which depends on when the pageNo setter ran for this response.
            wallpaperAdapter.addAll(arrDataHistory, indexNo.toInt())
        } else if (wallpaperAdapter.getItemCount() <= 0) {
            // An empty later page leaves the wallpapers already shown on screen.
            noDataFound()
        }
    }


    private fun initEndlessList() {
        // Uses the same GridLayoutManager as the grid, so initDefine must create it first.
        endlessList = EndlessListRecycler(rvCategoryImage, layoutManager!!)
        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onToggleBackToTop(lastItemInLastScreen: Boolean) {}
            override fun onLoadMore() {
              // Each scroll-triggered load shows the loader, locks further loads and requests
              // indexNo with the flag set to false, unlike the initial and retry loads. The loader
              // is hidden again in the isSuccess setter.
              findViewById<RelativeLayout>(R.id.rltLoader).visibility = View.VISIBLE
                endlessList!!.lockMoreLoading()
                ApiControl.getNewWallpaperByCat(
                    this@WallpaperByCategoryActivity,
                    indexNo,
                    this@WallpaperByCategoryActivity,
                    false,
                    cateId
                )
            }

        })
    }

    override fun onBackPressed() {
        // When opened from a notification, Back starts MainActivity and finishes this screen
        // instead of simply popping it. The extras are force-unwrapped here, so launching without
        // extras makes Back throw.
        if (intent?.extras!!.containsKey("IsFrom") && intent?.getStringExtra("IsFrom")
                .equals("FromNotification")
        ) {
            Log.e("TAG", "onBackPressed::::::: ")
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {
    }
}
