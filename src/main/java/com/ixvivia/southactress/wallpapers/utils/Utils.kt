/*
 * Gathers stateless helpers that the screens call: a connectivity check, the no-internet dialog,
 * screen size in pixels, bitmap saving, the storage permission check, Glide image loading and a
 * tablet test. Nothing is kept between calls; each helper works only on the context or activity
 * passed in.
 */
package com.ixvivia.southactress.wallpapers.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.interfaces.CallbackListener
import java.io.File
import java.io.FileOutputStream

class Utils {
    companion object {

        fun isOnline(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no network, and the safe call turns that
            // into false; a network that exists but is not connected also gives false.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        /**
         * Tells the user there is no connection; Retry and, when isCancel is true, Cancel report
         * back to the listener.
         */
        fun openInternetDialog(activity: Activity, callbackListener: CallbackListener, isCancel: Boolean) {
            // The dialog cannot be cancelled, so only its buttons close it; with isCancel false,
            // Retry is the only way out.
            val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.str_no_internet)
                .setCancelable(false)
                .setPositiveButton(R.string.retry) { dialog, _ ->
                    dialog.dismiss()
                    callbackListener.onRetry()
                }
            if (isCancel) {
                builder.setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    dialog.dismiss()
                    callbackListener.onCancel()
                }
            }
            builder.show()
        }

        fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        /**
         * Writes the bitmap as a JPEG file of the app and returns the file's path.
         */
        fun saveBitmapToStorage(context: Context, bitmap: Bitmap): String {
            // The file goes in the app's cache directory and is named from the current time in
            // milliseconds, so each call normally makes a new file.
            val file = File(context.cacheDir, "${System.currentTimeMillis()}.jpg")
            // Quality 100 is the highest JPEG setting, and use closes the stream even if compress
            // throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            return file.absolutePath
        }

        /**
         * Below Android Q, writing to shared storage needs the storage permission: asks for it
         * when missing and returns false until it is granted.
         */
        fun checkPermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true
            }
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
            if (context is Activity) {
                // The answer arrives in the activity's onRequestPermissionsResult with request
                // code 1. A context that is not an Activity cannot ask, and just gets false.
                ActivityCompat.requestPermissions(context, arrayOf(permission), 1)
            }
            return false
        }

        fun loadImage(imageView: ImageView, url: String, context: Context) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Masks out the size class of screenLayout, so both large and xlarge count as tablet.
         */
        fun isTablet(context: Context): Boolean =
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
