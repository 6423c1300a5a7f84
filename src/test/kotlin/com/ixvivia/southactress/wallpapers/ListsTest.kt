/*
 * Exercises the wallpaper lists end to end under Robolectric against the local ApiServer:
 * MainActivity's Popular, Recent, Categories and Favorites pages, and WallpaperByCategoryActivity.
 * Each test clears the shared Constant lists and opens a screen on a chosen page. It then runs the
 * looper until the grid reaches the expected count and checks ids, visible views, the intents sent
 * to FullActivity and the request counts the server records. The expected numbers come from the
 * server's data: 45 wallpapers with ids 101 to 145, pages of 20, four categories, 22 wallpapers in
 * Classic and 5 in Outdoor.
 */
package com.ixvivia.southactress.wallpapers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixvivia.southactress.wallpapers.activity.FullActivity
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.adapter.CategoryAdapter
import com.ixvivia.southactress.wallpapers.adapter.ViewPagerAdapter
import com.ixvivia.southactress.wallpapers.adapter.WallPaperAdapter
import com.ixvivia.southactress.wallpapers.common.CustomProgressDialog
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.databases.DatabaseHelper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The wallpaper lists: Popular, Recent, Categories, Favorites and one category's wallpapers. */
class ListsTest : AppTest() {
    /**
     * Read on each use, so it is always the application of the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * These lists live in Constant for the whole process; without this reset, items from an
     * earlier test would still be there in the next one.
     */
    @Before
    fun clearLists() {
        Constant.arrOfPopular = ArrayList()
        Constant.arrOfRecent = ArrayList()
        Constant.arrOfFavorite = ArrayList()
        Constant.arrOfCategoryWallpaper = ArrayList()
    }

