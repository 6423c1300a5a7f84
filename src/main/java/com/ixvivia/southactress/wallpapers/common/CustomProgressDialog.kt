package com.ixvivia.southactress.wallpapers.common

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.utils.Utils

object CustomProgressDialog {

    /**
     * Shared by every caller. A dialog built for a MainActivity is kept and handed back on later
     * calls from that same MainActivity instead of being rebuilt.
     */
    var pd: Dialog? = null
    var activity: MainActivity? = null

    fun showProgress(context: Activity): Dialog {
        try {

            // Build a new dialog unless one already exists for the current MainActivity
            if (pd == null || activity !== context || context !is MainActivity) {

                // The MainActivity the dialog is built for; none when it is for another screen.
                activity = context as? MainActivity
                pd = Dialog(context)
                // Android requires window features to be requested before setContentView.
                pd!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                pd!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // With a transparent background and no dimming, only the inflated layout shows
                // over the screen.
                pd!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                pd!!.setContentView(
                    context.layoutInflater.inflate(R.layout.custom_progress, null),
                    ViewGroup.LayoutParams(
                        Utils.getDeviceWidth(context),
                        Utils.getDeviceHeight(context)
                    )
                )
            }

            // A failure in show() is only logged, so the cached dialog is still returned even if
            // it never appeared.
            try {

                if (!pd!!.isShowing) {

                    pd!!.show()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            // Clearing both fields makes the retry build a new dialog.
            pd = null
            activity = null
            showProgress(context)
            e.printStackTrace()
        }

        return pd!!
    }

    fun hideProgress(pDialog: Dialog) {
        try {
            if (pDialog.isShowing) {
                pDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
