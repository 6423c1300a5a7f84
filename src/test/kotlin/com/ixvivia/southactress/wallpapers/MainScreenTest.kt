/*
 * Drives MainActivity under Robolectric against the test `server` and checks the tab pager, the
 * banner picked by the stored ad preferences, launches from notification intents, each drawer row
 * and the back-press exit sheet. Each test writes its ad preferences and
 * Constant.FRAGMENT_POSITION before calling launchMain, because building and setup happen in one
 * step there. forgetOldActivities runs before and after every test, so a night-mode switch in one
 * test cannot reach activities built by another. Results that arrive later, such as an ad load
 * failing, a click report reaching the server or the drawer closing, are awaited with waitUntil
 * and not asserted at once.
 */
package com.ixvivia.southactress.wallpapers

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.ixvivia.southactress.wallpapers.activity.DisclaimerActivity
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.PrivacyPolicyActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.adapter.ViewPagerAdapter
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.customclass.AppControl
import com.ixvivia.southactress.wallpapers.fragment.CategoryFragment
import com.ixvivia.southactress.wallpapers.fragment.FavoriteFragment
import com.ixvivia.southactress.wallpapers.fragment.PopularFragment
import com.ixvivia.southactress.wallpapers.fragment.RecentFragment
import com.ixvivia.southactress.wallpapers.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen: its tabs, banner, notification launch, drawer menu and exit. */
class MainScreenTest : AppTest() {
    /**
     * A getter, so every use calls getApplication again and returns the application of the current
     * test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Writes the two preferences the screens read for ads. In these tests status is "Enable" or
     * "Disable", and type is Constant.AD_GOOGLE or Constant.AD_FACEBOOK.
     */
    private fun ads(status: String, type: String) {
        Preference.setPref(app, Constant.STATUS_ENABLE_DISABLE, status)
        Preference.setPref(app, Constant.AD_TYPE_FB_GOOGLE, type)
    }