    /**
     * The page number goes into FRAGMENT_POSITION before the activity is created; the tests pass 0
     * for Popular, 1 for Recent and 2 for Categories.
     */
    private fun launchMain(page: Int): MainActivity {
        Constant.FRAGMENT_POSITION = page
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * requireView throws if the fragment returned by the adapter has no view.
     */
    private fun MainActivity.page(index: Int): View =
        (findViewById<ViewPager>(R.id.viewPagerTab).adapter as ViewPagerAdapter).getItem(index).requireView()

    /**
     * Each waitUntil with an always-true condition idles the main looper for 20 ms, so ten rounds
     * let posted layout and adapter work run.
     */
    private fun settle() = repeat(10) { waitUntil { true } }

    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * The cast to WallPaperAdapter means this works only on wallpaper grids, not on the category
     * list.
     */
    private fun RecyclerView.ids() = (adapter as WallPaperAdapter).data.map { it.id }

    /**
     * The row must already be laid out; !! fails the test if position pos has no view holder.
     */
    private fun RecyclerView.tap(pos: Int) = findViewHolderForAdapterPosition(pos)!!.itemView.performClick()

    /** A drag to the bottom of the grid, as a user's fling would end. */
    private fun RecyclerView.scrollToEnd() {
        // 100000 px is far past the end of any grid here, so the scroll stops at the bottom.
        scrollBy(0, 100000)
        settle()
    }

    /** The one viewer the last tap opened. */
    private fun Activity.openedViewer(): Intent {
        val started = shadowOf(this).nextStartedActivity
        assertEquals(FullActivity::class.java.name, started.component!!.className)
        // A second read must be null: the tap has to start exactly one activity.
        assertNull(shadowOf(this).nextStartedActivity)
        return started
    }

    /**
     * Gives one Boolean per view, in order, to compare with lists such as listOf(false, true).
     */
    private fun visible(vararg views: View) = views.map { it.visibility == View.VISIBLE }

    private fun openCategory(id: String, name: String): WallpaperByCategoryActivity {
        val intent = Intent(app, WallpaperByCategoryActivity::class.java)
            .putExtra("cate_id", id).putExtra("cate_name", name).putExtra("IsFrom", "wallapaper")
        return Robolectric.buildActivity(WallpaperByCategoryActivity::class.java, intent).setup().get()
    }

    @Test
    fun popularListsPagesAndOpensTheViewer() {
        val main = launchMain(0)
        val grid = main.findViewById<RecyclerView>(R.id.rvPopularWallPaper)
        // 20 is the size of the first page.
        waitUntil { grid.count() == 20 }
        settle()
        // Popular keeps the server's order, not id order, so 126, 107 and 133 come first.
        assertEquals(listOf(126, 107, 133), grid.ids().take(3))

        grid.tap(4)
        val viewer = main.openedViewer()
        // The viewer gets the tapped position, the list type, the next page to fetch as "2" and
        // the total count as "45".
        assertEquals(4, viewer.getIntExtra(Constant.ITEM_POSITION, -1))
        assertEquals(Constant.TYPE_POPULAR, viewer.getStringExtra(Constant.TYPE_OF_VIEW))
        assertEquals("2", viewer.getStringExtra("pagi_return"))
        assertEquals("45", viewer.getStringExtra("TOTAL_COUNT"))
        // The grid's items are also kept, in the same order, in Constant.arrOfPopular.
        assertEquals(grid.ids(), Constant.arrOfPopular.map { it.id })

        grid.scrollToEnd()
        waitUntil { grid.count() == 40 }
        // The query in the recorded path shows that page 2 was requested exactly once.
        assertEquals(1, server.requests("/api/wallpapers/popular/?page=2"))
    }

    @Test
    fun recentListsNewestFirstAndOpensTheViewer() {
        val main = launchMain(1)
        val grid = main.findViewById<RecyclerView>(R.id.rvRecentWall)
        waitUntil { grid.count() == 20 }
        settle()
        // Recent is newest first: page one holds ids 145 down to 126.
        assertEquals((145 downTo 126).toList(), grid.ids())

        grid.tap(2)
        val viewer = main.openedViewer()
        assertEquals(2, viewer.getIntExtra(Constant.ITEM_POSITION, -1))
        assertEquals(Constant.TYPE_RECENT, viewer.getStringExtra(Constant.TYPE_OF_VIEW))
        assertEquals("2", viewer.getStringExtra("pagi_return"))
        assertEquals("45", viewer.getStringExtra("TOTAL_COUNT"))
        // In 145, 144, 143 and on, position 2 holds 143.
        assertEquals(143, Constant.arrOfRecent[2].id)
    }

    @Test
    fun pagingFollowsNextUrlAppendsOnceAndStopsOnLastPage() {
        val main = launchMain(1)
        val grid = main.findViewById<RecyclerView>(R.id.rvRecentWall)
        waitUntil { grid.count() == 20 }
        settle()
        val inserted = ArrayList<Pair<Int, Int>>()
        // Registered after the first page, so only the inserts of later pages are recorded.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })

        // Two scroll events at the end before the answer: the lock lets only one request out.
        grid.scrollBy(0, 100000)
        // Moving back one pixel keeps the grid near its end and raises another scroll event before
        // the page 2 answer comes.
        grid.scrollBy(0, -1)
        waitUntil { grid.count() >= 40 }
        settle()
        assertEquals(1, server.requests("/api/wallpapers/recent/?page=2"))
        // Page 2 appends ids 125 down to 106, for 40 in all.
        assertEquals((145 downTo 106).toList(), grid.ids())

        grid.scrollToEnd()
        // The third page holds the last 5: 45 − 40.
        waitUntil { grid.count() == 45 }
        // The last page has no next URL: no more loading however far one scrolls.
        grid.scrollBy(0, -300)
        grid.scrollToEnd()
        assertEquals((145 downTo 101).toList(), grid.ids())
        // The count for the bare path covers every page, so 3 means pages 1, 2 and 3 and no fourth
        // request.
        assertEquals(3, server.requests("/api/wallpapers/recent/"))
        // Page 2 inserts 20 items at position 20 and page 3 inserts 5 at position 40, one insert
        // each.
        assertEquals(listOf(20 to 20, 40 to 5), inserted) // each page tells the grid all it adds
    }

    @Test
    fun laterPageThatFailsOrComesBackEmptyKeepsTheLoadedItems() {
        val main = launchMain(0)
        val page = main.page(0)
        val grid = page.findViewById<RecyclerView>(R.id.rvPopularWallPaper)
        waitUntil { grid.count() == 20 }
        settle()
        // With the server stopped, the page 2 request fails when it tries to connect.
        server.stop()
        grid.scrollBy(0, 100000)
        val loader = page.findViewById<View>(R.id.rltLoader)
        assertEquals(View.VISIBLE, loader.visibility) // page 2 asked for
        waitUntil { loader.visibility == View.GONE }
        // A failure on a later page keeps the grid shown, leaves the no-internet box hidden and
        // keeps the 20 loaded items.
        assertEquals(listOf(false, true), visible(page.findViewById(R.id.llNoInternet), grid))
        assertEquals(20, grid.count())

        // Classic holds 22: page 2 comes back empty once its last two are deleted.
        server.start()
        // BASE_URL is read again from the restarted server before the category screen builds its
        // client.
        Constant.BASE_URL = server.baseUrl
        val screen = openCategory("1", "Classic")
        val categoryGrid = screen.findViewById<RecyclerView>(R.id.rvCategoryImage)
        waitUntil { categoryGrid.count() == 20 }
        settle()
        // 105 and 101 are the two items on Classic's page 2, so deleting both leaves that page
        // empty.
        for (id in listOf(105, 101)) {
            val delete = URL(server.baseUrl + "api/wallpapers/delete/").openConnection() as HttpURLConnection
            delete.requestMethod = "POST"
            delete.doOutput = true
            // Sent as a form body with TYPE and w_id, the same shape as the app's deleteImage
            // call.
            delete.outputStream.use { it.write("TYPE=test&w_id=$id".toByteArray()) }
            assertEquals(200, delete.responseCode)
        }
        categoryGrid.scrollToEnd()
        // Waits until the empty page 2 has been asked for once before checking the screen.
        waitUntil { server.requests("/api/categories/1/wallpapers/?page=2") == 1 }
        settle()
        assertEquals(listOf(false, true), visible(screen.findViewById(R.id.llNoInternet), categoryGrid))
        assertEquals(20, categoryGrid.count())
    }

    @Test
    fun tapCounterTakesTheInterstitialPathOnOneAndTen() {
        // With ads enabled and the Google type chosen, each tap runs the click counter checked
        // below.
        Preference.setPref(app, Constant.STATUS_ENABLE_DISABLE, "Enable")
        Preference.setPref(app, Constant.AD_TYPE_FB_GOOGLE, Constant.AD_GOOGLE)
        val main = launchMain(0)
        val grid = main.findViewById<RecyclerView>(R.id.rvPopularWallPaper)
        waitUntil { grid.count() == 20 }
        settle()
        // Each tap must still open the viewer exactly once; the value returned is the counter
        // stored after the tap.
        fun tapAndCount(): Int {
            grid.tap(0)
            main.openedViewer()
            return Preference.getPref(app, Constant.IMAGE_CLICK_COUNT, -1)
        }

        assertEquals(2, tapAndCount()) // nothing stored counts as 1: interstitial path
        // From 2 the counter just goes up by one.
        assertEquals(3, tapAndCount())
        Preference.setPref(app, Constant.IMAGE_CLICK_COUNT, 9)
        // A stored 9 takes the usual step to 10.
        assertEquals(10, tapAndCount())
        assertEquals(2, tapAndCount()) // 10: interstitial path again
        Preference.setPref(app, Constant.IMAGE_CLICK_COUNT, 11)
        // From 11 the tap stores 0 rather than 12.
        assertEquals(0, tapAndCount())
    }

    @Test
    fun offlineListsShowNoInternetAndRetryLoads() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // A null activeNetworkInfo is what Utils.isOnline reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = launchMain(0)
        // Popular, Recent and Categories: no-internet box, its message, Retry, the grid
        val pages = listOf(
            Triple(0, R.id.llNoInternet, R.id.rvPopularWallPaper),
            Triple(1, R.id.llNoInternet, R.id.rvRecentWall),
            Triple(2, R.id.llNoInternetCat, R.id.rvCategory)
        ).map { (index, box, grid) ->
            main.page(index).run { listOf<View>(findViewById(box), findViewById(R.id.tvInternet), findViewById(R.id.txtRetry), findViewById(grid)) }
        }
        for ((box, message, retry, grid) in pages) {
            // Offline at start: the box, its message and Retry are shown, and the grid is not.
            assertEquals(listOf(true, true, true, false), visible(box, message, retry, grid))
            ShadowToast.reset()
            retry.performClick()
            // Retry while still offline only shows the no-internet toast and keeps the box up.
            assertEquals(app.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast())
            assertEquals(listOf(true, false), visible(box, grid))
        }
        // No page sent a request while offline.
        assertEquals(0, listOf("/api/wallpapers/popular/", "/api/wallpapers/recent/", "/api/categories/").sumOf { server.requests(it) })

        // Putting the saved network info back brings the device online for the second round of
        // Retry.
        shadowOf(cm).setActiveNetworkInfo(network)
        for ((box, _, retry, grid) in pages) {
            retry.performClick()
            waitUntil { (grid as RecyclerView).count() > 0 }
            assertEquals(listOf(false, true), visible(box, grid))
        }
        // Popular and Recent each show a page of 20, and Categories shows all 4.
        assertEquals(listOf(20, 20, 4), pages.map { (it[3] as RecyclerView).count() })
    }

