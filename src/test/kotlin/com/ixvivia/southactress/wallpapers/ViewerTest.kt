/*
 * Drives FullActivity under Robolectric against the test server: each test fills the static list
 * in Constant, starts the viewer with the intent extras the lists use, then clicks its views or
 * calls its handlers and checks the pager, the favourites database, MediaStore, external files,
 * FileProvider URIs, started intents and toasts. Results that arrive later are polled with waitFor
 * and waitUntil. fetchesOnMainThread swaps the JVM-wide ResponseCache to record which thread each
 * image fetch ran on. forgetFileProviderRoots runs before every test so that FileProvider resolves
 * URIs against that test's own directories.
 */
package com.ixvivia.southactress.wallpapers

import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ixvivia.southactress.wallpapers.activity.FullActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.databases.DatabaseHelper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.CacheRequest
import java.net.CacheResponse
import java.net.ResponseCache
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.util.Collections

/** The viewer (FullActivity) and its actions, opened the way the lists open it. */
class ViewerTest : AppTest() {
    /**
     * A getter, so each access asks Robolectric for the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The authority that the content URIs in the share and set-as tests must carry.
     */
    private val provider = "com.ixvivia.southactress.wallpapers.provider"

    /** FileProvider keeps its roots per authority in a static; each test has new storage dirs. */
    @Before
    fun forgetFileProviderRoots() {
        // The field is private, so it is reached by reflection. If FileProvider renames it, every
        // test fails here with NoSuchFieldException instead of resolving against a stale root.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Reads the same JSON the app fetches and parses it into the app's own model, so expected ids
     * and paths come from the server rather than being hard-coded.
     */
    private fun page(path: String): ImagesDataModel =
        Gson().fromJson(URL(server.baseUrl + path).readText(), ImagesDataModel::class.java)

    /** Fills the list and starts the viewer with the extras RecentFragment.moveFullScreen puts. */
    private fun openViewer(
        position: Int, list: ImagesDataModel = page("api/wallpapers/recent/?page=1"),
        type: String = Constant.TYPE_RECENT
    ): FullActivity {
        // The viewer reads its list from whichever Constant static the type selects, so the list
        // must be set before the activity is built.
        if (type == Constant.TYPE_RECENT) Constant.arrOfRecent = list.results!!
        else Constant.arrOfCategoryWallpaper = list.results!!
        // "pagi_return" is the text after the first "=" in next, e.g. ".../recent/?page=2" gives
        // "2". It is empty when there is no next page.
        val intent = Intent(app, FullActivity::class.java)
            .putExtra(Constant.ITEM_POSITION, position)
            .putExtra(Constant.NESTED_POSITION, 0)
            .putExtra(Constant.TYPE_OF_VIEW, type)
            .putExtra("has_record", "")
            .putExtra("pagi_return", list.next?.split("=")?.get(1) ?: "")
            .putExtra("TOTAL_COUNT", list.count.toString())
        // setup() runs create, start and resume, so the views and the pager adapter exist when the
        // test starts using them.
        return Robolectric.buildActivity(FullActivity::class.java, intent).setup().get()
    }

    private fun FullActivity.pager() = findViewById<ViewPager>(R.id.viewPager)

    /**
     * Runs [action] and tells, for each image it fetched through URLConnection (which asks the
     * default ResponseCache first), whether that ran on the main thread, where a phone forbids it.
     */
    private fun fetchesOnMainThread(action: () -> Unit): List<Boolean> {
        // Synchronized, because the cache is asked from whatever thread performs the fetch.
        val onMain = Collections.synchronizedList(ArrayList<Boolean>())
        val before = ResponseCache.getDefault()
        ResponseCache.setDefault(object : ResponseCache() {
            override fun get(uri: URI, method: String, headers: MutableMap<String, MutableList<String>>): CacheResponse? {
                // Returning null means nothing is cached, so every fetch still goes to the server
                // and is recorded once.
                onMain.add(Looper.myLooper() == Looper.getMainLooper())
                return null
            }

            override fun put(uri: URI, connection: URLConnection): CacheRequest? = null
        })
        try {
            action()
        } finally {
            // Restored in finally, so a failing action cannot leave the recorder in place for
            // later tests.
            ResponseCache.setDefault(before)
        }
        return onMain
    }
    /**
     * The latest toast text, polled because the actions that show it finish their work first.
     */
    private fun toast() = waitFor { ShadowToast.getTextOfLatestToast() }

    @Test
    fun swipesThroughTheListAndLoadsTheNextPageAtItsEnd() {
        val viewer = openViewer(0)
        val pager = viewer.pager()
        // The first recent page holds 20 items.
        assertEquals(20, pager.adapter!!.count)

        pager.setCurrentItem(12, false)
        // IMAGE_POSITION follows the page the pager shows.
        assertEquals(12, Constant.IMAGE_POSITION)
        assertEquals("Traditional", viewer.findViewById<TextView>(R.id.tvBottomCateName).text.toString())
        // Item 12 is not the last one, so no next page has been asked for yet.
        assertEquals(0, server.requests("api/wallpapers/recent/?page=2"))

        // Index 19 is the last of the 20, which triggers the load of page 2 and grows the adapter
        // to 40.
        pager.setCurrentItem(19, false)
        waitUntil { pager.adapter!!.count == 40 }
        assertEquals(1, server.requests("api/wallpapers/recent/?page=2"))
        val second = page("api/wallpapers/recent/?page=2").results!!.map { it.id }
        // Page 2's items are appended after the first 20, in server order.
        assertEquals(second, viewer.arrOfModelWallpaper.drop(20).map { it.id })
    }

    @Test
    fun offlineShowsNoInternetAndRetryShowsThePager() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        // A null active network is what the viewer treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val viewer = openViewer(0)
        val noInternet = viewer.findViewById<View>(R.id.llNoInternet)
        val main = viewer.findViewById<View>(R.id.llMainFull)
        assertEquals(View.VISIBLE, noInternet.visibility)
        assertEquals(View.GONE, main.visibility)

        // The network is restored before the retry so that the retry can succeed.
        shadowOf(cm).setActiveNetworkInfo(network)
        viewer.findViewById<View>(R.id.txtRetry).performClick()
        assertEquals(View.GONE, noInternet.visibility)
        assertEquals(View.VISIBLE, main.visibility)
        assertEquals(20, viewer.pager().adapter!!.count)
    }

