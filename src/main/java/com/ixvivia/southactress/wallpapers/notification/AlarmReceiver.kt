/*
 * Posts a fixed reminder notification each time this receiver gets a broadcast, and a tap on it
 * opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. On Android O and later it first registers
 * channel "111" at high importance with vibration. The builder below names the same id, so the two
 * strings must stay equal or the notification is not shown on those versions. The fixed
 * notification id 111 makes each new broadcast replace the earlier notification instead of adding
 * another.
 */
package com.ixvivia.southactress.wallpapers.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.MainActivity

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = context.resources.getString(R.string.app_name)
            // Once a channel id exists on a device, registering it again does not change its
            // importance or vibration, so edits to those settings here reach only devices that do
            // not yet have the channel.
            val mChannel = NotificationChannel("111", name, NotificationManager.IMPORTANCE_HIGH)
            mChannel.description = " Stay tuned with us and enjoy App!"
            mChannel.enableVibration(true)
            mNotificationManager.createNotificationChannel(mChannel)
        }

        val notificationIntent = Intent(context, MainActivity::class.java)

        notificationIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with an equal intent gives back the same PendingIntent on every
        // broadcast; FLAG_IMMUTABLE is required for apps targeting Android 12 or higher.
        val intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        val icon = BitmapFactory.decodeResource(
            context.resources,
            R.mipmap.ic_launcher
        )
        val NOTIFICATION_CHANNEL_ID = "111"
        val notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
            notificationBuilder.color = ContextCompat.getColor(context, R.color.notification_theme)
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon)
        }

        notificationBuilder.setContentTitle(context.resources.getString(R.string.app_name))
        notificationBuilder.setContentText("Stay tuned with us and enjoy App!")
        notificationBuilder.setLargeIcon(icon)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentIntent(intent)
        mNotificationManager.notify(111, notificationBuilder.build())

    }
}
