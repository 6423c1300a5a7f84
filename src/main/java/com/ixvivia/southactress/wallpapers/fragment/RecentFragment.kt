/*
 * Shows a paged three-column grid of recent wallpapers and opens the full-screen viewer when one
 * is tapped. initDefine requests the first page from ApiControl and passes this fragment as the
 * WallByCategory callback. The isSuccess, totalCount, pageNo and hasNext setters and ImagesArray
 * carry each response back and record paging state in TOTAL_COUNT, indexNo and isLastIndex. The
 * EndlessListRecycler load-more listener requests later pages and locks loading until ImagesArray
 * either releases it or disables it. ImagesArray reads the flag that the isSuccess setter stores,
 * so that setter has to run first for each response.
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

class RecentFragment : Fragment(), WallByCategory {
    lateinit var rvRecentWall: RecyclerView
    lateinit var wallpaperAdapter: WallPaperAdapter
    private lateinit var viewRecent:   View
    private lateinit var viewContext:  Context
    var layoutManager: GridLayoutManager? = null
    private var endlessList: EndlessListRecycler? = null
    /**
     * Set by the isSuccess setter and read by ImagesArray to choose between appending the results
     * and stopping further loading.
     */
    private var isSuccessResult = false
    var TOTAL_COUNT="";
    /**
     * The page sent with every request. It starts at "1", is replaced only by a non-empty pageNo
     * value, and is parsed as an integer in fillData.
     */
    var indexNo = "1"
    var isLastIndex = ""
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    lateinit var tvInternet: TextView
    lateinit var tvNoFound: TextView
    lateinit var rltLoader:RelativeLayout
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, so this is set by the time initDefine uses it. It is
        // cast to Activity for ApiControl, so a context that is not an Activity would throw
        // ClassCastException.
        viewContext = context

    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:  Bundle?):  View {
        viewRecent = inflater.inflate(R.layout.fragment_recent, container, false)
        initDefine()
        return viewRecent
    }

    /**
     * noInternet and noDataFound share the llNoInternet panel and both hide the grid. Only the
     * no-internet state shows the retry button.
     */
    fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvRecentWall.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }


    fun noDataFound() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvRecentWall.visibility = View.GONE
        txtRetry.visibility = View.GONE

    }
    private fun initDefine() {
        rvRecentWall = viewRecent.findViewById(R.id.rvRecentWall)
        llNoInternet = viewRecent.findViewById(R.id.llNoInternet)
        txtRetry = viewRecent.findViewById(R.id.txtRetry)
        tvInternet = viewRecent.findViewById(R.id.tvInternet)
        tvNoFound = viewRecent.findViewById(R.id.tvNoFound)
        rltLoader = viewRecent.findViewById(R.id.rltLoader)

        txtRetry.setOnClickListener {
            // Retry requests indexNo, the page last reported through the pageNo setter.
            if (Utils.isOnline(viewContext))
                ApiControl.getRecentWallpaper(
                    viewContext as Activity,
                    indexNo,
                    this@RecentFragment,
                    true
                )
            else {
                noInternet()
                Toast.makeText(
                    context,
                    viewContext.resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        layoutManager = GridLayoutManager(



            this@RecentFragment.activity,
            3
        )
        rvRecentWall.layoutManager = layoutManager

        wallpaperAdapter = WallPaperAdapter(viewContext, object : WallPaperAdapter.EventListener{
            override fun onItemClickListener(position: Int) {
                val pref = Preference.getPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 1)
                Log.e("TAG", "onItemClickListener:::::countcountcount Recent:::  " + pref)
                // The interstitial is shown when the click counter is at 1 or 10
                if (   Preference.getPref(requireContext(),Constant.IMAGE_CLICK_COUNT,1) == 1 ||

                    Preference.getPref(requireContext(),Constant.IMAGE_CLICK_COUNT,1) == 10 ){

                    // With Google ads enabled, the full screen opens from the ad callbacks below.
                    if (  Preference.getPref(requireContext(), Constant.AD_TYPE_FB_GOOGLE,"") == Constant.AD_GOOGLE) {
                        // With ads disabled or a non-Google ad type, the viewer opens at once.
                        if ( Preference.getPref(requireContext(), Constant.STATUS_ENABLE_DISABLE,"") == "Enable") {
                            CommonConstantAd.showInterstitialAdsGoogle(requireActivity(), object : AdsCallback {
                                // Three callbacks open the viewer, so it opens whether the ad is
                                // shown, fails to load or is closed. onLoaded does nothing.
                                override fun startNextScreen() {
                                    moveFullScreen(position)
                                }

                                override fun onLoaded() {

                                }

                                override fun adLoadingFailed() {
                                    moveFullScreen(position)
                                }

                                override fun adClose() {
                                    moveFullScreen(position)
                                }

                            })

                        } else {
                            moveFullScreen(position)
                        }
                    } else {
                        moveFullScreen(position)
                    }

                    Preference.setPref(requireContext(),Constant.IMAGE_CLICK_COUNT ,2  )
                }
                else {
                    // Worked sequence from the default of 1: the click at 1 takes the ad path and
                    // stores 2. Clicks at 2 through 9 each add one and open directly. The click at
                    // 10 takes the ad path again and stores 2. The pattern is one ad click, then
                    // eight plain clicks.
                    if (  Preference.getPref(requireContext(), Constant.IMAGE_CLICK_COUNT,1) < 10)
                    {
                        Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT,Preference.getPref(requireContext(), Constant.IMAGE_CLICK_COUNT,1) +1 )

                    }

                    else {
                        // Only a stored count above 10 reaches this line. It resets the count to
                        // 0, the next click raises it to 1, and the click after that takes the ad
                        // path.
                        Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 0)

                    }



                    moveFullScreen(position)
                }  }
        }
        )

        rvRecentWall.adapter = wallpaperAdapter
        // This has to run after layoutManager is set and before the first request, because the
        // response callbacks dereference endlessList with !!.
        initEndlessList()

        if (Utils.isOnline(viewContext)) {
            ApiControl.getRecentWallpaper(viewContext as Activity, indexNo, this, true)


        } else {
            noInternet()
        }
    }




    fun moveFullScreen(pos: Int) {
        // The whole adapter list reaches FullActivity through the shared Constant.arrOfRecent, not
        // through the intent. pos indexes into that list, and the paging state rides along as
        // extras.
        Constant.arrOfRecent = wallpaperAdapter.data
        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(Constant.ITEM_POSITION, pos)
        intent.putExtra(Constant.NESTED_POSITION, 0)
        intent.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_RECENT)
        // The hasNext getter always returns an empty string here.
        intent.putExtra("has_record", hasNext)
        intent.putExtra("pagi_return", indexNo)
        intent.putExtra("TOTAL_COUNT", TOTAL_COUNT)
        startActivity(intent)
    }


    /**
     * Left empty; results for this screen arrive through ImagesArray.
     */
    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>) {
    }

    override var isSuccess: Boolean
        get() = TODO("not implemented")
        set(value) {
            Log.e("TAG", "RecentFragment Boolll "+value)
            // Hides the load-more spinner. A failure shows the no-data panel only when nothing has
            // loaded yet, so earlier pages stay visible after a later failure.
            rltLoader.visibility= View.GONE
            isSuccessResult = value
            if (!value && wallpaperAdapter.itemCount <= 0) {
                noDataFound()
            } else {
                llNoInternet.visibility = View.GONE
                rvRecentWall.visibility = View.VISIBLE
            }
        }

    override var totalCount: String
        get() = ""
        set(value) {
        // Stored only to be forwarded to FullActivity in moveFullScreen.
        this.TOTAL_COUNT = value
    }
    override var pageNo: String
        get() = ""
        set(value) {
        Log.e("TAG", "RecentFragment pageNo "+value)

        // A non-empty value becomes the next page to request. An empty value means there is no
        // further page, so load-more is switched off.
        if (value.isNotEmpty()) {
            indexNo=value
        }else if (value==""){
            endlessList!!.disableLoadMore()
        }
    }

    override var hasNext: String
        get() = ""
        set(value) {
        Log.e("TAG", "RecentFragment hasNext  "+value)
        this.isLastIndex = value
        // Only the exact string "Yes" keeps load-more on. "No", "yes" or an empty value all
        // disable it.
        if (value!="Yes"){
            endlessList!!.disableLoadMore()
        }
    }

    override fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        // On success, the lock taken in onLoadMore is released and the page is appended. On
        // failure, loading stops for good, and the no-data panel appears if the grid is still
        // empty.
        if (isSuccessResult) {
            endlessList!!.releaseLock()
            fillData(arrOfWallpaper)
        } else {
            endlessList!!.disableLoadMore()
            if (wallpaperAdapter.itemCount <= 0) {
                noDataFound()
            }
        }
    }
    private fun fillData(arrOfWallpaper: ArrayList<ImagesDataModel.Result>) {
        // An empty successful page adds nothing. Integer.parseInt throws NumberFormatException if
        // indexNo is not a decimal integer.
        if (arrOfWallpaper.size > 0) {
            wallpaperAdapter.addAll(arrOfWallpaper,Integer.parseInt(indexNo))
        }
    }
    private fun initEndlessList() {
        endlessList = EndlessListRecycler(rvRecentWall, layoutManager!!)
        endlessList!!.setOnLoadMoreListener(object : EndlessListRecycler.OnLoadMoreListener {
            override fun onLoadMore() {

                Log.e("tag","page ==> "+ indexNo)
                // The spinner stays visible until the isSuccess setter hides it. lockMoreLoading
                // is paired with releaseLock in ImagesArray on a successful response.
                rltLoader.visibility= View.VISIBLE
                endlessList!!.lockMoreLoading()
                // Requests indexNo, which the pageNo setter has already moved to the page named by
                // the previous response.
                ApiControl.getRecentWallpaper(context!! as Activity, indexNo, this@RecentFragment, false)

            }

            override fun onToggleBackToTop(show: Boolean) {}
        })
    }
}
