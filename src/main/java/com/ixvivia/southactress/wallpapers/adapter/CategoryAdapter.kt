/*
 * Shows categories, each as a Glide-loaded image and a name, and opens WallpaperByCategoryActivity
 * for the tapped one. Rows are always read from arrOfCategory. While filtering is on, addAll also
 * keeps a full copy in dataSource, and CategoryFilter rebuilds arrOfCategory from that copy by a
 * case-insensitive name match. setFilterable(true) must therefore be called before addAll, or the
 * filter has nothing to search.
 */
package com.ixvivia.southactress.wallpapers.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.WallpaperByCategoryActivity
import com.ixvivia.southactress.wallpapers.customclass.RoundedRelativeLayout
import com.ixvivia.southactress.wallpapers.new_model.CategoryResponseNew
import com.ixvivia.southactress.wallpapers.utils.Preference

import java.util.Locale

class CategoryAdapter(context: Context) :
    RecyclerView.Adapter<CategoryAdapter.CustomViewHolder>(), Filterable {
    var mLastClickTimeCategory: Long = 0
    var context: Context = context
    /**
     * Rows currently displayed; item count, binding and clicks all index into this list, which the
     * filter replaces with its result.
     */
    private var arrOfCategory: ArrayList<CategoryResponseNew> = arrayListOf()
    /**
     * Unfiltered source for the filter. Only addAll refills it, and only while isFilterable is
     * true, so it stays empty if filtering is enabled after the data arrives.
     */
    private var dataSource = ArrayList<CategoryResponseNew>()
    private var isFilterable: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_of_category, parent, false)
        return CustomViewHolder(view)
    }

    /**
     * Replaces the displayed rows with mData, and also the filter source when filtering is on. An
     * exception while copying is only printed, and the full refresh still runs.
     */
    fun addAll(mData: List<CategoryResponseNew>) {
        try {
            arrOfCategory.clear()
            arrOfCategory.addAll(mData)
            if (isFilterable) {
                dataSource.clear()
                dataSource.addAll(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return arrOfCategory.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // When the saved Ui_Mode preference is true, the _black placeholder and error drawables
        // are used; otherwise the plain ones are. Both branches cache everything on disk.
        if (Preference.getPref(context, "Ui_Mode", false)) {
            Glide.with(context).load(arrOfCategory[position].image)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .placeholder(R.drawable.ic_default_square_new_1_black)
                        .error(R.drawable.ic_default_square_new_1_black)
                )
                .into(holder.sivCellCategory)
        } else {
            Glide.with(context).load(arrOfCategory[position].image)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .placeholder(R.drawable.ic_default_square_new_1)
                        .error(R.drawable.ic_default_square_new_1)
                )
                .into(holder.sivCellCategory)
        }
        holder.tvCellCateName.text = arrOfCategory[position].name
        holder.rltCategory.tag = position
    }

    fun setFilterable(aFilterable: Boolean) {
        isFilterable = aFilterable
    }

    /**
     * Returns null while filtering is off, so callers must check before calling filter(); each
     * call creates a new CategoryFilter.
     */
    override fun getFilter(): Filter? {
        return if (isFilterable) CategoryFilter() else null
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var rltCategory: RoundedRelativeLayout = view.findViewById(R.id.rltCategory)
        var sivCellCategory: ImageView = view.findViewById(R.id.sivCellCategory)
        var tvCellCateName: TextView = view.findViewById(R.id.tvCellCateName)

        init {
            rltCategory.setOnClickListener(this)
        }

        /**
         * Only taps on rltCategory are handled. The holder's current position picks the category;
         * its id as a string and its name are passed on, with IsFrom fixed to wallapaper.
         */
        override fun onClick(p0: View) {
            when (p0.getId()) {
                R.id.rltCategory -> {
                    val objNextActivity = Intent(context, WallpaperByCategoryActivity::class.java)
                    objNextActivity.putExtra(
                        "cate_id",
                        arrOfCategory[position].id.toString()
                    )
                    objNextActivity.putExtra("cate_name", arrOfCategory[position].name)
                    objNextActivity.putExtra("IsFrom", "wallapaper")
                    context.startActivity(objNextActivity)
                }
            }
        }
    }

    private inner class CategoryFilter : Filter() {

        /**
         * Runs on the Filter worker thread. A non-empty constraint keeps the items whose name
         * contains it, with both sides lowercased in the default locale, so sum matches Summer
         * Collection. An item with a null name throws inside the try and is skipped. A null or
         * empty constraint returns dataSource itself, which restores every item.
         */
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val filterResults = Filter.FilterResults()
            val filteredCategories = ArrayList<CategoryResponseNew>()
            if (constraint != null && constraint.toString().length > 0) {
                for (index in 0 until dataSource.size) {
                    try {
                        val objectsOfCategory = dataSource[index]
                        if (objectsOfCategory.name!!.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) {
                            filteredCategories.add(objectsOfCategory)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                filterResults.values = filteredCategories
                filterResults.count = filteredCategories.size
            } else {
                Log.e("", "Called synchronized view")
                filterResults.values = dataSource
                filterResults.count = dataSource.size
            }
            return filterResults
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: Filter.FilterResults
        ) {
            // Runs on the UI thread. It copies the result into arrOfCategory rather than keeping
            // the returned list, so the empty-constraint case, which returns dataSource, does not
            // leave both fields pointing at one list.
            arrOfCategory.clear()
            arrOfCategory.addAll(results.values as java.util.ArrayList<CategoryResponseNew>)
            notifyDataSetChanged()
        }
    }
}