    @Test
    fun serverFailureShowsNoDataView() {
        // The server is stopped before any screen opens, so every first load fails.
        server.stop()
        val main = launchMain(0)
        val category = openCategory("1", "Classic")
        for ((page, grid) in listOf(main.page(0) to R.id.rvPopularWallPaper, main.page(1) to R.id.rvRecentWall, category.window.decorView to R.id.rvCategoryImage)) {
            // Unlike the offline case, a failed request shows tvNoFound inside the box without the
            // message or Retry.
            waitUntil { page.findViewById<View>(R.id.tvNoFound).visibility == View.VISIBLE }
            assertEquals(
                listOf(true, false, false, false),
                visible(page.findViewById(R.id.llNoInternet), page.findViewById(R.id.tvInternet), page.findViewById(R.id.txtRetry), page.findViewById(grid))
            )
        }
        // pd is the shared progress dialog that AppTest resets before each test.
        assertFalse(CustomProgressDialog.pd!!.isShowing) // the category screen's progress ended too
    }

    @Test
    fun categoriesListSearchAndOpenCategory() {
        val main = launchMain(2)
        val grid = main.findViewById<RecyclerView>(R.id.rvCategory)
        // The server has four categories.
        waitUntil { grid.count() == 4 }
        settle()
        fun names() = (0 until grid.count()).map {
            grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvCellCateName).text.toString()
        }
        assertEquals(listOf("Classic", "Traditional", "Modern", "Outdoor"), names())

