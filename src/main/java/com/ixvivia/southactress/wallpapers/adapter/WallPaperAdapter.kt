/*
 * Displays paged wallpaper results, appending each loaded page to data and choosing for each row
 * between a wallpaper cell and an ad cell. A row whose nativeAd is set gets the ad_unified layout,
 * in an empty holder that onBindViewHolder leaves unfilled. Every other row shows its thumbnail
 * and a new badge, and a tap reports the row position to eventlistener.
 */
package com.ixvivia.southactress.wallpapers.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.utils.Utils

class WallPaperAdapter(private val context: Context, var eventlistener: EventListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: ArrayList<ImagesDataModel.Result> = ArrayList()
    /**
     * Its setter is private, so in this class it stays 0, the view type of plain wallpaper rows.
     */
    var MENU_ITEM_VIEW_TYPE = 0
        private set
    val UNIFIED_NATIVE_AD_VIEW_TYPE = 1

    /**
     * A pageindex of 1 or less replaces everything and does a full refresh; a higher page appends
     * and reports only the new range. For example, with 20 rows loaded, page 2 with 10 items is
     * reported as inserted at positions 20 to 29. A null list adds nothing and reports a
     * zero-length range.
     */
    fun addAll(list: List<ImagesDataModel.Result>?, pageindex: Int) {
        try {
            var pos = 0
            if (pageindex <= 1) {
                data.clear()
            }
            if (list != null) {

                pos =
                    if (data.size > 0) data.size else 0
                data.addAll(list)
            }
            if (pageindex <= 1) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(pos, list?.size ?: 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getItem(pos: Int): ImagesDataModel.Result {
        return data[pos]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder =
            if (viewType == MENU_ITEM_VIEW_TYPE) {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.item_wallpaper, parent, false)
                AdapterVH(view)
            } else {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.ad_unified, parent, false)

                UnifiedNativeAdViewHolder(view)
            }
        return vh
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only AdapterVH rows are bound. The name text is always hidden, and thumbnail must be
     * non-null.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        val models = getItem(pos)
        if (vh is AdapterVH) {
            vh.tvImageName.visibility = View.GONE
            Utils.loadImage(vh.imgWallPaper, models.thumbnail!!, context)
            // An isNew of 1 shows the badge and any other value hides it, which also resets the
            // badge on recycled views.
            if (models.isNew == 1) {
                vh.imgNew.visibility = View.VISIBLE
            } else {
                vh.imgNew.visibility = View.GONE
            }
            // The lambda captures pos as it was at bind time and reports that value. With a null
            // eventlistener, a tap does nothing.
            vh.container.setOnClickListener {
                try {
                    if (eventlistener != null) eventlistener!!.onItemClickListener(pos)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).nativeAd != null) UNIFIED_NATIVE_AD_VIEW_TYPE else MENU_ITEM_VIEW_TYPE
    }

    inner class AdapterVH(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = view.findViewById(R.id.llContainer)
        val tvImageName: AppCompatTextView = view.findViewById(R.id.tvName)
        val imgWallPaper: ImageView = view.findViewById(R.id.imgWallpaper)
        val imgNew: ImageView = view.findViewById(R.id.imgNew)
    }

    class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Receives the adapter position of a tapped wallpaper row; getItem(pos) turns it back into the
     * result.
     */
    interface EventListener {
        fun onItemClickListener(pos: Int)
    }
}
