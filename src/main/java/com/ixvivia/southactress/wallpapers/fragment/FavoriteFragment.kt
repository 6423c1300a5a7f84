/*
 * Shows the favorite wallpapers stored in a local database as a three-column grid, or an
 * empty-state layout when there are none. onCreateView inflates the layout, and initDefine wires
 * the grid, adapter and click handler, then loads the rows. onResume reloads the rows and
 * re-checks the placeholder each time the fragment comes back to the foreground. Each click
 * advances a stored click counter that decides whether an interstitial ad is tried before
 * moveFullScreen opens the full-screen viewer.
 */
package com.ixvivia.southactress.wallpapers.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tordanex.utils.EndlessListRecycler
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.FullActivity
import com.ixvivia.southactress.wallpapers.adapter.WallPaperAdapter
import com.ixvivia.southactress.wallpapers.common.CommonConstantAd
import com.ixvivia.southactress.wallpapers.constant.Constant
import com.ixvivia.southactress.wallpapers.databases.DatabaseHelper
import com.ixvivia.southactress.wallpapers.interfaces.AdsCallback
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.utils.Preference

class FavoriteFragment : Fragment() {

    private lateinit var viewContext: Context
    lateinit var rvFavoriteWall: RecyclerView
    lateinit var llNoFavorite: LinearLayout
    private lateinit var viewFavorite: View
    lateinit var wallpaperAdapter: WallPaperAdapter
    lateinit var mDatabase: DatabaseHelper
    /**
     * Replaced by a fresh database read on every setLvAdapter call, so it holds only the latest
     * load.
     */
    var arrOfWallpaper = ArrayList<ImagesDataModel.Result>()
    private var endlessList : EndlessListRecycler? = null
    lateinit var databaseHelper: DatabaseHelper
    var layoutManager: GridLayoutManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here first, then overwritten in onCreateView with the inflated view's context.
        viewContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewFavorite = inflater.inflate(R.layout.fragment_favorite, container, false)
        viewContext = viewFavorite.context
        initDefine()
        return viewFavorite
    }

    private fun initDefine() {
        // setLvAdapter reads favorites through this instance.
        databaseHelper = DatabaseHelper(viewContext)
        rvFavoriteWall = viewFavorite.findViewById(R.id.rvFavoriteWall)
        llNoFavorite = viewFavorite.findViewById(R.id.llNoFavorite)
        mDatabase = DatabaseHelper(requireContext())
        layoutManager = GridLayoutManager(
            activity,
            3
        )
        rvFavoriteWall.layoutManager = layoutManager
        wallpaperAdapter = WallPaperAdapter(viewContext, object : WallPaperAdapter.EventListener {
            override fun onItemClickListener(pos: Int) {
                // The counter defaults to 1 when unset, so the very first click takes the ad path.
                // From 2 each click adds one until 10, where the ad path runs again and resets to
                // 2. So after the first click an ad is tried on every ninth click.
                val count = Preference.getPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 1)
                Log.e(
                    "TAG",
                    "onItemClickListener:::::countcountcount Favourite:::  $count"
                )
                // An ad is tried only when the stored ad type equals Constant.AD_GOOGLE and the
                // status preference is exactly "Enable". Otherwise the viewer opens straight away.
                if (count == 1 || count == 10) {
                        if (Preference.getPref(
                                requireContext(),
                                Constant.AD_TYPE_FB_GOOGLE,
                                ""
                            ) == Constant.AD_GOOGLE
                        ) {
                            if (Preference.getPref(
                                    requireContext(),
                                    Constant.STATUS_ENABLE_DISABLE, ""
                                ) == "Enable"
                            ) {
                                CommonConstantAd.showInterstitialAdsGoogle(
                                    requireActivity(),
                                    object : AdsCallback {
                                        // Nothing happens when the ad loads. Navigation waits for
                                        // one of the three callbacks below.
                                        override fun onLoaded() {
                                        }

                                        override fun adLoadingFailed() {
                                            moveFullScreen(pos)
                                        }

                                        override fun adClose() {
                                            moveFullScreen(pos)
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
                    // Stored right after the ad call returns, without waiting for any callback,
                    // and on the no-ad branches as well.
                    Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 2)

                }
                else if (count < 10) {
                    Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, (count + 1))
                    moveFullScreen(pos)
                } else {
                    // Reached only if the stored count is above 10. The next click then moves 0 to
                    // 1, and the click after that takes the ad path.
                    Preference.setPref(requireContext(), Constant.IMAGE_CLICK_COUNT, 0)

                     moveFullScreen(pos)

                }

            }
        })
        rvFavoriteWall.adapter = wallpaperAdapter
        setLvAdapter()
        showPlaceholder()
    }

    fun moveFullScreen (pos: Int){
        // The whole adapter list goes through this shared static field, while the intent carries
        // only the position and the extras below.
        Constant.arrOfFavorite = wallpaperAdapter.data
        val intent = Intent(context, FullActivity::class.java)
        intent.putExtra(Constant.ITEM_POSITION, pos)
        intent.putExtra(Constant.NESTED_POSITION, 0)
        intent.putExtra(Constant.TYPE_OF_VIEW, Constant.TYPE_FAVORITE)
        Log.e(
            "TAG",
            "onItemClickListener:NEWCLAS:::::  " + Gson().toJson(
                Constant.arrOfFavorite
            ) + "  " + pos
        )
        intent.putExtra("has_record", "NO")
        intent.putExtra("pagi_return", "0")
        intent.putExtra(
            "TOTAL_COUNT",
            wallpaperAdapter.itemCount.toString()
        )
        // TOTAL_COUNT is sent as a string of the adapter's item count, not as an int.
        startActivity(intent)
    }

    private fun showPlaceholder() {
        // Depends on the adapter's count, so it must run after setLvAdapter has filled the
        // adapter. Otherwise the empty view could show over a populated list.
        if (wallpaperAdapter.itemCount <= 0) {
            llNoFavorite.visibility = View.VISIBLE
            rvFavoriteWall.visibility = View.GONE
        } else {
            llNoFavorite.visibility = View.GONE
            rvFavoriteWall.visibility = View.VISIBLE
        }
    }

    private fun setLvAdapter() {
        // Each call reads the full favorites table again rather than applying changes.
        arrOfWallpaper = databaseHelper.allFavourite
        Log.e("TAG", "setLvAdapter:arrOfWallpaper::SIZE::: " + arrOfWallpaper.size)
        // The freshly read list is handed to the adapter with 0 as the second argument.
        wallpaperAdapter.addAll(arrOfWallpaper, 0)
    }

    override fun onResume() {
        super.onResume()
        // On first display this repeats the load already done in initDefine. On later returns it
        // makes the grid and the empty view reflect the current database contents.
        setLvAdapter()
        showPlaceholder()
    }

}