    /**
     * The starting tab goes through the shared Constant.FRAGMENT_POSITION before the build, and
     * setup() then runs create, start and resume. Example: page = 2 opens on the Categories tab,
     * as the first test asserts. A null intent is passed straight to buildActivity.
     */
    private fun launchMain(page: Int = 0, intent: Intent? = null): MainActivity {
        Constant.FRAGMENT_POSITION = page
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * A change of night mode recreates every AppCompat activity still registered, also those that
     * earlier tests left behind (which cannot be recreated any more): forget them, and leave the
     * mode as AppControl sets it by default.
     */
    @Before
    @After
    fun forgetOldActivities() {
        // Reflection on a private static field of AppCompatDelegate. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in this hook.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        field.isAccessible = true
        (field.get(null) as MutableCollection<*>).clear()
        // This runs after the clear, so the mode change finds no registered activities to
        // recreate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Builds the intent MainActivity gets from a notification tap. "IsFrom" marks where it came
     * from, and each pair becomes a string extra. Tests can pass either the JSON "data" and
     * "notificationData" pair or flat extras.
     */
    private fun fromNotification(vararg extras: Pair<String, String>) =
        Intent(app, MainActivity::class.java).putExtra("IsFrom", "FromNotification")
            .apply { extras.forEach { putExtra(it.first, it.second) } }

    /** Opens the drawer (no animation) and clicks the menu row showing [label]. */
    private fun MainActivity.clickMenu(label: String) {
        // false skips the animation, so the drawer is open at once without running any frames.
        drawerLayout.openDrawer(GravityCompat.START, false)
        val list = findViewById<ListView>(R.id.listOfMenuItem)
        // Finds the row by building each adapter view and matching its txtItem text against label.
        // first throws NoSuchElementException if no row shows label.
        val row = (0 until list.count).first {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.txtItem).text == label
        }
        // Clicks through the list's item click listener with a fresh row view, where position and
        // id both equal the row index.
        list.performItemClick(list.adapter.getView(row, null, list), row, row.toLong())
    }

    @Test
    fun mainScreenShowsTabsOnStoredPageWithGoogleBanner() {
        ads("Enable", Constant.AD_GOOGLE)
        val main = launchMain(page = 2)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val pager = main.findViewById<ViewPager>(R.id.viewPagerTab)
        // Titles are read from each tab's custom TextView, not from the tab's own text.
        assertEquals(
            listOf("Popular", "Recent", "Categories", "Favorite"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() }
        )
        // The pager order must match the tab order, so index 2 is CategoryFragment in both.
        assertEquals(
            listOf(PopularFragment::class, RecentFragment::class, CategoryFragment::class, FavoriteFragment::class),
            (0 until 4).map { (pager.adapter as ViewPagerAdapter).getItem(it)::class }
        )
        assertEquals(2, pager.currentItem)
        assertEquals(2, tabs.selectedTabPosition)
        assertEquals(View.VISIBLE, main.findViewById<SearchView>(R.id.searchView).visibility)

        val banner = main.findViewById<RelativeLayout>(R.id.llAdView)
        // With Google chosen, the Google AdView is added as the first child of llAdView.
        assertTrue(banner.getChildAt(0) is com.google.android.gms.ads.AdView)
        waitUntil { banner.visibility == View.GONE } // no ad here: the load fails
    }

    @Test
    fun aMainScreenOpenedAgainShowsProgressOnItself() {
        // Built here and not through launchMain, so this screen's controller can be paused,
        // stopped and destroyed afterwards.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the first screen's progress dialog has closed, so the next latest dialog can
        // only come from the second screen.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        first.pause().stop().destroy()

        val second = launchMain()
        // the loads' progress dialog, shown on the new screen and not on the closed one
        assertSame(second, (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    @Test
    fun bannerIsFacebookOrNoneByAdsConfig() {
        // With Facebook chosen, only the Facebook container gets an AdView and the Google
        // container stays empty. The Facebook container is hidden once its load fails.
        ads("Enable", Constant.AD_FACEBOOK)
        var main = launchMain()
        val facebook = main.findViewById<LinearLayout>(R.id.llAdViewFacebook)
        assertTrue(facebook.getChildAt(0) is com.facebook.ads.AdView)
        assertEquals(0, main.findViewById<RelativeLayout>(R.id.llAdView).childCount)
        waitUntil { facebook.visibility == View.GONE }

        // A disabled status wins over the type: neither container gets a child and both are
        // hidden.
        ads("Disable", Constant.AD_GOOGLE)
        main = launchMain()
        for (banner in listOf(main.findViewById<LinearLayout>(R.id.llAdViewFacebook), main.findViewById<RelativeLayout>(R.id.llAdView))) {
            assertEquals(View.GONE, banner.visibility)
            assertEquals(0, banner.childCount)
        }
    }

    @Test
    fun notificationLaunchReportsClickAndOpensItsCategory() {
        // "data" carries the category id and name. "notificationData" carries the id and type that
        // the click report is filed under.
        val main = launchMain(intent = fromNotification(
            "data" to """{"title":"New","cat_id1":"3","cat_name1":"Modern"}""",
            "notificationData" to """{"NotificationId":"41","type":"Category"}"""
        ))
        // server.clicks counts reports by type and notification id, here "category" and "41" from
        // notificationData.
        waitUntil { server.clicks("category", "41") == 1 }
        // Instead of only showing a tab, the main screen starts the category screen with cat_id1
        // passed on as "cate_id".
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WallpaperByCategoryActivity::class.java.name, started.component!!.className)
        assertEquals("3", started.getStringExtra("cate_id"))

        // Replays the started intent into a real activity. This checks that the name from the JSON
        // reaches the header and that the grid fills from the server.
        val screen = Robolectric.buildActivity(WallpaperByCategoryActivity::class.java, started).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.rvCategoryImage)
        waitUntil { grid.adapter?.itemCount == 8 }
        assertEquals("Modern", screen.findViewById<TextView>(R.id.tvCateName).text.toString())
        // Still one after the category screen has loaded, so opening it does not report the click
        // a second time.
        assertEquals(1, server.clicks("category", "41"))
    }

    @Test
    fun notificationLaunchWithoutCategoryOpensRecentOrStaysOnPage() {
        // Type "App" with no category fields: the click is reported, the pager moves to Recent
        // (index 1) and no other activity starts.
        var main = launchMain(intent = fromNotification(
            "data" to """{"title":"New wallpapers"}""",
            "notificationData" to """{"NotificationId":"42","type":"App"}"""
        ))
        waitUntil { server.clicks("app", "42") == 1 }
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem)
        assertNull(shadowOf(main).nextStartedActivity)

        // Flat extras with no "data" JSON. The click is still reported under "category" and "43",
        // but the pager stays on page 0, the launchMain default.
        main = launchMain(intent = fromNotification("NotificationId" to "43", "type" to "Category"))
        waitUntil { server.clicks("category", "43") == 1 }
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem)
    }

