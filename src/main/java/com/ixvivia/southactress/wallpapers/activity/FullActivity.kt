/*
 * Shows a swipeable full-screen pager over a list of wallpaper results and offers download,
 * favourite, set-as-wallpaper, share and category actions for the current page. initDefine copies
 * one of the Constant lists, chosen by the view-type extra, into arrOfModelWallpaper, and
 * setViewPagerAdapter gives the same items to ImageViewPagerAdapter. Later pages fetched through
 * ApiControl come back through the WallByCategory members and are appended to both lists in the
 * same order. Constant.IMAGE_POSITION is the shared cursor: onPageSelected moves it, and the item
 * actions read the entry at that index. Slow work runs on AsyncTasks or plain threads that hand
 * results back to the main thread, and each action's clickable flag is cleared before its work
 * starts and set again when the work ends.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.common.CustomProgressDialog
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.databases.DatabaseHelper
import com.ixvivia.southactress.wallpapers.interfaces.WallByCategory
import com.ixvivia.southactress.wallpapers.model.ModelWallpaper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel.Result
import com.ixvivia.southactress.wallpapers.retrofit.ApiControl
import com.ixvivia.southactress.wallpapers.utils.Preference
import com.ixvivia.southactress.wallpapers.utils.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_full.*

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.Random

class FullActivity : BaseActivity(), WallByCategory {

    /**
     * Filled from the Constant.TYPE_OF_VIEW extra in initDefine. It chooses the source list there
     * and the ApiControl request in callNextRecordAPI.
     */
    lateinit var viewType: String
    lateinit var databaseHelper: DatabaseHelper
    lateinit var context: Context
    /**
     * Follows rltViewCategory's visibility. onClickCategoryView and onClickClose set the two
     * together.
     */
    var isViewCategoryActive: Boolean = false
    /**
     * isSetWallpaper, isShare and isWhatsApp together choose the branch saveBitmap takes. Each of
     * onClickSetWallpaper, onClickShare and startNextScreen sets exactly one of the three to true
     * and the other two to false before starting ShareImageBitmap.
     */
    var isSetWallpaper: Boolean = false
    /**
     * Read only by onBackPressed, which deletes the file at this path when the path is non-empty
     * and the download counters show an unfinished transfer.
     */
    internal var filePath: String = ""
    private var isSuccessResult: Boolean = false
    /**
     * Created by the first showProgress call and reused after that. showProgress, dismissProgress,
     * downLoadImg, SetWallpaperTask and DownloadWallpaperTask all share it. ShareImageBitmap
     * declares its own field of the same name, and that field hides this one inside the task.
     */
    internal var progressDialog: Dialog? = null
    /**
     * Overwritten by instantiateItem with the category id of the page the adapter built most
     * recently. callNextRecordAPI sends it for the category-wise view.
     */
    var cat_id: String? = ""

    /**
     * Each flag gates its button. It is set to false when the work starts and back to true in that
     * work's completion or failure path, so taps in between do nothing.
     */
    var isDownloadClickable: Boolean = true
    var isFavClickable: Boolean = true
    var isSetWallpaperClickable: Boolean = true
    var isSharerClickable: Boolean = true
    private lateinit var imageViewPagerAdapter: ImageViewPagerAdapter

    private var isShare: Boolean = false
    private var isWhatsApp: Boolean = false
    /**
     * Content uri of the JPEG that saveBitmap writes for sharing. It is cleared on every page
     * scroll and selection, then set again by saveBitmap before shareImage reads it.
     */
    internal var uri: Uri? = null
    /**
     * Written on ShareImageBitmap's background thread and read on the main thread by saveBitmap,
     * which runs from the runOnUiThread block posted after the write.
     */
    private var saveShareImageBitmap: Bitmap? = null

    /**
     * onBackPressed uses total and fileLength as a progress ratio. For example, total 300 and
     * fileLength 1000 give 30 percent, which counts as unfinished.
     */
    internal var total: Long = 0 // total data downloaded

    internal var count: Int = 0

    internal var fileLength: Int = 0

    /**
     * The list that the actions index with Constant.IMAGE_POSITION. Its order matches the
     * adapter's data, because setViewPagerAdapter resets the adapter from this list and fillData
     * appends the same items to both.
     */
    var arrOfModelWallpaper = ArrayList<Result>()

    /**
     * Page token sent with the next ApiControl request. It starts as "2" and is replaced by the
     * pagi_return extra and by the pageNo setter.
     */
    var indexNo = "2"

    var isLastIndex = ""
    /**
     * Total number of results, kept as a string. onPageSelected parses it and stops asking for
     * more once the list size equals it.
     */
    var TOTALCOUNT = ""
    /**
     * Starting page, taken from the ITEM_POSITION extra, which defaults to 0.
     */
    var position = 0
    /**
     * Set to the position of the page the adapter instantiated most recently.
     */
    var POS = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full)
        supportActionBar!!.hide()
        context = this
        // A failure inside initDefine is printed rather than ending onCreate, so the ad setup and
        // click listeners below are still installed.
        try {
            initDefine()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A banner appears only when STATUS_ENABLE_DISABLE is "Enable". The ad-type preference
        // then picks which container is filled. Any other combination, including empty
        // preferences, hides both containers.
        if (Preference.getPref(
                context,
                Constant.STATUS_ENABLE_DISABLE,
                ""
            ) == "Enable" && Preference.getPref(
                context,
                Constant.AD_TYPE_FB_GOOGLE,
                ""
            ) == Constant.AD_GOOGLE
        ) {
            CommonConstantAd.loadBannerGoogleAd(context, llAdView!!)
        } else if (Preference.getPref(
                context,
                Constant.STATUS_ENABLE_DISABLE,
                ""
            ) == "Enable" && Preference.getPref(
                context,
                Constant.AD_TYPE_FB_GOOGLE,
                ""
            ) == Constant.AD_FACEBOOK
        ) {
            CommonConstantAd.loadBannerFacebookAd(context, llAdViewFacebook!!)
        } else {
            llAdView!!.visibility = View.GONE
            llAdViewFacebook!!.visibility = View.GONE
        }

        // On Q and above, the image is fetched (off the main thread) and saved through Utils first,
        // then copied into the Pictures collection. Below Q it is downloaded straight into external
        // storage.
        llDownload.setOnClickListener { view ->
            if (Utils.isOnline(this@FullActivity)) {
                // While a download is running the flag is false, so this tap is ignored.
                if (isDownloadClickable) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Further taps wait while the image is fetched, as they wait for the copy.
                        isDownloadClickable = false
                        // The network read has to happen off the main thread. onDownloadNew is
                        // posted back to the UI thread because it shows a dialog and starts an
                        // AsyncTask.
                        Thread { try {
                            val url =
                                URL(arrOfModelWallpaper.get(Constant.IMAGE_POSITION).image)
                            val bmp = url.openConnection().getInputStream().use {
                                BitmapFactory.decodeStream(it)
                            }
                            val FILE_PATH = Utils.saveBitmapToStorage(context, bmp)
                            runOnUiThread { onDownloadNew(view, FILE_PATH) }
                            Log.e("TAG", "onCreate:FILE PATH:::::::::  $url   $FILE_PATH")
                        } catch (e: Exception) {
                            // On any failure the button is re-enabled. No progress dialog was
                            // shown on this path, so there is nothing to dismiss, and no message
                            // appears.
                            isDownloadClickable = true
                            Log.e("TAG", "onCreate:Exception:::::::::  $e")
                            e.printStackTrace()
                        } }.start()

                    } else {
                        // Below Q the file is downloaded directly by downLoadImg through
                        // onClickDownload.
                        onClickDownload(view)
                    }
                }
            } else {
                noInternet()
            }
        }
        // Retry runs initDefine again. That re-reads the extras, rebuilds the list and, when
        // online, builds a new adapter.
        txtRetry!!.setOnClickListener { view -> initDefine() }
    }

    /**
     * Hides the main content behind the no-internet panel. dataFound does the reverse.
     */
    private fun noInternet() {
        llNoInternet!!.visibility = View.VISIBLE
        llMainFull!!.visibility = View.GONE
    }

    private fun dataFound() {
        llNoInternet!!.visibility = View.GONE
        llMainFull!!.visibility = View.VISIBLE
    }

    /**
     * isDownloadClickable stays false until DownloadWallpaperTask finishes, which blocks repeated
     * taps. If the permission check fails, the flag is left unchanged.
     */
    private fun onDownloadNew(view: View, FILE_PATH: String) {
        if (Utils.checkPermission(context)) {
            isDownloadClickable = false
            showProgress()
            // The id becomes the destination name "$id.jpg" inside the task. If a file with that
            // name already exists in the folder, the copy is skipped and success is reported.
            DownloadWallpaperTask(
                context, FILE_PATH,
                arrOfModelWallpaper.get(Constant.IMAGE_POSITION).id.toString()
            ).execute()
        }
    }

    private fun initDefine() {

        // Defaults to the first page when the extra is absent.
        position = intent.getIntExtra(Constant.ITEM_POSITION, 0)
        // The four string extras are asserted non-null in order. A missing one throws, and the
        // reads after it in this block are skipped, so those fields keep their current values.
        try {
            isLastIndex = intent.getStringExtra("has_record")!!
            indexNo = intent.getStringExtra("pagi_return")!!
            TOTALCOUNT = intent.getStringExtra("TOTAL_COUNT")!!
            Log.e("TAG", "initDefine:::::PAge   $indexNo")
            viewType = intent.getStringExtra(Constant.TYPE_OF_VIEW)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Clearing first keeps a retry from duplicating items. The when below has no else branch,
        // so an unknown viewType leaves the list empty and the pager gets no pages.
        arrOfModelWallpaper.clear()
        when {
            viewType == Constant.TYPE_POPULAR -> arrOfModelWallpaper.addAll(Constant.arrOfPopular)
            viewType == Constant.TYPE_RECENT -> arrOfModelWallpaper.addAll(Constant.arrOfRecent)
            viewType == Constant.TYPE_FAVORITE -> arrOfModelWallpaper.addAll(Constant.arrOfFavorite)
            viewType == Constant.TYPE_CATE_WISE -> {
                arrOfModelWallpaper.addAll(Constant.arrOfCategoryWallpaper)
                // In the category-wise view the category shortcut is hidden.
                tvViewCategory!!.visibility = View.GONE
            }
        }
        // The pager is built only while online. Offline, the no-internet panel and a toast are
        // shown instead.
        if (Utils.isOnline(this@FullActivity)) {
            dataFound()
            setViewPagerAdapter(position)
        } else {
            noInternet()
            Toast.makeText(this@FullActivity, resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setViewPagerAdapter(dataPosition: Int) {
        // databaseHelper is first assigned here, so setLikeDislike and onClickFavourite depend on
        // this method having run.
        databaseHelper = DatabaseHelper(context)
        // The cursor is set before the adapter is filled, so the setCurrentItem call at the end
        // opens the requested page.
        Constant.IMAGE_POSITION = dataPosition

        imageViewPagerAdapter = ImageViewPagerAdapter()
        viewPager!!.setAdapter(imageViewPagerAdapter)
        // Retry runs this again: the listener of the earlier run goes, so a page is asked for once.
        viewPager!!.clearOnPageChangeListeners()
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Called repeatedly during a drag, with i as the index of the leftmost visible page.
            // The favourite icon follows Constant.IMAGE_POSITION through setLikeDislike, while the
            // category label follows i.
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

                try {
                    uri = null
                    setLikeDislike()
                    val modelWallpaper =
                        arrOfModelWallpaper[i]
                    tvBottomCateName!!.setText(modelWallpaper.imageId!!.categoryName)

                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
            override fun onPageSelected(position: Int) {
                try {
                    uri = null
                    // currentItem equals the position passed in, so the shared cursor now points
                    // at the selected page.
                    Constant.IMAGE_POSITION = viewPager!!.currentItem
                    Log.e("TAG", "onPageSelected::::: ${Constant.IMAGE_POSITION}  ${viewPager!!.currentItem}  ${arrOfModelWallpaper.size}  $indexNo")
                    setLikeDislike()
                    val modelWallpaper = arrOfModelWallpaper[position]
                    tvBottomCateName!!.setText(modelWallpaper.imageId!!.categoryName)

                    // More results are requested only when the last loaded page is selected. For
                    // example, with 20 items and TOTALCOUNT "57", landing on index 19 calls
                    // callNextRecordAPI, while with TOTALCOUNT "20" nothing is requested. An empty
                    // TOTALCOUNT makes parseInt throw, and the general catch below handles it.
                    if (Constant.IMAGE_POSITION == arrOfModelWallpaper.size - 1) {
                        Log.e("TAG", "onPageSelected:::::indexNo $TOTALCOUNT   ${arrOfModelWallpaper.size - 1}")
                        if (Integer.parseInt(TOTALCOUNT) != arrOfModelWallpaper.size) {
                            callNextRecordAPI()
                        }
                    }

                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                    Log.e("TAG", "onPageSelected:EEEEE   $ex")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("TAG", "onPageSelected:EEEEEETTTTT   $ex")
                }

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        // isClear true replaces whatever the adapter held before, keeping its data equal to
        // arrOfModelWallpaper.
        imageViewPagerAdapter.addAll(arrOfModelWallpaper, true)
        viewPager!!.setCurrentItem(Constant.IMAGE_POSITION)
    }

    /**
     * Results are appended only after isSuccess has been set to true for this response.
     */
    override fun ImagesArray(arrOfWallpaper: ArrayList<Result>) {
        if (isSuccessResult) {
            fillData(arrOfWallpaper)
        }
    }

    /**
     * An empty result is ignored. Otherwise the same items are appended to the list and to the
     * adapter, so indexes in both stay in step.
     */
    private fun fillData(arrOfWallpaper: ArrayList<Result>) {

        if (arrOfWallpaper.size > 0) {
            arrOfModelWallpaper.addAll(arrOfWallpaper)
            imageViewPagerAdapter.addAll(arrOfWallpaper, false)
        }
    }

    /**
     * Setting a non-empty value makes it the token for the next request, and an empty value clears
     * indexNo. The getter always returns "".
     */
    override var pageNo: String
        get() = ""
        set(pageNo) {
        if (pageNo.length != 0) {
            indexNo = pageNo
            Log.e("TAG", "Page Number:::::::::::::: $pageNo")
        } else if (pageNo == "") {
            indexNo = ""
        }
    }

    /**
     * Stores the value in isLastIndex. The getter always returns "".
     */
    override var hasNext: String
        get() = ""
        set(value) {
        isLastIndex = value
    }

    override var isSuccess: Boolean
        get() = TODO("not implemented")
        set(value) {
        this.isSuccessResult = value
    }

    override var totalCount: String
        get() = ""
        set(TOTALCOUNT) {
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {
    }

    /**
     * The favourite view has no branch here, so it never loads more pages. The category-wise
     * request needs cat_id to be non-null.
     */
    private fun callNextRecordAPI() {
        if (viewType == Constant.TYPE_CATE_WISE) {
            ApiControl.getNewWallpaperByCat(this, indexNo, this, true, cat_id!!)
        } else if (viewType == Constant.TYPE_RECENT) {
            ApiControl.getRecentWallpaper(this, indexNo, this, true)
        } else if (viewType == Constant.TYPE_POPULAR) {
            Log.e("TAG", "callNextRecordAPI:::::::::: $viewType  $indexNo")
            ApiControl.getPopularWallpaper(this, indexNo, this, true)
        }
    }

    /**
     * Builds the dialog once through CustomProgressDialog and calls show on the same instance
     * after that. Any exception is printed and ignored.
     */
    fun showProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.showProgress(this)
            } else {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if showProgress has never run. Exceptions are printed and ignored.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {

        // The total > 0 check comes first, so counters that were never used skip the division. A
        // file counts as partial when the percentage is below 100 and a path is set.
        if (total > 0 && (total * 100 / fileLength).toInt() < 100 && filePath != "") {
            val f = File(filePath)
            if (f.exists()) {
                f.delete()
            }
        }

        super.onBackPressed()
    }

    /**
     * Hides the category panel if it is open and updates isViewCategoryActive to match.
     */
    fun onClickClose(view: View) {
        if (rltViewCategory!!.visibility == View.VISIBLE) {
            rltViewCategory!!.visibility = View.GONE
            isViewCategoryActive = false
        }
    }

    /**
     * Toggles the category panel between VISIBLE and GONE while online. Offline it shows the
     * no-internet panel and leaves the panel as it is.
     */
    fun onClickCategoryView(view: View) {
        if (Utils.isOnline(this@FullActivity)) {
            if (rltViewCategory!!.visibility == View.GONE) {
                rltViewCategory!!.visibility = View.VISIBLE
                isViewCategoryActive = true
            } else {
                rltViewCategory!!.visibility = View.GONE
                isViewCategoryActive = false
            }
        } else {
            noInternet()
        }
    }
    fun onClickDelete(view: View) {
        try {
            // The item is captured before the dialog opens, so confirming deletes the page that
            // was current at the time of the tap. Only ApiControl.deleteWall is called; the list
            // and pager are left unchanged here.
            val modelWallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]
            val alertDialog: AlertDialog
            alertDialog = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).create()
            alertDialog.setTitle(Html.fromHtml("<font color='#000000'>Sure To Delete ?</font>"))
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes") { dialog, which ->
                dialog.dismiss()
                ApiControl.deleteWall(this, modelWallpaper.id.toString())
            }
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "Cancel"
            ) { dialog, which -> dialog.dismiss() }
            alertDialog.show()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    fun onClickFavourite(view: View) {
        if (Utils.isOnline(this@FullActivity)) {
            try {

                if (isFavClickable) {
                    // The flag is released 200 ms after the database change through the main
                    // looper. If the index is out of range, the catch below releases it right
                    // away.
                    isFavClickable = false
                    if (arrOfModelWallpaper.size > Constant.IMAGE_POSITION) {

                        val modelWallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]

                        // Favourite status is looked up by image URL but removed by id. The icon
                        // is switched before the database call.
                        if (!databaseHelper.isFavouriteOrNot(modelWallpaper.image!!)) {
                            imgFavourite!!.setImageResource(R.drawable.ic_fav_sel)

                            databaseHelper.addFavorite(modelWallpaper)

                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ isFavClickable = true }, 200)

                        } else {
                            imgFavourite!!.setImageResource(R.drawable.ic_fav)
                            databaseHelper.removeToFavourite(modelWallpaper.id!!.toString())

                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ isFavClickable = true }, 200)
                        }
                    }
                }

            } catch (e: IndexOutOfBoundsException) {
                isFavClickable = true
                e.printStackTrace()
            }

        } else {
            noInternet()
        }
    }

    fun onClickSetWallpaper(view: View) {
        if (Utils.isOnline(this@FullActivity)) {
            Log.e("TAG", "onClickSetWallpaper:Tru Flase:::  $isSetWallpaperClickable")
            // Both the online check and the permission check must pass. The flag comes back in
            // ShareImageBitmap.onPostExecute.
            if (isSetWallpaperClickable && Utils.checkPermission(context)) {
                isSetWallpaperClickable = false
                isSetWallpaper = true
                isShare = false
                isWhatsApp = false
                // ShareImageBitmap fetches the bitmap and then calls saveBitmap. Because
                // isSetWallpaper is true, saveBitmap takes its wallpaper branch.
                ShareImageBitmap().execute()
            }
        } else {
            noInternet()
        }
    }

    fun onClickShare(view: View) {
        if (Utils.isOnline(this@FullActivity)) {
            // Same gating as set-wallpaper. The uri for the image is produced by saveBitmap before
            // shareImage runs.
            if (isSharerClickable && Utils.checkPermission(context)) {
                isSharerClickable = false
                isShare = true
                isWhatsApp = false
                isSetWallpaper = false
                ShareImageBitmap().execute()
            }
        } else {
            noInternet()
        }
    }


    /**
     * The path used below Q. If permission is missing, nothing happens and the flag is left
     * unchanged.
     */
    fun onClickDownload(view: View) {

        if (Utils.checkPermission(context)) {
            isDownloadClickable = false
            downLoadImg()
        }
    }

    /**
     * Saves into a "South Actress" folder at the root of external storage. The file name is the
     * text after the last '/' in the image URL, so a path ending in "a/b/c.jpg" is saved as
     * "c.jpg".
     */
    fun downLoadImg() {

        showProgress()

        val dirPath = File(Environment.getExternalStorageDirectory(), "South Actress")
        val appRootStr = dirPath.absolutePath

        val wallPicPath = Environment
            .getExternalStorageDirectory().absolutePath

        val imgPath = arrOfModelWallpaper[Constant.IMAGE_POSITION].image!!
        val imgName = imgPath.substring(imgPath.lastIndexOf('/') + 1)

        Log.e(
            "TAG", "onClickDownload:::::FILE::  $appRootStr  $wallPicPath   $imgPath  $imgName"
        )
        // Initialising the networking library on every call makes sure it is ready before download
        // is used.
        AndroidNetworking.initialize(context);
        AndroidNetworking.download(
            arrOfModelWallpaper[Constant.IMAGE_POSITION].image,
            appRootStr, imgName
        )
            .build()
            .startDownload(object : DownloadListener {
                // Both callbacks re-enable the button and dismiss the dialog, so the flag never
                // stays false after a completed request.
                override fun onDownloadComplete() {
                    Toast.makeText(
                        context,
                        "DownLoad Complete $appRootStr $imgName",
                        Toast.LENGTH_SHORT
                    ).show()

                    isDownloadClickable = true
                    dismissProgress()
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        context,
                        "Something Went Wrong $anError",
                        Toast.LENGTH_SHORT
                    ).show()

                    isDownloadClickable = true
                    dismissProgress()
                }
            });


    }

    /**
     * Runs the share flow with isWhatsApp set, so saveBitmap shows the download_success toast and
     * shareImage sends the image to the fixed package in appPackage. It does not check a clickable
     * flag or permission.
     */
    fun startNextScreen() {
        isShare = false
        isSetWallpaper = false
        isWhatsApp = true
        ShareImageBitmap().execute()
    }

    fun onClickCategory(view: View) {
        if (Utils.isOnline(this@FullActivity)) {
            // The if guards the whole try block, so an out-of-range cursor does nothing.
            if (arrOfModelWallpaper.size > Constant.IMAGE_POSITION)
                try {
                    val modelWallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]
                    val intent = Intent(context, WallpaperByCategoryActivity::class.java)
                    intent.putExtra("cate_id", modelWallpaper.imageId!!.categoryId.toString())
                    intent.putExtra("cate_name", modelWallpaper.imageId!!.categoryName)
                    intent.putExtra("IsFrom", "wallapaper")
                    // CLEAR_TOP together with REORDER_TO_FRONT brings an existing instance of the
                    // category screen forward instead of stacking a new one.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                    context.startActivity(intent)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        } else {
            noInternet()
        }
    }

    fun saveBitmap(wallName: String) {

        // The wallpaper branch ignores wallName and the bitmap that ShareImageBitmap decoded; on Q
        // and above it fetches the image again. Both share branches write the decoded bitmap to a
        // file first.
        if (!isWhatsApp && !isShare) {
            if (isSetWallpaper) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The image is fetched off the main thread; the chooser then starts on it.
                    Thread { try {
                        val imgUrl = arrOfModelWallpaper[Constant.IMAGE_POSITION].image
                        val url = URL(imgUrl)
                        val bmp = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                        val FILE_PATH = Utils.saveBitmapToStorage(context, bmp)
                        Log.e("TAG", "saveBitmap:::::FILEPATH:::  $FILE_PATH")
                        runOnUiThread { setWallpaperHere(File(FILE_PATH)) }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    } }.start()

                } else {
                    SetWallpaperTask().execute()
                }
            }
        } else {
            try {
                // The file goes into the app's own DCIM directory under external files and is
                // named after the category. For example, "Nature" becomes "Nature.jpg", so pages
                // of the same category reuse one file. An empty name falls back to the current
                // time in milliseconds.
                val outDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath
                val subDir = File(outDir)
                val fileName: String
                fileName = if (wallName != "") {
                    "$wallName.jpg"
                } else {
                    System.currentTimeMillis().toString() + ".jpg"
                }
                val outputFile =
                    File(subDir.absolutePath + File.separator + fileName)
                Log.e("TAG", "saveBitmap:FileName:  $outputFile")
                // The uri is derived from the path alone, so it can be built before the file is
                // written.
                uri = FileProvider.getUriForFile(
                    context,
                    packageName + ".provider",
                    outputFile
                )
                val fOut = FileOutputStream(outputFile)
                if (saveShareImageBitmap != null) {
                    saveShareImageBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                }
                fOut.close()
                // The isShare case shares the file directly. The isWhatsApp case shows a toast
                // first, and shareImage then chooses the target from the same flags.
                if (isShare) {
                    shareImage()
                } else if (isWhatsApp) {
                    Toast.makeText(
                        context,
                        R.string.download_success,
                        Toast.LENGTH_SHORT
                    ).show()
                    shareImage()
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    private fun setWallpaperHere(filePath: File) {
        try {

            // The file is exposed through the app's FileProvider authority, and the chooser
            // receives a read grant for it.
            val uri = FileProvider.getUriForFile(
                context, context.applicationContext.packageName + ".provider", filePath
            )
            Log.e("TAG", "setWallpaperHere::::Uri    $uri  $filePath")

            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("mimeType", "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The request code here is the one that onActivityResult checks before showing its
            // success toast.
            startActivityForResult(
                Intent.createChooser(intent, "Set As"),
                86
            )
            Log.e("TAG", "setWallpaperHere:TRY:::  ")

        } catch (ex: Exception) {
            ex.printStackTrace()
            // Used when the chooser cannot be started. The file is then streamed straight into
            // WallpaperManager.
            try {
                val myWallpaperManager = WallpaperManager.getInstance(context)
                val fileAbsolute = filePath.absolutePath
                // Any "/file:" fragment is removed from the path before the file is opened.
                val WALL_SET = fileAbsolute.replace("/file:", "")
                val file = File(WALL_SET)
                FileInputStream(file).use { myWallpaperManager.setStream(it) }
                Toast.makeText(
                    context, "Wallpaper successfully changed.", Toast.LENGTH_SHORT
                ).show()
                Log.e("TAG", "setWallpaperHere:WALL E:::  ")
            } catch (e1: IOException) {
                Log.e("TAG", "setWallpaperHere:::ERoo $e1  ${filePath.absolutePath}")
                e1.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A toast appears only for the chooser request when it returns RESULT_OK. Other results
        // are passed to super only.
        if (requestCode == 86) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    context, "Wallpaper Successfully Changed", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Pre-Q wallpaper path. It loads the current image with Picasso off the main thread and
     * applies it as the system wallpaper, with the progress dialog shown from onPreExecute.
     */
    inner class SetWallpaperTask : AsyncTask<String, Void, Bitmap>() {

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress()
        }

        /**
         * A failed load returns null and leaves the wallpaper as it is.
         */
        override fun doInBackground(vararg strings: String): Bitmap? {
            var bitmap: Bitmap? = null

            try {
                // Picasso's get() blocks until the image loads, which is allowed here because this
                // runs off the main thread.
                bitmap =
                    Picasso.with(context).load(arrOfModelWallpaper[Constant.IMAGE_POSITION].image)
                        .get()

            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (bitmap == null) return null

            val myWallpaperManager = WallpaperManager.getInstance(context)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N onward the bitmap goes to the system wallpaper only. The null crop
                    // hint uses the whole image, and true allows backup.
                    myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                } else {
                    myWallpaperManager.setBitmap(bitmap)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * Sets the bitmap a second time, this time without the FLAG_SYSTEM target. The progress
         * dialog is dismissed only if that call succeeds, or when the image could not be loaded.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            if (bitmap == null) {
                dismissProgress()
                return
            }
            val myWallpaperManager = WallpaperManager.getInstance(getBaseContext())
            try {
                myWallpaperManager.setBitmap(bitmap)
                dismissProgress()
                Toast.makeText(context, "Set wallpaper successfully", Toast.LENGTH_SHORT)
                    .show()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

    }
    ///////SHARE////////////
    private fun shareImage() {

        if (isShare) {
            onlyShare()
        } else if (isWhatsApp) {
            val appPackage = "com.whatsapp"
            val whatsappIntent = Intent()
            whatsappIntent.action = Intent.ACTION_SEND
            whatsappIntent.setPackage(appPackage)
            whatsappIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.packageName
            )
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
            whatsappIntent.type = "image/jpeg"
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(whatsappIntent)
            } catch (ex: java.lang.Exception) {
                Toast.makeText(
                    context,
                    "WhatsApp Not Installed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * An existing local path becomes a FileProvider uri from M onward and a file uri before that.
     * Any other string is treated as a URL: it is downloaded, decoded and rewritten through
     * convertBitmapToUri. The result is null when any step fails. Because it may open a network
     * connection, it has to run off the main thread.
     */
    private fun getUriFromFilePath(context: Context, filePath: String): Uri? {
        val myFile = File(filePath)
        if (myFile.exists()) {
            try {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".provider",
                        myFile
                    )
                } else {
                    Uri.fromFile(myFile)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val url = URL(filePath)
                val bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream())
                return convertBitmapToUri(context, bmp)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }

    /**
     * Writes the bitmap as a JPEG under filesDir in a folder made of app_name plus "Share Server".
     * The name uses a random number from 0 to 9999, so two calls can pick the same file and the
     * later one overwrites it. The uri is computed before writing, and a failed write is only
     * printed, so the uri is returned either way.
     */
    private fun convertBitmapToUri(context: Context, finalBitmap: Bitmap): Uri {
        val myDir = File(context.filesDir, context.resources.getString(R.string.app_name) + File.separator + "Share Server")
        if (myDir.mkdirs()) {
            Log.e("<><>", "Dir Created")
        }
        val fname = "/Image-" + Random().nextInt(10000) + ".jpg"
        val file = File(myDir, fname)
        var uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file
            )
        } else {
            uri = Uri.fromFile(file)
        }

        try {
            val out = FileOutputStream(file)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri
    }

    /**
     * Sends the stored uri with the store link as text and title. No chooser is created, so the
     * system decides how to present the matching apps.
     */
    private fun onlyShare() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        val shareBody = "https://play.google.com/store/apps/details?id=" + context.packageName
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        intent.putExtra(Intent.EXTRA_TITLE, shareBody)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        context.startActivity(intent)
    }

    /**
     * Reads the shared cursor, not a pager position. An empty list throws
     * IndexOutOfBoundsException, which the page listeners catch.
     */
    private fun setLikeDislike() {

        val modelWallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]
        if (databaseHelper.isFavouriteOrNot(modelWallpaper.image!!)) {
            imgFavourite!!.setImageResource(R.drawable.ic_fav_sel)
        } else {
            imgFavourite!!.setImageResource(R.drawable.ic_fav)
        }

    }

    /**
     * Builds an AdMob banner for Constant.BANNER. The request carries the
     * tag_for_under_age_of_consent extra, and the container is made visible only once an ad has
     * loaded.
     */
    private fun loadBannerAd() {
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = Constant.BANNER
        llAdView!!.addView(adView)
        val extras = Bundle()
        extras.putBoolean("tag_for_under_age_of_consent", true)
        val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        adView.loadAd(adRequest)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                llAdView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Holds its own copy of the items. setViewPagerAdapter and fillData keep it in the same order
     * as arrOfModelWallpaper.
     */
    inner class ImageViewPagerAdapter : PagerAdapter() {

        var data: ArrayList<Result> = ArrayList()

        fun addAll(item: ArrayList<Result>, isClear: Boolean) {

            if (isClear) {
                data.clear()
            }

            data.addAll(item)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Inflates one page and loads its image with Glide. Offline, the inflated view is returned
         * without being added to the container, and the no-internet panel is shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.row_of_viewpager, container, false)
            val imageView = view.findViewById<ImageView>(R.id.cellOfViewPagerImage)
            val tvImageName = view.findViewById<TextView>(R.id.tvImageName)
            if (Utils.isOnline(this@FullActivity)) {

                POS = position
                try {
                    val modelWallpaper = data[position]


                    // The Ui_Mode preference chooses between the black and light loading
                    // drawables, which serve as both placeholder and error image.
                    if (Preference.getPref(this@FullActivity.context, "Ui_Mode", false)) {
                        Glide.with(context).load(modelWallpaper.image)
                            .apply(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.ic_loading_large_black)
                                    .error(R.drawable.ic_loading_large_black)
                            ).into(imageView)
                    } else {
                        Glide.with(context).load(modelWallpaper.image)
                            .apply(
                                RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.ic_loading_large_light)
                                    .error(R.drawable.ic_loading_large_light)
                            ).into(imageView)
                    }

                    cat_id = modelWallpaper.imageId!!.categoryId.toString()
                    tvImageName.text = modelWallpaper.imageId!!.categoryName
                } catch (ex: IndexOutOfBoundsException) {
                    ex.printStackTrace()
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }


                container.addView(view)
            } else {
                noInternet()
            }
            return view
        }

        /**
         * Removes the view that instantiateItem returned as the page key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Fetches and decodes the current image off the main thread, then hands it to saveBitmap on
     * the main thread. onPostExecute re-enables the share and set-wallpaper buttons.
     */
    inner class ShareImageBitmap : AsyncTask<String, Void, Void>() {
        var progressDialog: Dialog? = null
        init {
            // The field was just set to null, so the first branch always runs and each task
            // creates and shows its own dialog.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.showProgress(this@FullActivity)
            } else {
                progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg strings: String): Void? {
            try {
                val modelWallpaper = arrOfModelWallpaper[Constant.IMAGE_POSITION]
                // Spaces are percent-encoded before the URL is built. For example, "a b.jpg"
                // becomes "a%20b.jpg".
                val imageUrl = modelWallpaper.image!!.replace(" ", "%20")
                val url = URL(imageUrl)
                // Clearing first means a failed decode leaves null rather than the previous page's
                // bitmap.
                saveShareImageBitmap = null
                saveShareImageBitmap =
                    url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                // The category name must be non-null, because saveBitmap uses it as the file name
                // for sharing.
                runOnUiThread {
                    val name = modelWallpaper.imageId!!.categoryName
                    saveBitmap(name!!)
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

            // The task's own dialog is dismissed whether or not the fetch succeeded.
            if (progressDialog != null) progressDialog!!.dismiss()
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            isSharerClickable = true
            isSetWallpaperClickable = true
        }
    }

    /**
     * Copies the image already saved at imageFilePath into the shared Pictures collection and
     * reports the outcome with a toast. The legacy destFile is only checked for existence and
     * turned into the reported uri; the copy itself goes through MediaStore.
     */
    inner class DownloadWallpaperTask(
        var context: Context?, var imageFilePath: String?,
        var id: String?
    ) :
        AsyncTask<Void, Void, Void>() {
        var savedImageUri: Uri? = null

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress()
        }

        override fun doInBackground(vararg voids: Void): Void? {
            val extStorageDirectory = Environment.getExternalStorageDirectory()
            val mydir = File(extStorageDirectory, "South Actress")

            // mkdir creates only the last folder, which works here because the external storage
            // root already exists.
            if (!mydir.exists()) {

                if (mydir.mkdir()) Log.e("Create File Root:::: ", "Dir Created")
            }
            try {

                val fileName = "$id.jpg"
                val destFile = File(
                    mydir,
                    fileName
                )

                // If "$id.jpg" already exists in the folder, the copy is skipped and success is
                // reported with that file's uri.
                if (!destFile.exists()) {
                    val srcPath = imageFilePath!!.replace("file:///", "")
                    val srcFile = File(srcPath)
                    if (copyFileFromFileSrcToDest(
                            srcFile,
                            destFile,
                            context!!
                        )
                    ) {

                        savedImageUri = Uri.fromFile(destFile)
                        // Runs only after a successful copy. It scans the source path, and its
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf<String>(imageFilePath!!),
                            null
                        ) { path, uri -> }
                    }
                } else {
                    savedImageUri = Uri.fromFile(destFile)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)

            // Only the first two branches can run; savedImageUri is either null or not null.
            if (savedImageUri != null) {
                try {


                    Toast.makeText(
                        context,
                        context!!.getString(R.string.download_success),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (savedImageUri == null) {

                Toast.makeText(
                    context,
                    context!!.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (savedImageUri != null) {
                try {


                    Toast.makeText(
                        context,
                        context!!.getString(R.string.download_success),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        context!!.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Always re-enables the download button and closes the dialog, whatever the outcome
            // was.
            isDownloadClickable = true

            dismissProgress()
        }

        // Writes the decoded source image into the shared Pictures collection (Android Q and above only)
        @Throws(IOException::class)
        private fun copyFileFromFileSrcToDest(
            fileSrc: File,
            fileDest: File,
            context: Context
        ): Boolean {
            // Only Q and above writes anything; on older versions this returns false, so
            // onPostExecute sees a null savedImageUri and shows the failure toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Targets the primary external volume's image collection.
                val bitmapCollection = MediaStore.Images.Media.getContentUri("external_primary")
                // The relative path becomes "Pictures/South Actress/", because DIRECTORY_PICTURES
                // is the folder name "Pictures".
                val sourceFolder = File(Environment.DIRECTORY_PICTURES, "South Actress")
                val timestamp = System.currentTimeMillis()
                val rawBitmapOptions = BitmapFactory.Options()
                // An undecodable source gives null. The first use of bitmap below then throws, and
                // doInBackground catches it.
                val bitmap = BitmapFactory.decodeFile(fileSrc.path, rawBitmapOptions)
                val metadata = ContentValues().apply {
                    // Named by the current time in milliseconds, so repeated downloads of the same
                    // image create separate entries.
                    put(MediaStore.Images.Media.DISPLAY_NAME, "$timestamp.jpeg")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.DATE_ADDED, timestamp)
                    put(MediaStore.Images.Media.DATE_MODIFIED, timestamp)
                    // SIZE holds the decoded pixel buffer size. For example, 1080 by 1920 at 4
                    // bytes a pixel is 8294400.
                    put(MediaStore.Images.Media.SIZE, bitmap.byteCount)
                    put(MediaStore.Images.Media.WIDTH, bitmap.width)
                    put(MediaStore.Images.Media.HEIGHT, bitmap.height)
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        "$sourceFolder${File.separator}"
                    )
                    // While IS_PENDING is 1, MediaStore hides the item from other apps. Clearing
                    // it after the write publishes the finished file.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }

                val contentUri =
                    context.contentResolver.insert(bitmapCollection, metadata)

                // A null insert result throws here, and the exception is caught in doInBackground,
                // leaving savedImageUri null.
                context.contentResolver.openOutputStream(contentUri!!, "w").use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }

                metadata.clear()
                metadata.put(MediaStore.Images.Media.IS_PENDING, 0)
                // The second update sends only IS_PENDING, which is why the metadata is cleared
                // first.
                context.contentResolver.update(contentUri, metadata, null, null)

                return true
            }
            return false
        }
    }
}
