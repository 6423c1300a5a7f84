/*
 * Launches the splash screen under Robolectric against the local API server and waits for the
 * activity it starts. It then sets up MainActivity with that same intent. Once the popular grid
 * has items and the looper has run a while longer, it prints the tab titles and item count and
 * saves a PNG of the whole window under target.
 */
package com.ixvivia.southactress.wallpapers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric, standing in for the phone, creates the app and launches its splash
 * screen, with the web API's server replacement running on this machine. Run it with
 * `mvn -B test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart : AppTest() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        // Passing the splash's own intent on gives MainActivity any extras the splash put in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val grid = main.findViewById<RecyclerView>(R.id.rvPopularWallPaper)
        waitUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // Fifty rounds of looper idling and 20 ms sleeps give images and layout time to settle
        // before the screenshot.
        repeat(50) { waitFor { true }; Thread.sleep(20) }

        val titles = (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text }
        val open = titles[tabs.selectedTabPosition]
        println("Main screen: tabs $titles; the open tab, $open, lists ${grid.adapter!!.itemCount} wallpapers")

        val root = main.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/main-screen.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