    @Test
    fun noNextPageRequestWhenTheListHoldsTheTotalCount() {
        val outdoor = page("api/categories/4/wallpapers/?page=1")
        val viewer = openViewer(0, outdoor, Constant.TYPE_CATE_WISE)
        // The link to the category is hidden when the viewer is opened from a category.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.tvViewCategory).visibility)

        viewer.pager().setCurrentItem(4, false)
        assertEquals(4, Constant.IMAGE_POSITION)
        // Gives background work about 300 ms (15 × 20 ms), so that a next-page request, if one
        // were sent, would have been counted.
        repeat(15) { waitFor { true }; Thread.sleep(20) }
        // The single request is the test's own page() call, so the viewer sent none, because the 5
        // items already equal the total count.
        assertEquals(1, server.requests("api/categories/4/wallpapers/"))
        assertEquals(5, viewer.pager().adapter!!.count)
    }

    @Test
    fun favouriteTogglesTheRowAndTheIcon() {
        val viewer = openViewer(2)
        val item = Constant.arrOfRecent[2]
        val db = DatabaseHelper(app)
        val icon = viewer.findViewById<ImageView>(R.id.imgFavourite)

        // The first click adds a row keyed by the image path and switches the icon to the selected
        // drawable.
        icon.performClick()
        assertTrue(db.isFavouriteOrNot(item.image!!))
        assertEquals(listOf(item.id), db.allFavourite.map { it.id })
        assertEquals(R.drawable.ic_fav_sel, shadowOf(icon.drawable).createdFromResId)

        icon.performClick() // within the 200 ms debounce: ignored
        assertTrue(db.isFavouriteOrNot(item.image!!))

        // The next click is accepted only after the debounce flag is set back.
        waitUntil { viewer.isFavClickable }
        icon.performClick()
        assertFalse(db.isFavouriteOrNot(item.image!!))
        assertTrue(db.allFavourite.isEmpty())
        assertEquals(R.drawable.ic_fav, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun favouritesMatchByPathRemoveByIdAndListNewestFirst() {
        val (a, b, c) = page("api/wallpapers/recent/?page=1").results!!
        val db = DatabaseHelper(app)
        db.addFavorite(a)
        db.addFavorite(b)
        // The newest favourite comes first.
        assertEquals(listOf(b.id, a.id), db.allFavourite.map { it.id })
        val read = db.allFavourite[1]
        assertEquals(a.image, read.image)
        assertEquals(a.thumbnail, read.thumbnail)
        assertEquals(a.imageId!!.categoryName, read.imageId!!.categoryName)

        // Lookup matches the image path, so an id string is not found.
        assertFalse(db.isFavouriteOrNot(c.image!!))
        assertFalse(db.isFavouriteOrNot(a.id.toString()))
        // Removal matches the id, so removing by path deletes nothing and both rows remain.
        db.removeToFavourite(a.image!!)
        assertEquals(2, db.allFavourite.size)
        db.removeToFavourite(a.id.toString())
        assertEquals(listOf(b.id), db.allFavourite.map { it.id })
    }

    @Test
    fun downloadOnQAndAboveAddsAPictureToMediaStore() {
        val viewer = openViewer(1)
        val onMainThread = fetchesOnMainThread {
            viewer.findViewById<View>(R.id.llDownload).performClick()
            assertEquals("Downloaded successfully", toast())
        }
        // Exactly one image fetch, made off the main thread.
        assertEquals(listOf(false), onMainThread)

        val columns = arrayOf(MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH)
        app.contentResolver.query(MediaStore.Images.Media.getContentUri("external_primary"), columns, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // The image is stored under Pictures with the app's folder, as a .jpeg named by the
            // viewer, at the 64 px width of the test image.
            assertEquals("Pictures/South Actress/", it.getString(0))
            assertTrue(it.getString(1).endsWith(".jpeg"))
            assertEquals(64, it.getInt(2))
        }
    }

    @Test
    fun downloadBelowQSavesTheImageInExternalStorage() {
        val viewer = openViewer(1)
        val item = Constant.arrOfRecent[1]
        // The handler is called directly, with the button as its view.
        viewer.onClickDownload(viewer.findViewById(R.id.llDownload))
        val dir = File(Environment.getExternalStorageDirectory(), "South Actress")
        val name = "${item.id}.png"
        // The toast names the folder and the file, which is named after the item id.
        assertEquals("DownLoad Complete ${dir.absolutePath} $name", toast())
        // The saved file is byte-for-byte what the server sent, not re-encoded.
        assertArrayEquals(URL(item.image).readBytes(), File(dir, name).readBytes())
    }

    @Test
    fun setWallpaperOnQAndAboveOffersTheSavedImageToSetAs() {
        val viewer = openViewer(3)
        var started: Intent? = null
        val onMainThread = fetchesOnMainThread {
            viewer.onClickSetWallpaper(viewer.pager())
            started = waitFor { shadowOf(viewer).nextStartedActivity }
        }
        assertEquals(listOf(false, false), onMainThread) // the share task's fetch, then saveBitmap's
        val chooser = started!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps an ATTACH_DATA intent whose data is a FileProvider URI for the saved
        // image.
        val attach = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        assertEquals("content", attach.data!!.scheme)
        assertEquals(provider, attach.data!!.authority)
        // Reading through the provider gives a decodable image at the source width.
        val saved = app.contentResolver.openInputStream(attach.data!!)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(64, saved.width)
    }

    @Test
    fun setWallpaperBelowQSetsItThroughWallpaperManager() {
        val viewer = openViewer(3)
        // SetWallpaperTask is run directly rather than through the click handler.
        viewer.SetWallpaperTask().execute()
        assertEquals("Set wallpaper successfully", toast())
        // The shadow keeps the bitmap that was set, here at the test image's 64 × 96 size.
        val wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(64, wallpaper.width)
        assertEquals(96, wallpaper.height)

        // An image that cannot be loaded: no wallpaper, no success, and the progress goes away.
        ShadowToast.reset()
        // Points item 3 at a URL the viewer cannot load as an image.
        viewer.arrOfModelWallpaper[3].image = server.baseUrl + "images/wallpapers/1.png"
        viewer.SetWallpaperTask().execute()
        // The progress dialog must be dismissed even on failure.
        waitUntil { !viewer.progressDialog!!.isShowing }
        assertNull(ShadowToast.getTextOfLatestToast())
        // The earlier 64 px wallpaper is still in place.
        assertEquals(64, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!.width)
    }

    @Test
    fun shareSendsAJpegFromTheAppDcimDir() {
        // Item 12 belongs to the "Traditional" category, as the first test checks.
        val viewer = openViewer(12)
        viewer.onClickShare(viewer.pager())
        val send = waitFor { shadowOf(viewer).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(provider, uri.authority)
        // The shared file is named after the category, in the app's DCIM directory.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Traditional.jpg")
        val bytes = file.readBytes()
        // FF D8 is the JPEG start-of-image marker, so the image was written as JPEG.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])
        // The URI serves the same bytes as the file on disk.
        assertArrayEquals(bytes, app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    @Test
    fun deleteAfterConfirmRemovesTheWallpaperOnTheServerAndFromFavourites() {
        val viewer = openViewer(5)
        val item = Constant.arrOfRecent[5]
        val db = DatabaseHelper(app)
        // Added as a favourite first, so that the delete's clean-up of the favourite row can be
        // checked.
        db.addFavorite(item)
        assertTrue(server.hasWallpaper(item.id!!))

        viewer.onClickDelete(viewer.pager())
        // Nothing is deleted until the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Image Delete", toast())
        assertFalse(server.hasWallpaper(item.id!!))
        // The favourite row is removed together with the server copy.
        assertFalse(db.isFavouriteOrNot(item.image!!))
    }

    @Test
    fun categoryPanelOpensClosesAndOpensTheCategory() {
        val viewer = openViewer(12)
        val panel = viewer.findViewById<View>(R.id.rltViewCategory)
        // Each call toggles the panel, and tvClose hides it.
        viewer.onClickCategoryView(panel)
        assertEquals(View.VISIBLE, panel.visibility)
        viewer.onClickCategoryView(panel)
        assertEquals(View.GONE, panel.visibility)
        viewer.onClickCategoryView(panel)
        viewer.findViewById<View>(R.id.tvClose).performClick()
        assertEquals(View.GONE, panel.visibility)

        // Opens the category of item 12, passing its id and name as strings.
        viewer.findViewById<View>(R.id.tvViewCategory).performClick()
        val next = shadowOf(viewer).nextStartedActivity
        assertEquals(WallpaperByCategoryActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("cate_id"))
        assertEquals("Traditional", next.getStringExtra("cate_name"))
        assertEquals("wallapaper", next.getStringExtra("IsFrom"))
    }
}
