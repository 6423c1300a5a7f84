/*
 * Wraps every subclass screen in a shared navigation drawer and supplies the drawer's menu, theme
 * handling and exit sheet. A subclass calls setContentView, which inflates its layout inside the
 * drawer frame, finds the menu views and builds the menu. Two parallel lists hold the menu labels
 * and icons, and both the adapter and the click handler look entries up by label text. Menu
 * actions open mail, store, share or in-app pages, or flip the stored "Ui_Mode" preference. The
 * bottom sheet keeps two public flags, isClickBack and isShowBottom, in step with its show, cancel
 * and dismiss events to decide whether closing it leaves the app.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.customclass.AppControl
import com.ixvivia.southactress.wallpapers.utils.Preference
import com.ixvivia.southactress.wallpapers.utils.Utils

import kotlin.math.roundToInt

open class BaseActivity : AppCompatActivity(),AdapterView.OnItemClickListener {

    /**
     * Root of the inflated base layout, assigned in setContentView; touching it or any menu method
     * before that call throws because it is lateinit.
     */
    lateinit var drawerLayout: DrawerLayout
    private lateinit var listOfMenuItem: ListView
    private lateinit var menuAdapter: MenuAdapter
    private lateinit var alertDialogExit: AlertDialog.Builder
    /**
     * Menu labels; index-aligned with arrDrawerImg, and the "line" entries are drawn as separators
     * rather than items.
     */
    private lateinit var arrDrawerItem: ArrayList<String>
    /**
     * Icon resource per label at the same index; separators hold 0 because their icon view is
     * hidden.
     */
    private lateinit var arrDrawerImg: ArrayList<Int>
    private lateinit var txtExit: TextView
    /**
     * Set to this activity in setContentView and then used by the adapter, the click handler and
     * the theme toggle.
     */
    private lateinit var context: Context
    /**
     * Set true with isShowBottom when the bottom sheet appears and cleared by a cancel; if both
     * are still true on dismiss, the app exits.
     */
    var isClickBack: Boolean = false
    var isShowBottom: Boolean = false


    /**
     * Subclasses call this as usual, but their layout ends up inside the activity_content frame of
     * the drawer layout rather than as the window root.
     */
    override fun setContentView(layoutResID: Int) {
        drawerLayout =
            LayoutInflater.from(this).inflate(R.layout.activity_base, null) as DrawerLayout
        val activityContainer = drawerLayout.findViewById<FrameLayout>(R.id.activity_content)
        LayoutInflater.from(this).inflate(layoutResID, activityContainer, true)

        // The drawer must be attached as the content view before the findViewById calls below,
        // because those look up views in the window.
        super.setContentView(drawerLayout)
        context = this

        listOfMenuItem = findViewById(R.id.listOfMenuItem)
        txtExit = findViewById(R.id.txtExit)

        txtExit.setOnClickListener {
            showBottomSheetDialog()
        }

        // The menu is built before the bar styling, and both run on every setContentView call, so
        // each subclass screen gets them.
        setMenuListAdapter()
        getCurrentMode()
    }

    /**
     * When "Ui_Mode" is true, both night-mask branches are empty and the bars are left as they
     * are; otherwise the bars switch to dark icons. On API 27 and up, both status and navigation
     * bars get light styling; from API 23 to 26, only the status bar does; below 23, nothing
     * changes.
     */
    fun getCurrentMode() {
        Log.e("TAG", "getCurrentMode:::::::::::::: ")
        if (Preference.getPref(this@BaseActivity.baseContext, "Ui_Mode", false)) {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> {
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // The bar background flag belongs to the window, the light flags to the view.
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    this.window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setMenuListAdapter() {

        // Labels are matched by exact text in onItemClick and getView, so renaming one here also
        // means changing those comparisons.
        arrDrawerItem = ArrayList()
        arrDrawerItem.add("Home")
        arrDrawerItem.add("line")
        arrDrawerItem.add("Dark mode")
        arrDrawerItem.add("line")
        arrDrawerItem.add("Share with Friends")
        arrDrawerItem.add("Send Feedback")
        arrDrawerItem.add("Rate Us")
        arrDrawerItem.add("line")
        arrDrawerItem.add("Privacy Policy")
        arrDrawerItem.add("Disclaimer")


        arrDrawerImg = ArrayList()
        arrDrawerImg.add(R.drawable.round_home_black_24)
        arrDrawerImg.add(0)
        arrDrawerImg.add(R.drawable.ic_dark_mode)
        arrDrawerImg.add(0)
        arrDrawerImg.add(R.drawable.round_share_black_24)
        arrDrawerImg.add(R.drawable.ic_send_feedback)
        arrDrawerImg.add(R.drawable.round_star_black_24)
        arrDrawerImg.add(0)
        arrDrawerImg.add(R.drawable.round_lock_black_24)
        arrDrawerImg.add(R.drawable.round_warning_black_24)


        // The activity itself handles clicks, and the adapter reads the two lists, so both lists
        // must be filled before the adapter is set.
        listOfMenuItem.onItemClickListener = this
        menuAdapter = MenuAdapter()
        listOfMenuItem.adapter = menuAdapter
        // Sizes the list to fit all rows at once and fixes the drawer width.
        setListViewHeightBasedOnItems(listOfMenuItem)

    }

    /**
     * Every click first closes the drawer, then dispatches on the label text; separator rows match
     * no branch and do nothing else.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        drawerLayout.closeDrawer(GravityCompat.START)
        if (arrDrawerItem[position] == "Send Feedback") {
            contactUs()
        } else if (arrDrawerItem[position] == "Rate Us") {
            rateUs()
        } else if (arrDrawerItem[position] == "Dark mode") {
            changeDarkModeTheme()
        } else if (arrDrawerItem[position] == "Share with Friends") {
            shareAppLink()
        } else if (arrDrawerItem[position] == "Home") {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
        else if (arrDrawerItem[position] == "Privacy Policy") {
            // The privacy and disclaimer screens open only when Utils.isOnline reports a
            // connection; otherwise a short toast is shown.
            if (Utils.isOnline(context)) {
                startActivity(Intent(this@BaseActivity, PrivacyPolicyActivity::class.java))
            } else
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
        else if (arrDrawerItem[position] == "Disclaimer") {
            if (Utils.isOnline(context)) {
                startActivity(Intent(this@BaseActivity, DisclaimerActivity::class.java))
            } else
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    inner class MenuAdapter : BaseAdapter() {
        /**
         * A fresh row is inflated on every call and the recycled view p1 is not reused; each row
         * shows either the separator or the icon and label.
         */
        override fun getView(position: Int, p1: View?, p2: ViewGroup?): View {
            val mInflater = LayoutInflater.from(context)
            val convertView: View = mInflater.inflate(R.layout.cell_of_drawer_item, null)
            val imgItem = convertView.findViewById<ImageView>(R.id.imgItem)
            val txtItem = convertView.findViewById<TextView>(R.id.txtItem)
            val txtLines = convertView.findViewById<LinearLayout>(R.id.txtLines)

            if (arrDrawerItem[position] == "line") {
                imgItem.visibility = View.GONE
                txtItem.visibility = View.GONE
                txtLines.visibility = View.VISIBLE
            } else {
                imgItem.visibility = View.VISIBLE
                txtItem.visibility = View.VISIBLE
                txtLines.visibility = View.GONE
                imgItem.setImageResource(arrDrawerImg[position])
                txtItem.text = arrDrawerItem[position]
            }

            // Only the "Dark mode" entry contains "mode"; its text and icon offer the opposite of
            // the stored preference, so true shows "Light mode".
            if (arrDrawerItem[position].contains("mode")) {
                if (Preference.getPref(this@BaseActivity.baseContext, "Ui_Mode", false)) {
                    txtItem.text = "Light mode"
                    imgItem.setImageResource(R.drawable.ic_light_mode)
                } else {
                    txtItem.text = "Dark mode"
                    imgItem.setImageResource(R.drawable.ic_dark_mode)
                }

            }

            return convertView
        }

        override fun getItem(p0: Int) = p0

        override fun getItemId(p0: Int): Long {
            return p0.toLong()
        }

        override fun getCount(): Int {
            return arrDrawerItem.size
        }

    }

    /**
     * Stores the opposite of the mode the current configuration reports, then has the application
     * apply it. If the night bits are neither yes nor no, the preference stays unchanged but
     * changeAppMode still runs. The cast fails unless the application class is AppControl.
     */
    private fun changeDarkModeTheme() {
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                Log.e("TAG", "changeDarkModeTheme::::LIGHT OFF DARK ON ")
                Preference.setPref(context, "Ui_Mode", true)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                Log.e("TAG", "changeDarkModeTheme::::DARK OFF LIGHT ON")
                Preference.setPref(context, "Ui_Mode", false)
            }
        }
        (application as AppControl).changeAppMode()

    }

    /**
     * Builds a non-cancellable yes/no dialog whose yes button finishes only this activity.
     */
    private fun openExitConfirm() {
        drawerLayout.closeDrawer(GravityCompat.START)

        alertDialogExit = AlertDialog.Builder(this)
        alertDialogExit.setTitle(resources.getString(R.string.app_name))
        alertDialogExit.setMessage("Are you sure to exit ?")
        alertDialogExit.setCancelable(false)
        alertDialogExit.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }
        alertDialogExit.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            finish()
        }
        val alert: AlertDialog = alertDialogExit.create()
        // The dialog must be shown before coloring because AlertDialog creates its buttons only
        // when shown, and getButton returns null before that.
        alert.show()
        val textColor = Color.parseColor("#000000")
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor)
    }

    /**
     * Opens a fixed developer page through ACTION_VIEW with no fallback if nothing handles it.
     */
    private fun moreApp() {
        val uri =
            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, the same package id is
     * opened as a web listing instead.
     */
    private fun rateUs() {
        val uri = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$uri")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$uri")
                )
            )
        }
    }

    /**
     * Shares a plain-text store link built from this app's package name, with the app name as
     * subject and chooser title.
     */
    private fun shareAppLink() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + packageName
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        intent.type = "text/plain"
        startActivity(
            Intent.createChooser(intent, resources.getString(R.string.app_name))
        )
    }

    /**
     * First targets a fixed mail app package; if startActivity throws, for example when that app
     * is missing, it retries with a generic send.
     */
    private fun contactUs() {
        try {
            val email = Intent(Intent.ACTION_SEND)
            email.type = "plain/text"
            email.setPackage("com.google.android.gm")
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            email.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name) + " - Android")
            startActivity(email)
        } catch (e: Exception) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "*/*"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            //Check if there's a mail app available
            if (emailIntent.resolveActivity(packageManager) != null) {
                startActivity(emailIntent)
            }
        }
    }

    /**
     * Returns false only when the list has no adapter. Each row is built through the adapter and
     * measured with unspecified specs, and the heights are summed with the dividers between rows.
     * With ten entries, that means nine divider heights.
     */
    private fun setListViewHeightBasedOnItems(listView: ListView): Boolean {

        val listAdapter = listView.adapter
        if (listAdapter != null) {

            val numberOfItems = listAdapter.count

            // Get total height of all items.
            var totalItemsHeight = 0
            for (itemPos in 0 until numberOfItems) {
                val item = listAdapter.getView(itemPos, null, listView)
                item.measure(0, 0)
                totalItemsHeight += item.measuredHeight
            }

            // Get total height of all item dividers.
            val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

            // Set list height.
            val params = listView.layoutParams
            params.height = totalItemsHeight + totalDividersHeight
            // The list and its llBase container both take two thirds of the screen width, so a
            // 1080-pixel screen gives 720.
            val width = resources.displayMetrics.widthPixels / 1.5
            params.width = width.roundToInt()

            listView.layoutParams = params
            val linearParams = findViewById<LinearLayout>(R.id.llBase).layoutParams
            linearParams.width = width.roundToInt()
            findViewById<LinearLayout>(R.id.llBase).layoutParams = linearParams
            listView.requestLayout()

            return true

        } else {
            return false
        }

    }


    /**
     * Builds a new sheet on each call and holds no reference to it, so only the flags link one
     * call to the next.
     */
    fun showBottomSheetDialog() {
        val dialogBottomSheet: BottomSheetDialog = BottomSheetDialog(this)
        dialogBottomSheet.setContentView(R.layout.dialog_bottom_back)
        val nativeAd = dialogBottomSheet.findViewById<TemplateView>(R.id.nativeAd)
        val txtBack = dialogBottomSheet.findViewById<TextView>(R.id.txtBack)

        // A native ad loads only when the stored ad type is the Google constant and the status
        // preference is exactly "Enable"; with either key missing, the default empty string skips
        // it.
        if (Preference.getPref(this, Constant.AD_TYPE_FB_GOOGLE, "") == Constant.AD_GOOGLE && Preference.getPref(this, Constant.STATUS_ENABLE_DISABLE, "") == "Enable") {
            // The non-null assertions throw if dialog_bottom_back lacks nativeAd or txtBack.
            CommonConstantAd.loadNativeAd(this, nativeAd!!)
        }

        txtBack!!.setOnClickListener {
            finishApp()
        }

        // A cancel from back press or an outside touch runs the cancel listener first, clearing
        // both flags, so the dismiss that follows only resets them; a dismiss without a cancel,
        // while both flags are still true from the show listener, exits the app.
        dialogBottomSheet.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (isClickBack && isShowBottom) {
                    finishApp()
                } else {
                    isClickBack = false
                    isShowBottom = false
                }
            }
        })

        dialogBottomSheet.setOnCancelListener {
            isClickBack = false
            isShowBottom = false
        }

        dialogBottomSheet.setOnShowListener {
            isShowBottom = true
            isClickBack = true
        }
        dialogBottomSheet.show()
    }

    /**
     * Brings up the home screen, then finishes every activity in this task that shares this
     * activity's affinity.
     */
    fun finishApp() {
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(i)
        finishAffinity()
    }

}
