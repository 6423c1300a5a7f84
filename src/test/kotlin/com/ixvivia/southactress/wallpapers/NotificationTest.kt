/*
 * Builds MyFirebaseMessagingService with Robolectric, calls onMessageReceived and onNewToken on it
 * directly, and reads what was posted from the shadow NotificationManager. A posted notification
 * is checked through the text in its big content view, the saved intent of its tap PendingIntent
 * and its picture extra. The image test first reads the test server's recent list to get two image
 * URLs of known sizes. The reminder test finds the daily alarm already scheduled when it starts
 * and fires its PendingIntent by hand.
 */
package com.ixvivia.southactress.wallpapers

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.notification.AlarmReceiver
import com.ixvivia.southactress.wallpapers.pushnotification.MyFirebaseMessagingService
import com.ixvivia.southactress.wallpapers.utils.Preference
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Push messages, the combined-image notification, the token save and the daily reminder. */
class NotificationTest : AppTest() {
    /**
     * Getters, so each use reads the current test's application and its NotificationManager
     * shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun service() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /**
     * The intent the PendingIntent was built with, which is what a tap would start.
     */
    private fun tapIntent(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /**
     * Inflates the custom big view into a throwaway FrameLayout so a TextView can be read by id.
     */
    private fun text(n: Notification, id: Int) =
        n.bigContentView.apply(app, FrameLayout(app)).findViewById<TextView>(id).text.toString()

    @Test
    fun pushMessageOpensMainOrTheCategoryWithThePayload() {
        val service = service()
        // Type "App" with a title and body gives one notification that opens MainActivity marked
        // FromNotification.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "App"), RemoteMessage.Notification("Hello", "New set")))
        val plain = nm.allNotifications.single()
        assertEquals("Hello", text(plain, R.id.title_text))
        assertEquals("New set", text(plain, R.id.notification_message))
        assertEquals(MainActivity::class.java.name, tapIntent(plain).component!!.className)
        assertEquals("FromNotification", tapIntent(plain).getStringExtra("IsFrom"))

        Thread.sleep(5) // the notification id is the time in ms
        val payload = mapOf("id" to "3", "NotificationId" to "9", "type" to "Category")
        service.onMessageReceived(RemoteMessage(payload, RemoteMessage.Notification("Modern", "Fresh")))
        // Filtering out `plain` picks the new post. Both posts must be present, which the sleep
        // above ensures by giving them different ids.
        val category = nm.allNotifications.single { it !== plain }
        val tap = tapIntent(category)
        assertEquals(WallpaperByCategoryActivity::class.java.name, tap.component!!.className)
        assertEquals("FromNotification", tap.getStringExtra("IsFrom"))
        // Only the title goes into the "data" JSON. Every payload pair is copied unchanged into
        // "notificationData".
        assertEquals("Modern", JSONObject(tap.getStringExtra("data")!!).getString("title"))
        val data = JSONObject(tap.getStringExtra("notificationData")!!)
        payload.forEach { (key, value) -> assertEquals(value, data.getString(key)) }
    }

    @Test
    fun twoImagesArePostedAsOneCombinedPicture() {
        // The first recent wallpaper supplies a full image and its thumbnail, with the sizes noted
        // beside them.
        val recent = Gson().fromJson(URL(server.baseUrl + "api/wallpapers/recent/").readText(), JsonObject::class.java)
        val first = recent.getAsJsonArray("results")[0].asJsonObject
        val image = first["image"].asString // 64 x 96
        val thumbnail = first["thumbnail"].asString // 32 x 48
        val service = service()
        val data = JSONObject().put("image1", image).put("image2", thumbnail).toString()
        service.onMessageReceived(RemoteMessage(mapOf("data" to data)))

        val posted = waitFor { nm.getNotification(2155321) }
        val picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!
        // The widths add up: 64 + 32 = 96. The height follows image1: 96 here and 48 after the
        // swap below.
        assertEquals(64 + 32, picture.width)
        assertEquals(96, picture.height)
        assertEquals(MainActivity::class.java.name, tapIntent(posted).component!!.className)

        // A later push pictures its own two images: the thumbnail first this time.
        val swapped = JSONObject().put("image1", thumbnail).put("image2", image).toString()
        service.onMessageReceived(RemoteMessage(mapOf("data" to swapped)))
        // The replacement reuses the same id, so identity with `posted` tells the two apart.
        val next = waitFor { nm.getNotification(2155321)?.takeIf { it !== posted } }
        val nextPicture = next.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!
        assertEquals(32 + 64, nextPicture.width)
        assertEquals(48, nextPicture.height)
    }

    @Test
    fun newTokenIsStoredWithTheDeviceId() {
        // ANDROID_ID is set before the token arrives, since the stored device id is checked
        // together with the token.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-42")
        val service = service()
        service.onNewToken("token-7")
        // Written after onNewToken, so the values asserted below come from that call alone.
        service.isSuccess = true
        assertEquals("device-42", Preference.getPref(app, "Device_Id", ""))
        assertEquals("token-7", Preference.getPref(app, "Token_Id", ""))
    }

    @Test
    fun dailyAlarmPostsTheReminder() {
        // The one repeating alarm with a one-day interval. single fails if there is none or more
        // than one.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { it.intervalMs == AlarmManager.INTERVAL_DAY }
        val operation = alarm.operation!!
        val fires = shadowOf(operation)
        assertTrue(fires.isBroadcast)
        assertEquals(AlarmReceiver::class.java.name, fires.savedIntent.component!!.className)
        assertTrue(nm.allNotifications.isEmpty())

        // Sending the operation delivers its broadcast to AlarmReceiver, and only then is the
        // reminder expected.
        operation.send()
        val reminder = waitFor { nm.getNotification(111) }
        assertEquals(app.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Stay tuned with us and enjoy App!", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, tapIntent(reminder).component!!.className)
    }
}