        // onQueryTextChange is called directly instead of typing into the search view; "mod"
        // matches only Modern.
        main.onQueryTextChange("mod")
        waitUntil { grid.count() == 1 }
        settle()
        assertEquals(listOf("Modern"), names())
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WallpaperByCategoryActivity::class.java.name, started.component!!.className)
        // Modern has id 3, passed as a string.
        assertEquals("3", started.getStringExtra("cate_id"))
        assertEquals("Modern", started.getStringExtra("cate_name"))
        assertEquals("wallapaper", started.getStringExtra("IsFrom"))
    }

    @Test
    fun categorySearchIgnoresCaseAndEmptyQueryRestoresAll() {
        val main = launchMain(2)
        val grid = main.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil { grid.count() == 4 }
        // "TRADI" matches Traditional even though the case differs.
        main.onQueryTextChange("TRADI")
        waitUntil { grid.count() == 1 }
        main.onQueryTextChange("O") // Traditional, Modern, Outdoor
        waitUntil { grid.count() == 3 }
        // No category name contains "zzz", so the list empties.
        main.onQueryTextChange("zzz")
        waitUntil { grid.count() == 0 }
        main.onQueryTextChange("")
        waitUntil { grid.count() == 4 }
        main.onQueryTextChange("mod")
        waitUntil { grid.count() == 1 }
        (grid.adapter as CategoryAdapter).filter!!.filter(null) // a null query restores all too
        waitUntil { grid.count() == 4 }
    }

    @Test
    fun favoritesComeFromDatabaseReloadOnResumeAndOpenTheViewer() {
        // Position 3 opens the Favorites page.
        Constant.FRAGMENT_POSITION = 3
        // The controller is kept so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val grid = main.findViewById<RecyclerView>(R.id.rvFavoriteWall)
        val placeholder = main.findViewById<View>(R.id.llNoFavorite)
        // With no favorites yet, the placeholder shows and the grid does not.
        assertEquals(listOf(true, false), visible(placeholder, grid))

        val db = DatabaseHelper(app)
        for (id in listOf(110, 120)) {
            // These are added through DatabaseHelper after the page was built, so only a resume
            // can bring them onto the grid.
            db.addFavorite(ImagesDataModel.Result().apply {
                this.id = id
                image = "${server.baseUrl}images/wallpapers/$id.png"
                thumbnail = "${server.baseUrl}images/thumbs/$id.png"
                imageId = ImagesDataModel.Result.ImageId().apply { categoryId = 4; categoryName = "Outdoor" }
            })
        }
        // Two resumes: if favorites were appended on each resume, the grid would hold four items.
        controller.pause().resume()
        controller.pause().resume()
        settle()
        assertEquals(listOf(120, 110), grid.ids()) // newest first, replaced rather than appended
        assertEquals(listOf(false, true), visible(placeholder, grid))

        grid.tap(1)
        val viewer = main.openedViewer()
        // Position 1 in newest-first order is 110, whose category is Outdoor.
        assertEquals(1, viewer.getIntExtra(Constant.ITEM_POSITION, -1))
        assertEquals(Constant.TYPE_FAVORITE, viewer.getStringExtra(Constant.TYPE_OF_VIEW))
        assertEquals("Outdoor", Constant.arrOfFavorite[1].imageId!!.categoryName)
    }

    @Test
    fun categoryWallpapersFromATilePageThroughOneCategory() {
        val screen = openCategory("1", "Classic")
        val grid = screen.findViewById<RecyclerView>(R.id.rvCategoryImage)
        waitUntil { grid.count() == 20 }
        settle()
        assertEquals("Classic", screen.findViewById<TextView>(R.id.tvCateName).text.toString())
        // Classic's first page starts with 145 and 144.
        assertEquals(listOf(145, 144), grid.ids().take(2))

        grid.scrollToEnd()
        // Page 2 adds the last two items, making 22 in all.
        waitUntil { grid.count() == 22 }
        assertEquals(listOf(105, 101), grid.ids().takeLast(2))
        assertEquals(1, server.requests("/api/categories/1/wallpapers/?page=2"))
    }

    @Test
    fun categoryWallpapersFromANotificationReportTheClickAndBackGoesHome() {
        // A notification gives the category through its own extras, with the id and name in
        // CAT_ID_NOTIFICATION and CAT_NAME_NOTIFICATION.
        val intent = Intent(app, WallpaperByCategoryActivity::class.java).putExtra("IsFrom", "FromNotification")
            .putExtra("NotificationId", "n7").putExtra("type", "Category")
            .putExtra("CAT_ID_NOTIFICATION", "4").putExtra("CAT_NAME_NOTIFICATION", "Outdoor")
        val screen = Robolectric.buildActivity(WallpaperByCategoryActivity::class.java, intent).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.rvCategoryImage)
        // Waits both for Outdoor's 5 wallpapers and for one click report of type category for
        // notification n7.
        waitUntil { grid.count() == 5 && server.clicks("category", "n7") == 1 }
        assertEquals("Outdoor", screen.findViewById<TextView>(R.id.tvCateName).text.toString())

        // On this screen opened from a notification, back starts MainActivity and finishes the
        // screen.
        screen.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(true, screen.isFinishing)
    }
}
