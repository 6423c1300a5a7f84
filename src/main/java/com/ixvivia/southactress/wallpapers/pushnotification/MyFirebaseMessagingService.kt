/*
 * Turns incoming Firebase push messages into notifications along two independent paths, and keeps
 * the push token. For every message, generateNotification builds a custom-layout notification from
 * the notification payload, downloading its imageUrl on the calling thread. A tap routes to
 * WallpaperByCategoryActivity when the data map has a non-empty "id", and to MainActivity
 * otherwise. When the data map also holds a "data" JSON string, setImage chains two AsyncTasks
 * that download image1 and then image2, join them with combineImages and post the result through
 * fireNotification. These tasks share arrOfImage, arrOfBitmap and the context field, which
 * onMessageReceived sets before anything else.
 */
package com.ixvivia.southactress.wallpapers.pushnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.interfaces.NotificationImage
import com.ixvivia.southactress.wallpapers.interfaces.SendToken
import com.ixvivia.southactress.wallpapers.utils.Preference
import org.json.JSONObject
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

/**
 * Builds notifications from incoming push messages. It also keeps the device id and token from
 * onNewToken for the isSuccess setter to store.
 */
class MyFirebaseMessagingService : FirebaseMessagingService(), NotificationImage, SendToken {

    /**
     * icon1 and icon2 hold the two downloaded pictures, and icon holds their side-by-side join;
     * only the background tasks write them.
     */
    lateinit var icon: Bitmap
    lateinit var icon1: Bitmap
    lateinit var icon2: Bitmap
    private lateinit var deviceId: String
    private lateinit var token: String
    /**
     * Assigned at the start of onMessageReceived, and read by fireNotification, so the
     * combined-image path works only after a message has arrived in this instance.
     */
    lateinit var context: Context
    /**
     * Index 0 is the image1 url and index 1 the image2 url; arrOfBitmap gets the decoded pictures
     * in download order, which combineImages relies on.
     */
    var arrOfImage = ArrayList<String>()
    var arrOfBitmap = ArrayList<Bitmap>()

    override fun onMessageReceived(message: RemoteMessage) {
        context = applicationContext
        // Reset for each message so image urls and pictures from an earlier push are not carried
        // over.
        arrOfImage = ArrayList()
        arrOfBitmap = ArrayList()

        // generateNotification runs for every message whether or not this branch is taken, so a
        // push carrying both payloads can post two notifications.
        if (message.data.containsKey("data")) {
            // The value must be a JSON object string; anything else throws JSONException here, and
            // then generateNotification is not reached for this message.
            val jsonData = JSONObject(message.data["data"]!!)
            // optString gives an empty string for a missing key, so both urls are always added; an
            // empty url fails inside the download task, where the exception is caught.
            arrOfImage.add(jsonData.optString("image1"))
            arrOfImage.add(jsonData.optString("image2"))
            Log.e("TAG","onMessageReceived::Image1  "+jsonData.optString("image1"))
            setImage(arrOfImage)

        }
        generateNotification(message)
    }