    @Test
    fun drawerMenuItemsDoTheirActions() {
        val main = launchMain()
        main.clickMenu("Home")
        // A 1x1 canvas the window is drawn into on every check, so the closing drawer's layout and
        // drawing run while the test waits.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitUntil { main.window.decorView.draw(frame); !main.drawerLayout.isDrawerOpen(GravityCompat.START) }
        // Home only closes the drawer and starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)

        // Share is wrapped in a chooser. The ACTION_SEND inside it carries the store link built
        // from the app's own package name.
        main.clickMenu("Share with Friends")
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))

        // Feedback is a direct ACTION_SEND pinned to one mail app's package, with no chooser.
        main.clickMenu("Send Feedback")
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("com.google.android.gm", mail.`package`)

        // Rate Us opens the market: scheme with the same package name.
        main.clickMenu("Rate Us")
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=${app.packageName}", rate.dataString)

        // Each policy row starts its own page. The started intent is built into that activity, and
        // the WebView's last loaded URL must equal the page's string resource.
        for ((label, page, url) in listOf(
            Triple("Privacy Policy", PrivacyPolicyActivity::class.java, R.string.privacy_policy_url),
            Triple("Disclaimer", DisclaimerActivity::class.java, R.string.disclaimer_url)
        )) {
            main.clickMenu(label)
            val started = shadowOf(main).nextStartedActivity
            assertEquals(page.name, started.component!!.className)
            val web = Robolectric.buildActivity(page, started).setup().get().findViewById<WebView>(R.id.webView)
            assertEquals(app.getString(url), shadowOf(web).lastLoadedUrl)
        }

        // Dark mode both stores "Ui_Mode" = true and switches the default night mode.
        // forgetOldActivities keeps the switch from recreating earlier screens and resets the mode
        // after the test.
        main.clickMenu("Dark mode")
        assertTrue(Preference.getPref(app, "Ui_Mode", false))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun lightModeItemTurnsNightModeOff() {
        // Stored as true and applied through AppControl before launch, so the menu offers "Light
        // mode" when the screen opens.
        Preference.setPref(app, "Ui_Mode", true)
        (app as AppControl).changeAppMode()
        val main = launchMain()
        main.clickMenu("Light mode")
        // The default passed here is true, so this passes only if false was actually written.
        assertFalse(Preference.getPref(app, "Ui_Mode", true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun policyPagesOfflineOnlyToast() {
        val main = launchMain()
        // The network is removed after launch, so setup's loads still ran online and only the menu
        // clicks see no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        for (label in listOf("Privacy Policy", "Disclaimer")) {
            // Reset on each pass, so the second label's toast cannot be confused with the first
            // one.
            ShadowToast.reset()
            main.clickMenu(label)
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(main).nextStartedActivity)
        }
    }

    @Test
    fun backCollapsesSearchThenExitSheetLeavesApp() {
        ads("Enable", Constant.AD_GOOGLE)
        val main = launchMain(page = 2)
        val search = main.findViewById<SearchView>(R.id.searchView)
        // Expanding the search view makes the first back press collapse it instead of opening the
        // exit sheet.
        search.isIconified = false
        main.onBackPressed()
        assertTrue(search.isIconified)
        assertTrue(ShadowDialog.getShownDialogs().none { it is BottomSheetDialog })

        main.onBackPressed()
        // single also fails if more than one exit sheet is shown.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>().single()
        assertTrue(sheet.isShowing)
        val nativeAd = sheet.findViewById<TemplateView>(R.id.nativeAd)!!
        waitUntil { nativeAd.visibility == View.GONE } // no native ad here
        // Back to the launcher: it starts the home intent and finishes the activity, as the
        // assertions below check.
        sheet.findViewById<TextView>(R.id.txtBack)!!.performClick()
        val home = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(main.isFinishing)
    }
}
