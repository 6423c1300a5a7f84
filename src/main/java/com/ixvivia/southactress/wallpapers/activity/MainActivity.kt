/*
 * Home screen of the wallpaper app: a four-page tabbed pager, a search bar that filters only the
 * category page, banner and app-open ads chosen by stored preferences, and handling for launches
 * from a notification. onCreate runs initIntentParam before initDefine, because the notification
 * path may write Constant.FRAGMENT_POSITION and initDefine reads it to pick the opening tab.
 * onPageSelected writes that same static on every swipe, so the next creation of this screen opens
 * on the last page shown. Each onResume empties the app's DCIM external files folder and, when
 * Google ads are enabled, preloads an interstitial.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.adapter.ViewPagerAdapter
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.customclass.AppControl
import com.ixvivia.southactress.wallpapers.fragment.CategoryFragment
import com.ixvivia.southactress.wallpapers.fragment.FavoriteFragment
import com.ixvivia.southactress.wallpapers.fragment.PopularFragment
import com.ixvivia.southactress.wallpapers.fragment.RecentFragment
import com.ixvivia.southactress.wallpapers.new_model.NotificationClick
import com.ixvivia.southactress.wallpapers.retrofit.ApiClient
import com.ixvivia.southactress.wallpapers.retrofit.ApiInterface
import com.ixvivia.southactress.wallpapers.utils.Preference
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the query and page-change listeners itself, so initDefine registers this activity on
 * the search view and the pager.
 */
class MainActivity : BaseActivity(), SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {

    /**
     * Set in initDefine; the query and page callbacks read it and depend on onCreate having run
     * first.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    private lateinit var apiInterface: ApiInterface
    /**
     * Reassigned by each notification-click request, so only the latest call is held.
     */
    private lateinit var call: Call<NotificationClick>

    lateinit var context: Context

