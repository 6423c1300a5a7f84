package com.ixvivia.southactress.wallpapers

import android.os.Looper
import com.ixvivia.southactress.wallpapers.common.CustomProgressDialog
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.server.ApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs each test with the web API's server replacement on this machine and the app pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port.
        server = ApiServer(0)
        server.start()
        // Set before any activity builds a client, since ApiClient reads BASE_URL on each build.
        Constant.BASE_URL = server.baseUrl
        // the app's process-wide state, fresh for each test
        CustomProgressDialog.pd = null
        CustomProgressDialog.activity = null
        Constant.FRAGMENT_POSITION = 0
        Constant.IS_LOAD_OPEN_APP = false
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper (its clock moving on) until [value] gives non-null, and returns it. */
    fun <T> waitFor(timeoutMillis: Long = 15000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Moves the looper's clock by 20 ms so posted and delayed work runs; the real sleep
            // lets network threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            // By default this fails after 15 s of wall-clock time.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        // A false condition becomes null, so waitFor keeps going.
        waitFor(timeoutMillis) { if (condition()) true else null }
    }
}