    private fun generateNotification(remoteMessage: RemoteMessage) {
        try {
            println("===> notification recieved...data " + remoteMessage.data)
            println("===> notification recieved...notification " + remoteMessage.notification)
            println("===> notification recieved...body " + remoteMessage.notification?.body)
            println("===> BOdy " + remoteMessage.notification?.title)
            Log.e(
                "TAG",
                "generateNotification::::: " + Gson().toJson(remoteMessage)
            )
            val context: Context = applicationContext
            val mNotificationManager: NotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channel setup has its own try, so a failure here still lets the notification be
            // built and posted.
            try {
                val name: CharSequence = context.resources.getString(R.string.app_name)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Must match NOTIFICATION_CHANNEL_ID below; the sound is passed together with
                    // the channel's current audio attributes.
                    val mChannel =
                        NotificationChannel(
                            "11111",
                            name,
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    mChannel.description = "Application_name Alert"
                    mChannel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        mChannel.audioAttributes
                    )
                    mNotificationManager.createNotificationChannel(mChannel)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val NOTIFICATION_CHANNEL_ID = "11111"
            val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            // Using RemoteViews to bind custom layouts into Notification
            val remoteViews = RemoteViews(
                packageName,
                R.layout.item_notification_expand
            )
            val remoteViewsColl = RemoteViews(
                packageName,
                R.layout.item_notification_coll
            )
            // Both branches set the same icon and views; only the accent color is limited to
            // Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                notificationBuilder.color =
                    ContextCompat.getColor(context, R.color.notification_theme)
                remoteViews.setImageViewResource(R.id.big_icon, R.mipmap.ic_launcher)
                remoteViews.setTextViewText(
                    R.id.timestamp,
                    DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME)
                )
                remoteViewsColl.setImageViewResource(R.id.big_icon, R.mipmap.ic_launcher)
                remoteViewsColl.setTextViewText(
                    R.id.timestamp,
                    DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME)
                )

            } else {
                notificationBuilder.setSmallIcon(R.drawable.notification_icon)
                remoteViews.setImageViewResource(R.id.big_icon, R.mipmap.ic_launcher)
                remoteViews.setTextViewText(
                    R.id.timestamp,
                    DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME)
                )
                remoteViewsColl.setImageViewResource(R.id.big_icon, R.mipmap.ic_launcher)
                remoteViewsColl.setTextViewText(
                    R.id.timestamp,
                    DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME)
                )
            }
            val applicationName =  context.resources.getString(R.string.app_name)
            val intent: Intent
            val notificationData = remoteMessage.notification
            if (notificationData != null) {
                // The data map is serialized to JSON, and optString("id") gives an empty string
                // when the key is absent. For example, data {"id":"5"} opens
                // WallpaperByCategoryActivity, and data {} opens MainActivity.
                intent = if (JSONObject(Gson().toJson(remoteMessage.data)).optString("id")
                        .isNullOrEmpty()
                ) {
                    Intent(applicationContext, MainActivity::class.java)

                } else {
                    Intent(applicationContext, WallpaperByCategoryActivity::class.java)

                }
                // The extras carry a source marker plus the notification and data payloads, each
                // as a Gson JSON string.
                intent.putExtra("IsFrom", "FromNotification")
                intent.putExtra("data", Gson().toJson(notificationData))
                intent.putExtra("notificationData", Gson().toJson(remoteMessage.data))
                Log.e(
                    "TAG",
                    "generateNotification:::INTENT:::::  " + Gson().toJson(remoteMessage.data) + "  "
                )
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                try {
                    remoteViews.setTextViewText(
                        R.id.title_text,
                        remoteMessage.notification!!.title
                    )
                    remoteViews.setTextViewText(
                        R.id.notification_message,
                        remoteMessage.notification!!.body
                    )
                    remoteViewsColl.setTextViewText(
                        R.id.content_text,
                        remoteMessage.notification?.body
                    )
                    remoteViewsColl.setTextViewText(
                        R.id.title_text,
                        remoteMessage.notification!!.title
                    )
                    // Relaxes the thread policy so that StrictMode does not flag the blocking
                    // network read below.
                    val policy =
                        StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    // A null imageUrl becomes the text "null", which URL rejects. The catch then
                    // sets the app name as title, while the texts already placed in the views
                    // stay.
                    val bitmap = URL("${remoteMessage.notification!!.imageUrl}").openConnection()
                        .getInputStream().use { BitmapFactory.decodeStream(it) }
                    // decodeStream returns null for data it cannot decode; then neither the big
                    // picture nor the image view is set.
                    if (bitmap != null) {
                        notificationBuilder.setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap).setSummaryText(
                                    remoteMessage.notification?.body
                                )
                        )
                        remoteViews.setBitmap(
                            R.id.notification_img,
                            "setImageBitmap",
                            bitmap
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    notificationBuilder.setContentTitle(applicationName)
                }
            } else {
                // Without a notification payload, the same routing applies, but only the source
                // marker is attached and the content text is the app name.
                intent = if (JSONObject(Gson().toJson(remoteMessage.data)).optString("id")
                        .isNullOrEmpty()
                ) {
                    Intent(applicationContext, MainActivity::class.java)
                } else {
                    Intent(applicationContext, WallpaperByCategoryActivity::class.java)
                }
                intent.putExtra("IsFrom", "FromNotification")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                notificationBuilder.setContentText(applicationName)
            }
            notificationBuilder.setCustomContentView(remoteViewsColl)
            notificationBuilder.setCustomBigContentView(remoteViews)
            notificationBuilder.setShowWhen(false)
            notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
            // Taking the request code from the clock gives each notification its own
            // PendingIntent, so extras from different pushes do not overwrite one another; toInt
            // keeps only the low 32 bits of the millisecond value.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    applicationContext,
                    System.currentTimeMillis().toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            val defaultSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notificationBuilder.setSound(defaultSoundUri)
            // The clock-based id makes each push add a new notification rather than replace the
            // previous one.
            mNotificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first url is downloaded here; the second download starts from the first task's
     * onPostExecute, so the two downloads run in order, not in parallel.
     */
    override fun setImage(arrOfImage: ArrayList<String>) {
        if (arrOfImage.isNotEmpty()) {
            this.arrOfImage = arrOfImage
            val s = arrOfImage[0]
            DownloadImageBitmap(s).execute()
        }
    }

    override var isSuccess: Boolean
        get() = TODO("not implemented")
        set(value) {
        // Stores the deviceId and token that onNewToken set earlier; both are lateinit, so this
        // needs onNewToken to have run first on this instance.
        if (value) {
            val context = applicationContext
            Preference.setPref(context, "Device_Id", deviceId)
            Preference.setPref(context, "Token_Id", token)
        }
    }

    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
        // ANDROID_ID is stored with the push token so both can be saved together once
        // isSuccess is set to true.
        deviceId = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        token = p0
        Log.e("DeviceId", deviceId)
    }

    /**
     * Sets Constant.FRAGMENT_POSITION to 1 and posts the combined picture. Its channel and
     * notification both use 2155321, so each new combined picture replaces the previous one, and
     * request code 0 reuses one PendingIntent.
     */
    fun fireNotification(iconNotification: Bitmap) {
        Constant.FRAGMENT_POSITION = 1
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("IsFrom", "FromNotification")
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val intent =
            PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        val mNotificationManager: NotificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val NOTIFICATION_CHANNEL_ID = 2155321.toString()

        val name: CharSequence = context.resources.getString(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.description = "Application_name Alert"
            mChannel.enableVibration(true)
            mNotificationManager.createNotificationChannel(mChannel)

        }
        val notificationBuilder =
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            notificationBuilder.color = ContextCompat.getColor(context, R.color.notification_theme)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
        }
        notificationBuilder.setContentTitle(context.resources.getString(R.string.app_name))
        notificationBuilder.setContentText("New wallpaper have arrived")


        val icon = BitmapFactory.decodeResource(
            context.resources,
            R.mipmap.ic_launcher
        )

        notificationBuilder.setSmallIcon(R.drawable.notification_icon)
        notificationBuilder.setLargeIcon(icon)
        notificationBuilder.setAutoCancel(true)
        // bigLargeIcon shows the launcher icon in the expanded view beside the joined picture.
        notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(iconNotification).bigLargeIcon(icon))
        notificationBuilder.setContentIntent(intent)
        val notificationId = 2155321
        mNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Places s to the right of c on a canvas as tall as c. For example, a 100×80 c beside a 60×50
     * s gives a 160×80 bitmap, whichever of the two is wider.
     */
    fun combineImages(c: Bitmap, s: Bitmap): Bitmap {
        val width = c.width + s.width
        val height = c.height

        // ARGB_8888 uses 4 bytes per pixel, so a 160×80 result takes 51,200 bytes.
        val cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val comboImage =
            Canvas(
                cs
            )

        comboImage.drawBitmap(c, 0f, 0f, null)
        // s starts at x = c.width; any part of s taller than c is cut off, so a 60×100 s beside a
        // 100×80 c loses its bottom 20 rows.
        comboImage.drawBitmap(s, c.width.toFloat(), 0f, null)

        return cs
    }

    /**
     * Downloads from stringUrl and ignores the execute arguments. On a caught failure nothing is
     * added to arrOfBitmap, but onPostExecute still starts the second download.
     */
    inner class DownloadImageBitmap(var stringUrl: String) :
        AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg strings: String?): Void? {
            try {
                val url = URL(stringUrl)
                icon1 = url.openConnection()
                    .getInputStream().use { BitmapFactory.decodeStream(it) }
                arrOfBitmap.add(icon1)

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Runs on the main thread after the first download; index 1 exists because
            // onMessageReceived always adds two urls.
            val s = arrOfImage[1]
            DownloadSecondImageBitmap(s).execute()
        }

    }

    /**
     * Downloads, joins and notifies all on its background thread; a failed second download leaves
     * no index 1, and nothing is posted.
     */
    inner class DownloadSecondImageBitmap(var stringUrl: String) :
        AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg strings: String?): Void? {
            try {
                val url = URL(stringUrl)
                icon2 = url.openConnection()
                    .getInputStream().use { BitmapFactory.decodeStream(it) }
                arrOfBitmap.add(icon2)
                // Needs both bitmaps in order: index 0 from the first task, index 1 from this one.
                // When the first image failed there is no index 1, and no picture is posted.
                icon = combineImages(arrOfBitmap[0], arrOfBitmap[1])
                // Called from the background thread, and it uses the context field set by
                // onMessageReceived.
                fireNotification(icon)

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e1: IOException) {
                e1.printStackTrace()
            } catch (e2: IndexOutOfBoundsException) {
                e2.printStackTrace()
            }
            return null
        }

    }
}