    /**
     * Only delegates to the superclass; no locale or font wrapping is applied here.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // This screen's own context, so no closed screen is kept in a static.
        context = this

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()

        // A Firebase setup exception is caught and printed so onCreate still goes on to the ads
        // and tabs.
        try {
            subscribeToFirebaseTopic()

            // Fetch the Firebase instance id
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This order matters: initDefine selects the tab from Constant.FRAGMENT_POSITION, which
        // initIntentParam may set to 1 (Recent).
        initIntentParam(this)
        initDefine()

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this@MainActivity) {}

        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(this)
        // Written true on the first launch; nothing in this screen reads it back.
        if (!sharedPreference.getBoolean("firstTime", false)) {
            val editor = sharedPreference.edit()
            editor.putBoolean("firstTime", true)
            editor.apply()
        }


        // Resets the shared wallpaper id list to empty each time this screen is created.
        Constant.arrOfWallId = ArrayList()


        //################## Facebook - Google Banner AD Load #######################
        val adStatus = Preference.getPref(context, Constant.STATUS_ENABLE_DISABLE, "")
        val adType = Preference.getPref(context, Constant.AD_TYPE_FB_GOOGLE, "")
        // Missing preferences read as "", so they fall to the last branch and hide both banner
        // containers; only the Google branch also tries the app-open ad.
        if (adStatus == "Enable" && adType == Constant.AD_GOOGLE) {
            val llAdView = findViewById<RelativeLayout>(R.id.llAdView)
            CommonConstantAd.loadBannerGoogleAd(context, llAdView)


            loadOpenAppAd()
        } else if (adStatus == "Enable" && adType == Constant.AD_FACEBOOK) {
            val llAdViewFacebook = findViewById<LinearLayout>(R.id.llAdViewFacebook)
            CommonConstantAd.loadBannerFacebookAd(context, llAdViewFacebook)
        } else {
            val llAdView = findViewById<RelativeLayout>(R.id.llAdView)
            val llAdViewFacebook = findViewById<LinearLayout>(R.id.llAdViewFacebook)
            llAdView.visibility = View.GONE
            llAdViewFacebook.visibility = View.GONE
        }


         val searchView = findViewById<SearchView>(R.id.searchView)
         // These ids belong to appcompat's own SearchView layout; the text, hint and both icons
         // are tinted black.
         val searchEditText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
         searchEditText.setTextColor(resources.getColor(R.color.colorBlack))
         searchEditText.setHintTextColor(resources.getColor(R.color.colorBlack))

         val closeButton = searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
         closeButton.setColorFilter(resources.getColor(R.color.colorBlack), android.graphics.PorterDuff.Mode.SRC_ATOP)

         val searchButton = searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_button)
         searchButton.setColorFilter(resources.getColor(R.color.colorBlack), android.graphics.PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Constant.IS_LOAD_OPEN_APP turns true only when AppControl reports the ad finished, so until
     * then every call asks again.
     */
    fun loadOpenAppAd() {
        if (!Constant.IS_LOAD_OPEN_APP) {
            val application = application as AppControl
            application.showAdIfAvailable(this, object : AppControl.OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    Constant.IS_LOAD_OPEN_APP = true
                }

            })
        }
    }

    /**
     * Depth first: children are deleted before their folder, and the first failed child returns
     * false with the rest left in place. Example: dir holding a.jpg and sub/b.jpg deletes a.jpg,
     * sub/b.jpg, sub, then dir.
     */
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * The outcome is only logged; a failed subscription is not retried here.
     */
    private fun subscribeToFirebaseTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("south_actress_wallpaper")
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.e("subScribeFirebaseTopic", ": Fail")
                    } else {
                        Log.e("subScribeFirebaseTopic", ": Success")
                    }
                }
    }

    /**
     * Acts only when IsFrom is "FromNotification". It accepts two payloads: JSON strings in "data"
     * and "notificationData", or flat NotificationId and type extras. With "data" present,
     * "notificationData" must also be present and both must parse as JSON, or this throws.
     */
    private fun initIntentParam(mContext: Context) {
        if (intent.extras != null && intent.extras!!.containsKey("IsFrom")) {
            val from = intent.getStringExtra("IsFrom")
            if (from == "FromNotification") {
                if (!intent.getStringExtra("data").isNullOrEmpty()) {
                    val data = intent.getStringExtra("data")!!
                    val notificationData = intent.getStringExtra("notificationData")!!
                    val jObjData = JSONObject(data)
                    val jObjNotificationData = JSONObject(notificationData)
                    val notificationId = jObjNotificationData.optString("NotificationId")
                    val type = jObjNotificationData.optString("type")
                    // Only "App" or "Category" send a click request; any other type sends none.
                    if (type == "App") {
                        callNotificationClickApp(notificationId)
                    } else if (type == "Category") {
                        callNotificationClickCategory(notificationId)
                    }
                    if (!jObjData.optString("cat_id1").isNullOrEmpty()) {
                        // A cat_id1 in the data opens that category's wallpapers on top of this
                        // screen; otherwise the home screen starts on Recent.
                        startActivity(Intent(context, WallpaperByCategoryActivity::class.java).putExtra("cate_id", jObjData.optString("cat_id1")).putExtra("cate_name", jObjData.optString("cat_name1")).putExtra("IsFrom", "wallapaper"))
                    } else {
                        Constant.FRAGMENT_POSITION = 1
                    }
                } else if (!intent.getStringExtra("NotificationId").isNullOrEmpty() && !intent.getStringExtra("type").isNullOrEmpty()) {
                    val notificationId = intent.getStringExtra("NotificationId")!!
                    val type = intent.getStringExtra("type")!!
                    if (type == "App") {
                        callNotificationClickApp(notificationId)
                    } else if (type == "Category") {
                        callNotificationClickCategory(notificationId)
                    }
                } else {
                    Constant.FRAGMENT_POSITION = 1
                }
            }
        }
    }

    /**
     * A new client is built for each call and the request runs asynchronously; both callbacks are
     * empty, so the outcome does not change this screen.
     */
    private fun callNotificationClickCategory(notificationId: String) {
        apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
        call = apiInterface.notificationClickCategory(notificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })
    }

    /**
     * Same pattern as the category request, against the app click endpoint.
     */
    private fun callNotificationClickApp(notificationId: String) {
        apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
        call = apiInterface.notificationClickApp(notificationId)
        call.enqueue(object : Callback<NotificationClick> {
            override fun onResponse(call: Call<NotificationClick>, response: Response<NotificationClick>) {
            }

            override fun onFailure(call: Call<NotificationClick>, t: Throwable) {
            }
        })
    }

    private fun initDefine() {

        // The search bar is collapsed before the drawer opens.
        ivMenu.setOnClickListener {
            closeSearchBar()
            drawerLayout.openDrawer(Gravity.START)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // A tab with no custom view yet throws on the !! and is caught, leaving its color as
            // it was.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    val tv = tab!!.customView!!.findViewById<TextView>(R.id.tab)
                    tv.setTextColor(resources.getColor(R.color.colorTabText))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    val tv = tab!!.customView!!.findViewById<TextView>(R.id.tab)
                    tv.setTextColor(resources.getColor(R.color.colorBlack))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Lets the expanded search field take the full toolbar width.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.setOnQueryTextListener(this)

        viewPagerTab.addOnPageChangeListener(this)
        viewPagerAdapter = ViewPagerAdapter(this, supportFragmentManager)
        // Page order fixes the indexes used elsewhere: 0 Popular, 1 Recent, 2 Categories, 3
        // Favorite.
        viewPagerAdapter.addFrag(PopularFragment())
        viewPagerAdapter.addFrag(RecentFragment())
        viewPagerAdapter.addFrag(CategoryFragment())
        viewPagerAdapter.addFrag(FavoriteFragment())
        viewPagerTab.adapter = viewPagerAdapter
        // With four pages, a limit of 3 keeps every page alive once created, so page 2 stays
        // reachable from the search callbacks.
        viewPagerTab.offscreenPageLimit = 3

        tabLayout.setupWithViewPager(viewPagerTab)
        viewPagerTab.currentItem = Constant.FRAGMENT_POSITION
        val tab = tabLayout.getTabAt(Constant.FRAGMENT_POSITION)
        if (tab != null) {
            val customView = tab.customView
            // Custom tab views are installed only by the loop below, so customView is null here
            // and the safe call skips it.
            customView?.isSelected = true
            tab.select()
        }

        val tabList = ArrayList<String>()
        tabList.add("Popular")
        tabList.add("Recent")
        tabList.add("Categories")
        tabList.add("Favorite")
        // Titles must match the addFrag order; getTabAt(i)!! assumes one tab per page.
        for (i in tabList.indices) {
            val tabView = LayoutInflater.from(this)
                    .inflate(R.layout.custom_tab, null) as TextView
            tabView.text = tabList[i]
            tabLayout.getTabAt(i)!!.customView = tabView
        }
    }

    /**
     * Setting isIconified to true collapses the field; errors are only printed.
     */
    private fun closeSearchBar() {
        try {
            if (searchView != null) {
                if (!searchView.isIconified) {
                    searchView.isIconified = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The pager's page 2, CategoryFragment, whichever page the screen opened on (the fragment
        // manager lists pages in the order they were created). The type and visibility check stops
        // other pages from receiving the query.
        val fragment = viewPagerAdapter.getRegisteredFragment(2)
        if (fragment is CategoryFragment && fragment.isVisible) {
            fragment.searchCategory(newText)
        }
        // True marks the change as handled by this listener.
        return true
    }

    /**
     * False leaves submission to SearchView's default handling, since filtering already follows
     * each text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Example: swiping from page 2 to 3 stores 3, collapses and hides the search bar (INVISIBLE
     * keeps its space), and clears the category filter with an empty query.
     */
    override fun onPageSelected(position: Int) {
        Constant.FRAGMENT_POSITION = position
        closeSearchBar()
        if (Constant.FRAGMENT_POSITION == 2) {
            searchView.visibility = View.VISIBLE
        } else {
            searchView.visibility = View.INVISIBLE
            val category = viewPagerAdapter.getItem(2) as CategoryFragment
            category.searchCategory("")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * An open search is collapsed first; otherwise the bottom sheet is shown and the activity is
     * not finished here.
     */
    override fun onBackPressed() {
        if (!searchView.isIconified) {
            closeSearchBar()
        } else {
            showBottomSheetDialog()
        }
    }

    /**
     * Sets or clears the given bits in the window flags. Example: flags 0b0110 with bits 0b0100
     * and on false gives 0b0010. Assigning the params back applies them to the window.
     */
    private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        try {
            val win = activity.window
            val winParams = win.attributes
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                winParams.flags = winParams.flags and bits.inv()
            }
            win.attributes = winParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears only Glide's disk cache; its memory cache is left as it is.
     */
    fun clearCache() {
        Glide.get(this).clearDiskCache()
    }

    override fun onResume() {
        // Runs on every return to this screen and deletes the DCIM folder itself, so any code that
        // saves there must recreate it.
        val mSaveDir: File? = getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (deleteDir(File("${mSaveDir?.absolutePath}${File.separator}"))) {
            Log.e("TAG", "onCreate:Delete :::  ")
        }
        //###########Google AD call before load ads ########
        if (Preference.getPref(this, Constant.STATUS_ENABLE_DISABLE, "") == "Enable" && Preference.getPref(this, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE) {
            CommonConstantAd.preloadGoogleInterstitialAd(this)
        }
        super.onResume()
    }
}
