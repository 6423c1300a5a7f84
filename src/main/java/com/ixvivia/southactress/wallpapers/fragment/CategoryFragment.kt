/*
 * Shows the category list fetched from the server in a grid, with panels for no connection and no
 * data, and a search that filters the list. When the view is created, initDefine binds the views.
 * It then either requests categories through ApiClient and ApiInterface or, if an earlier fetch
 * already filled arrOfCategory, rebuilds the adapter from that list. The asynchronous callback
 * dismisses the progress dialog and then either stores and shows the list or switches to the
 * no-data panel. searchCategory needs categoryAdapter, which exists only after
 * setRvCategoryAdapter has run, and showProgress needs mContext, which onAttach sets before the
 * view is created.
 */
package com.ixvivia.southactress.wallpapers.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.activity.MainActivity
import com.ixvivia.southactress.wallpapers.adapter.CategoryAdapter
import com.ixvivia.southactress.wallpapers.common.CustomProgressDialog
import com.ixvivia.southactress.wallpapers.new_model.CategoryResponseNew
import com.ixvivia.southactress.wallpapers.retrofit.ApiClient
import com.ixvivia.southactress.wallpapers.retrofit.ApiInterface
import com.ixvivia.southactress.wallpapers.utils.Utils

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryFragment : Fragment() {
    /**
     * Keeps the last non-empty server result for the life of the fragment instance, so a recreated
     * view reuses it instead of fetching again.
     */
    private var arrOfCategory: ArrayList<CategoryResponseNew> = ArrayList<CategoryResponseNew>()
    private var searchArrOfCategory: ArrayList<CategoryResponseNew> =
        ArrayList<CategoryResponseNew>()

    private lateinit var gridLayoutManager: GridLayoutManager

    private lateinit var viewCategory: View
    lateinit var categoryAdapter: CategoryAdapter
    lateinit var rvCategory: RecyclerView

    lateinit var llNoInternet: LinearLayout
    private lateinit var call: Call<ArrayList<CategoryResponseNew>>
    private lateinit var apiInterface: ApiInterface
    lateinit var txtRetry: TextView
    lateinit var tvInternet: TextView
    lateinit var contextCategory: Context
    lateinit var mContext: Context
    /**
     * Created by the first showProgress call and reused afterwards; stays null if creation fails.
     */
    private var progressDialog: Dialog? = null
    lateinit var tvNoFound: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewCategory = inflater.inflate(R.layout.fragment_category, container, false)
        // Kept for the adapter, which is built later and possibly from inside the network
        // callback.
        contextCategory = viewCategory.context
        initDefine()
        return viewCategory
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun initDefine() {
        rvCategory = viewCategory.findViewById(R.id.rvCategory)
        llNoInternet = viewCategory.findViewById(R.id.llNoInternetCat)
        txtRetry = viewCategory.findViewById(R.id.txtRetry)
        tvInternet = viewCategory.findViewById(R.id.tvInternet)
        tvNoFound = viewCategory.findViewById(R.id.tvNoFound)
        // An empty list triggers a new request, including after a fetch that returned zero
        // categories. Otherwise the cached list is shown without a network call.
        if (arrOfCategory.isEmpty()) {
            if (Utils.isOnline(requireContext())) {
                getCategory()
            } else {
                noInternet()
                Toast.makeText(
                    context,
                    requireContext().resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            setRvCategoryAdapter()
        }

        // Retrying while online hides the panel and shows the grid at once, before the request
        // ends. A failed or empty reply then brings the no-data panel back.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(requireContext())) {
                getCategory()
                llNoInternet.visibility = View.GONE
                rvCategory.visibility = View.VISIBLE
            } else {
                noInternet()
                Toast.makeText(
                    context,
                    requireContext().resources.getString(R.string.str_no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    private fun noInternet() {
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.VISIBLE
        tvNoFound.visibility = View.GONE
        rvCategory.visibility = View.GONE
        txtRetry.visibility = View.VISIBLE
    }

    fun noDataFound() {
        // Reuses the no-internet panel to show only the not-found text and hides the retry button.
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvCategory.visibility = View.GONE
        txtRetry.visibility = View.GONE
    }

    fun noDataFoundSearchCategory() {
        // Leaves the views in the same state as noDataFound.
        llNoInternet.visibility = View.VISIBLE
        tvInternet.visibility = View.GONE
        txtRetry.visibility = View.GONE
        tvNoFound.visibility = View.VISIBLE
        rvCategory.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getCategory() {
        // A new client and service are built on every request.
        apiInterface =
            ApiClient().getClient()!!.create(
                ApiInterface::class.java
            )
        showProgress()
        call = apiInterface.getCategory()
        call.enqueue(object : Callback<ArrayList<CategoryResponseNew>> {

            override fun onFailure(call: Call<ArrayList<CategoryResponseNew>>, t: Throwable) {
                if (progressDialog?.isShowing!!) {
                    progressDialog?.dismiss()
                }
                Log.e("ContentValues", "onFailure::::Category  $t")
                noDataFound()
            }

            override fun onResponse(
                call: Call<ArrayList<CategoryResponseNew>>,
                response: Response<ArrayList<CategoryResponseNew>>
            ) {
                // The dismissal is wrapped so that a dialog error does not stop the reply from
                // being handled.
                try {
                    if (progressDialog?.isShowing!!) {
                        progressDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A null body, such as from an error status, shows the no-data view.
                if (response.body() != null) {
                    // An empty list is treated like a missing body and leaves arrOfCategory
                    // unchanged.
                    if (response.body()!!.size != 0) {
                        arrOfCategory = response.body()!!
                        setRvCategoryAdapter()
                    } else {
                        noDataFound()
                    }
                } else {
                    noDataFound()
                }

            }
        })
    }

    private fun setRvCategoryAdapter() {

        // Uses three columns when Utils.isTablet reports a tablet and two otherwise, including
        // when the fragment has no context.
        gridLayoutManager = if (context != null) {
            if (Utils.isTablet(requireContext())) {
                GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            } else {
                GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            }
        } else {
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        }

        Log.e("ContentValues", "setRvCategoryAdapter::::: ")
        rvCategory.layoutManager = gridLayoutManager
        // Each call builds a new adapter filled with the full list, which also drops any search
        // filter left on the previous adapter.
        categoryAdapter = CategoryAdapter(contextCategory)
        categoryAdapter.setFilterable(true)
        categoryAdapter.addAll(arrOfCategory)
        rvCategory.adapter = categoryAdapter
    }

    fun searchCategory(newText: String?) {
        try {
            // Non-empty text is lowercased with the default locale before filtering, and an empty
            // query rebuilds the adapter to show the full list. A null query, or an adapter not
            // yet built, throws inside the try and is only printed, so the grid stays as it was.
            if (newText!!.isNotEmpty()) {
                Log.e("ContentValues", "searchCategory:::::: $newText")
                categoryAdapter.filter!!.filter(newText.lowercase(Locale.getDefault()))
            } else {
                setRvCategoryAdapter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showProgress() {
        try {
            if (progressDialog == null) {
                // mContext is cast to MainActivity. Any other host makes the cast throw, which is
                // printed and leaves no dialog shown.
                progressDialog = CustomProgressDialog.showProgress(mContext as MainActivity)
            } else {
                progressDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
