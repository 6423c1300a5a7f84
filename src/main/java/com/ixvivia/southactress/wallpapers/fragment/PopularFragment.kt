/*
 * Shows the popular wallpapers in a three-column grid that loads more pages as the user scrolls,
 * and opens a tapped wallpaper full screen, sometimes after an interstitial ad. onCreateView
 * inflates the layout, and initDefine wires up the views, the adapter and the EndlessListRecycler,
 * then requests the first page through ApiControl. Each response comes back through the
 * WallByCategory members: the isSuccess, totalCount, pageNo and hasNext setters update shared
 * state, and ImagesArray then either appends the results or stops paging. The endless list is
 * locked before each scroll or first-load request and released only after a successful
 * ImagesArray, so scrolling does not start a second request while one is pending.
 */
package com.ixvivia.southactress.wallpapers.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordanex.utils.EndlessListRecycler
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.FullActivity
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.adapter.WallPaperAdapter
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.interfaces.AdsCallback
import com.ixvivia.southactress.wallpapers.interfaces.WallByCategory
import com.ixvivia.southactress.wallpapers.model.ModelWallpaper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.retrofit.ApiControl
import com.ixvivia.southactress.wallpapers.utils.Preference
import com.ixvivia.southactress.wallpapers.utils.Utils

class PopularFragment : Fragment(), WallByCategory {
    /**
     * Result flag copied from the isSuccess setter; ImagesArray reads it to decide whether to
     * append results or stop paging.
     */
    private var isSuccessResult: Boolean = false
    private lateinit var viewPopular: View
    /**
     * Context saved in onAttach, which runs before onCreateView calls initDefine, so it is set by
     * then; it is also cast to Activity or MainActivity for the API calls.
     */
    private lateinit var viewContext: Context
    lateinit var rvPopularWallPaper: RecyclerView
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    lateinit var rltLoader: RelativeLayout
    lateinit var tvInternet: TextView
    lateinit var tvNoFound: TextView
    lateinit var wallpaperAdapter: WallPaperAdapter
    /**
     * Nullable, but initEndlessList dereferences it with !!, so it must be created before that
     * call, as initDefine does.
     */
    var layoutManager: GridLayoutManager? = null
    /**
     * Created in initEndlessList; the pageNo and hasNext setters and ImagesArray use it with !!,
     * so no response may arrive before initDefine has built it.
     */
    private var endlessList: EndlessListRecycler? = null
    /**
     * Page value sent with each request, starting at "1". It is replaced by a nonempty pageNo from
     * the response and converted with toInt in fillData, so it must stay a numeric string.
     */
    var indexNo = "1"
    /**
     * Total count string from the server, passed on to FullActivity.
     */
    var TOTAL_COUNT = ""
    /**
     * Last hasNext value; only "Yes" keeps loading enabled.
     */
    var isLastIndex = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewContext = context
    }


    /**
     * No Internet Connection..
     */
    private fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvPopularWallPaper.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }

    /**
     * No Data found in server side..
     */
    private fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        txtRetry.visibility = View.GONE
        rvPopularWallPaper.visibility = View.GONE
    }

    /**
     * Initialize all fragment view controllers..
     */
    private fun initDefine() {
        rvPopularWallPaper = viewPopular.findViewById(R.id.rvPopularWallPaper)
        llNoInternet = viewPopular.findViewById(R.id.llNoInternet)
        txtRetry = viewPopular.findViewById(R.id.txtRetry)
        rltLoader = viewPopular.findViewById(R.id.rltLoader)
        tvInternet = viewPopular.findViewById(R.id.tvInternet)
        tvNoFound = viewPopular.findViewById(R.id.tvNoFound)

        // Retry repeats the request for the current indexNo when online; otherwise it keeps the
        // no-internet view and shows a toast.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(viewContext)) {
                ApiControl.getPopularWallpaper(viewContext as Activity, indexNo, this, true)
            } else {
                noInternet()
                Toast.makeText(
                    viewContext,
                    viewContext.resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        layoutManager = GridLayoutManager(activity, 3)
        rvPopularWallPaper.layoutManager = layoutManager

        wallpaperAdapter = WallPaperAdapter(viewContext, object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {
                // The stored count defaults to 1, so the very first tap reaches the ad branch.
                val clickCount = Preference.getPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 1)
                Log.e("TAG", "onItemClickListener:::::countcountcount Popular:::  $clickCount")
                // A count of 1 or 10 takes the ad path and resets the count to 2, while other
                // counts climb toward 10. Trace: counts 1, 2, …, 9, 10 give an ad on the first and
                // tenth taps, then on every ninth tap after that. A count above 10 is set to 0,
                // then climbs back to 1 on the next tap.
                if (clickCount==1||clickCount==10){
                    if (Preference.getPref(
                            requireContext(),
                            Constant.AD_TYPE_FB_GOOGLE,
                            ""
                        ) == Constant.AD_GOOGLE
                    ) {
                        if (Preference.getPref(
                                requireContext(),
                                Constant.STATUS_ENABLE_DISABLE,
                                ""
                            ) == "Enable"
                        ) {
                            // Every callback except onLoaded opens the wallpaper, so the screen
                            // opens whether the ad closes, fails to load or asks for the next
                            // screen.
                            CommonConstantAd.showInterstitialAdsGoogle(requireActivity(),object :
                                AdsCallback {
                                override fun adLoadingFailed() {
                                    moveFullScreen(pos)
                                }

                                override fun adClose() {
                                    moveFullScreen(pos)
                                }

                                override fun onLoaded() {
                                }

                                override fun startNextScreen() {
                                    moveFullScreen(pos)
                                }

                            })
                        } else {
                            moveFullScreen(pos)
                        }
                    } else {
                        moveFullScreen(pos)
                    }
                    // Runs right after the ad call, without waiting for any of its callbacks.
                    Preference.setPref(
                        requireContext(),
                        Constant.IMAGE_CLICK_COUNT,
                        2
                    )
                }else{
                    if (clickCount<10){
                        Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, clickCount+1)
                    }else{
                        Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 0)
                    }
                    moveFullScreen(pos)
                }
            }
        })
        rvPopularWallPaper.adapter = wallpaperAdapter

        // Must come after the layout manager is set, because EndlessListRecycler is built with it.
        initEndlessList()

        if (Utils.isOnline(viewContext)) {
            // Locked before the first request so a scroll cannot trigger onLoadMore while that
            // request is pending; ImagesArray releases the lock on success.
            endlessList!!.lockMoreLoading()
            // Here the host is cast to MainActivity, so this first load requires the fragment to
            // be attached to MainActivity.
            ApiControl.getPopularWallpaper(viewContext as MainActivity, indexNo, this, true)
        } else {
            noInternet()
        }
    }

    fun moveFullScreen(pos:Int){
        // The full adapter list is handed over through a static field on Constant rather than in
        // the intent; the extras carry the tapped position, the popular view type, the current
        // page and the total count.
        Constant.arrOfPopular = wallpaperAdapter.data
        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(Constant.ITEM_POSITION, pos)
            .putExtra(Constant.NESTED_POSITION, 0)
            .putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_POPULAR)
            .putExtra("has_record", hasNext)
            .putExtra("pagi_return", indexNo)
            .putExtra("TOTAL_COUNT", TOTAL_COUNT)

        startActivity(intent)
    }

    /**
     * Set data in adapter
     * @param arrOfWallpaper - Array of wall..
     */
    private fun fillData(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        if (arrOfWallpaper.size > 0) {
            // Nonempty results are appended together with the current page number as an Int.
            wallpaperAdapter.addAll(arrOfWallpaper, indexNo.toInt())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewPopular = inflater.inflate(R.layout.fragment_popular, container, false)

        /* Initialize View Controllers*/
        initDefine()

        return viewPopular
    }

    override var isSuccess: Boolean
        get() = TODO("not implemented")
        set(value) {
        // Every response hides the loader and records whether it succeeded.
        Log.e("TAG", "MESSAGE::valuevalue  : $value")
        rltLoader.visibility = View.GONE
        isSuccessResult = value
        // A failed later page leaves the wallpapers already shown on screen.
        if (!isSuccessResult && wallpaperAdapter.itemCount <= 0) {
            noDataFound()
        } else {
            // Shown on success, or on failure when items are already loaded: the error layout is
            // hidden and the grid made visible.
            llNoInternet.visibility = View.GONE
            rvPopularWallPaper.visibility = View.VISIBLE
        }
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {
    }

    override var totalCount: String
        get() = ""
        set(value) {
        TOTAL_COUNT = value
    }

    override var pageNo: String
        get() = ""
        set(value) {
        Log.e("TAG", "PAGENO:::::: : $value")
        // A nonempty page replaces indexNo for the next request; an empty one stops further
        // loading.
        if (value.isNotEmpty()) {
            indexNo = value
        } else if (value == "") {
            endlessList!!.disableLoadMore()
        }
    }

    override var hasNext: String
        get() = ""
        set(value) {
        isLastIndex = value
        // Any value other than "Yes", including an empty string, stops loading more pages.
        if (value != "Yes") {
            endlessList!!.disableLoadMore()
        }
    }

    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        // Relies on the isSuccess setter having run first for this response.
        if (isSuccessResult) {
            // The lock is released before appending so the next scroll can load the following
            // page.
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            // A failure stops paging for good; the no-data view appears only if nothing was loaded
            // before.
            endlessList!!.disableLoadMore()

            if (wallpaperAdapter.itemCount <= 0)
                noDataFound()
        }
    }

    private fun initEndlessList() {
        endlessList = EndlessListRecycler(rvPopularWallPaper, layoutManager!!)

        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {
                Log.e("tag", "page ==> $indexNo")
                // This loader is hidden again by the isSuccess setter when the response arrives.
                rltLoader.visibility = View.VISIBLE
                endlessList!!.lockMoreLoading()
                // Requests the page held in indexNo, passing false where the first load and the
                // retry pass true.
                ApiControl.getPopularWallpaper(viewContext as Activity, indexNo, this@PopularFragment, false)
            }

            override fun onToggleBackToTop(show: Boolean) {
            }

        })
    }

}
