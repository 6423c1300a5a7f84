/*
 * Wraps Retrofit requests for paged wallpaper lists, for deleting a wallpaper and for fetching ad
 * IDs, all as companion functions. Each list fetch builds an ApiInterface, may show a progress
 * dialog, and enqueues its call. On the callback it dismisses the dialog and writes isSuccess,
 * totalCount and pageNo onto the WallByCategory before passing the results through ImagesArray.
 * The page token is cut from the response's next URL, or is an empty string on the last page, and
 * callers send it back as indexNo. deleteWall shares a companion-held dialog with showProgress,
 * while getAdvertisementIds returns a LiveData that its callback fills later.
 */
package com.ixvivia.southactress.wallpapers.retrofit

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.ixvivia.southactress.wallpapers.common.CustomProgressDialog
import com.ixvivia.southactress.wallpapers.databases.DatabaseHelper
import com.ixvivia.southactress.wallpapers.interfaces.WallByCategory
import com.ixvivia.southactress.wallpapers.new_model.AdsIdDataResponse
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiControl {
    companion object{
        /**
         * Reassigned at the start of every request, so it holds whichever client the latest call
         * built: client2 for deletes and getClient() for everything else.
         */
        private lateinit var apiInterface: ApiInterface

        /**
         * Each request stores its enqueued Call in the matching field and replaces the one from
         * the previous request of that kind.
         */
        private lateinit var callNewWallpaperGet: Call<ImagesDataModel>
        private lateinit var callRecentWallpaper: Call<ImagesDataModel>
        private lateinit var callpopularWallpaper: Call<ImagesDataModel>
        private lateinit var deleteWall: Call<Void>

        /**
         * indexNo is the page token from an earlier response's pageNo. cate_id selects the
         * category. When isProgress is false, no dialog is shown or dismissed.
         */
        fun getNewWallpaperByCat(context: Activity, indexNo: String, wallByCategory: WallByCategory, isProgress: Boolean, cate_id: String) {
            apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
            // This dialog is local to the call, so the callbacks below dismiss only the dialog
            // this request created, and overlapping requests each get their own.
            var progressDialog: Dialog? = null

            if (isProgress) {
                try {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.showProgress(context)
                    } else {
                        progressDialog!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // indexNo goes to the request unchanged, so the first page uses whatever token the
            // caller starts with, and later pages use pageNo from the previous response.
            callNewWallpaperGet = apiInterface.getWallpaperByCat(cate_id, indexNo)
            callNewWallpaperGet.enqueue(object : Callback<ImagesDataModel> {
                override fun onResponse(call: Call<ImagesDataModel>, response: Response<ImagesDataModel>) {
                    if (isProgress) {
                        try {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // A non-2xx status also reaches onResponse, with body() null, so it falls
                    // through to isSuccess = false.
                    if (response.body() != null) {
                        // Only a non-null results list is checked here, so an empty list still
                        // counts as success and is handed to ImagesArray, unlike the recent and
                        // popular fetches.
                        if (response.body()!!.results != null) {
                            // The flags are written before ImagesArray runs, so the callback
                            // already sees the updated isSuccess, totalCount and pageNo.
                            wallByCategory.isSuccess = true
                            Log.e("TAG", "onResponse:COUNT:::  ${response.body()!!.count}")
                            wallByCategory.totalCount = response.body()!!.count.toString()
                            if (response.body()!!.next != null) {
                                // The token is the text between the first and second "=" in next.
                                // A next ending in "?page=3" gives "3", and one ending in
                                // "?cat=5&page=3" gives "5&page".
                                wallByCategory.pageNo = response.body()!!.next!!.split("=")[1]
                            } else {
                                // An empty pageNo tells the caller there is no further page to
                                // request.
                                wallByCategory.pageNo = ""
                            }
                            // ImagesArray is reached only on this branch. On every failure path
                            // only isSuccess changes, and totalCount and pageNo keep their values
                            // from the previous response.
                            wallByCategory.ImagesArray(response.body()!!.results!!)
                        } else {
                            wallByCategory.isSuccess = false
                        }
                    } else {
                        wallByCategory.isSuccess = false
                    }
                }
                // Reached for transport or conversion errors, not for HTTP error codes, which
                // arrive in onResponse.
                override fun onFailure(call: Call<ImagesDataModel?>, t: Throwable) {
                    if (isProgress) {
                        if (progressDialog != null && progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    wallByCategory.isSuccess = false
                    Log.e("TAG", "onFailure:::::NULLL  $t")
                }
            })
        }

        /**
         * Follows the same flow as getNewWallpaperByCat against the recent endpoint, with no
         * category, but treats an empty results list as a failure.
         */
        fun getRecentWallpaper(context: Activity, indexNo: String, wallByCategory: WallByCategory, isProgress: Boolean) {
            apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
            var progressDialog: Dialog? = null

            if (isProgress) {
                try {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.showProgress(context)
                    } else {
                        progressDialog!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Catches only exceptions from building and enqueueing the call. The callbacks run
            // later, outside this try.
            try {
                callRecentWallpaper = apiInterface.getRecentWallpaper(indexNo)
                callRecentWallpaper.enqueue(object : Callback<ImagesDataModel> {
                    override fun onResponse(call: Call<ImagesDataModel>, response: Response<ImagesDataModel>) {
                        if (isProgress) {
                            try {
                                if (progressDialog != null && progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (response.body() != null) {
                            // results!! throws if the body carries no results. An empty list sets
                            // isSuccess to false and skips ImagesArray, so the caller gets no
                            // callback with zero items.
                            if (response.body()!!.results!!.size != 0) {
                                Log.e("TAG", "onResponse::::::RECENT:::::::: ${response.body()!!.results!!.size}")
                                wallByCategory.isSuccess = true
                                wallByCategory.totalCount = response.body()!!.count.toString()
                                if (response.body()!!.next != null) {
                                    // The token is taken the same way as in getNewWallpaperByCat:
                                    // the text after the first "=" in next.
                                    wallByCategory.pageNo = response.body()!!.next!!.split("=")[1]
                                } else {
                                    wallByCategory.pageNo = ""
                                }
                                wallByCategory.ImagesArray(response.body()!!.results!!)
                            } else {
                                Log.e("TAG", "onResponse::::::RECENT::::::::ELSE::: ")
                                wallByCategory.isSuccess = false
                            }
                        } else {
                            wallByCategory.isSuccess = false
                        }
                    }
                    override fun onFailure(call: Call<ImagesDataModel?>, t: Throwable) {
                        if (isProgress) {
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        }
                        wallByCategory.isSuccess = false
                        Log.e("TAG", "onFailure::::::RECENT $t")
                    }
                })
            } catch (e: Exception) {
                Log.e("TAG", "getRecentWallpaper:L:::EXXXXX  $e")
            }
        }

        /**
         * Follows the same flow as getRecentWallpaper against the popular endpoint. Its failure
         * path only clears isSuccess and logs nothing.
         */
        fun getPopularWallpaper(context: Activity, indexNo: String, wallByCategory: WallByCategory, isProgress: Boolean) {
            apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
            var progressDialog: Dialog? = null

            if (isProgress) {
                try {
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.showProgress(context)
                    } else {
                        progressDialog!!.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                callpopularWallpaper = apiInterface.getPopularWallpaper(indexNo)
                callpopularWallpaper.enqueue(object : Callback<ImagesDataModel> {
                    override fun onResponse(call: Call<ImagesDataModel>, response: Response<ImagesDataModel>) {
                        // Null is checked before the try here, so the dismiss runs only when a
                        // dialog was actually created.
                        if (isProgress && progressDialog != null) {
                            try {
                                if (progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (response.body() != null) {
                            // As in the recent fetch, an empty results list counts as failure and
                            // ImagesArray is not called.
                            if (response.body()!!.results!!.size != 0) {
                                Log.e("TAG", "onResponse::::::POPULAR:::::::: ${response.body()!!.results!!.size}")
                                wallByCategory.isSuccess = true
                                wallByCategory.totalCount = response.body()!!.count.toString()
                                if (response.body()!!.next != null) {
                                    wallByCategory.pageNo = response.body()!!.next!!.split("=")[1]
                                } else {
                                    wallByCategory.pageNo = ""
                                }
                                wallByCategory.ImagesArray(response.body()!!.results!!)
                            } else {
                                Log.e("TAG", "onResponse::::::POPULAR::::::::ELSE::: ")
                                wallByCategory.isSuccess = false
                            }
                        } else {
                            wallByCategory.isSuccess = false
                        }
                    }
                    override fun onFailure(call: Call<ImagesDataModel?>, t: Throwable) {
                        if (isProgress) {
                            if (progressDialog != null) {
                                try {
                                    if (progressDialog!!.isShowing) {
                                        progressDialog!!.dismiss()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        wallByCategory.isSuccess = false
                    }
                })
            } catch (e: Exception) {
            }
        }

        /**
         * This dialog is held in the companion while a delete runs, and let go when it ends, so
         * the next deleteWall builds one for its own activity.
         */
        private var progressDialog: Dialog? = null
        fun deleteWall(context: Activity, wallId: String) {
            // Deletes go through client2 instead of getClient(), so they use a different client
            // from ApiClient than the list fetches.
            apiInterface = ApiClient().client2!!.create(ApiInterface::class.java)
            // Stores the dialog in the companion field, which both callbacks below dismiss and
            // then reset to null.
            showProgress(context)

            // The request body is a map holding the fixed TYPE value and the wallpaper id under
            // w_id.
            val deleteMap: MutableMap<String, String> = HashMap()
            deleteMap["TYPE"] = "BActress"
            deleteMap["w_id"] = wallId

            deleteWall = apiInterface.deleteImage(deleteMap)
            deleteWall.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    try {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    progressDialog = null

                    // Retrofit calls onResponse for any HTTP status, including error codes, so only
                    // a successful answer removes the wallpaper from local favourites.
                    if (!response.isSuccessful) {
                        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show()
                        return
                    }
                    // The local favourites entry for wallId is removed only after the server
                    // confirms success, using a DatabaseHelper built on the calling activity.
                    val myDB = DatabaseHelper(context)
                    myDB.removeToFavourite(wallId)
                    Toast.makeText(context, "Image Delete", Toast.LENGTH_LONG).show()
                }

                // A transport failure leaves the favourites table untouched and only reports
                // "Failed".
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    // Cleared here as well, so the next deleteWall builds a fresh dialog after a
                    // failed delete.
                    progressDialog = null
                    Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show()
                }
            })
        }
        /**
         * Returns at once with a LiveData whose value is still null. The callback fills it later
         * with one of three things: the server's list, a one-item list parsed from the error body,
         * or an empty list. If the server succeeds with a null body, the value is never set.
         */
        fun getAdvertisementIds(): MutableLiveData<ArrayList<AdsIdDataResponse>> {
            val res = MutableLiveData<ArrayList<AdsIdDataResponse>>()
            apiInterface = ApiClient().getClient()!!.create(ApiInterface::class.java)
            val call = apiInterface.getAdvertisementID()
            call.enqueue(object : Callback<ArrayList<AdsIdDataResponse>> {
                override fun onResponse(call: Call<ArrayList<AdsIdDataResponse>>, response: Response<ArrayList<AdsIdDataResponse>>) {
                    try {
                        Log.e("getAdIds Response", "Response come")
                        if (response.isSuccessful) {
                            Log.e("getAdIds Response", "Response Success")
                            val remoteDataModel1: ArrayList<AdsIdDataResponse>? = response.body()
                            if (remoteDataModel1 != null) {
                                // The list is serialised back to JSON only so it can be logged,
                                // and the value published is the parsed list itself.
                                val bdata = Gson().toJson(remoteDataModel1)
                                Log.e("getAdIds Responce", bdata)
                                res.value = remoteDataModel1
                            } else {
                                Log.e("getAdIds Responce", "response body null")

                            }
                        } else {
                            Log.e("getAdIds Responce", "onFailure 2 ")
                            try {
                                // The error body is expected to be one JSON object, handed on as a
                                // one-item list. If it is not parseable, the catch below publishes
                                // an empty list instead.
                                val errorResponse = RetrofitUtils.getResponseString(response.errorBody())
                                Log.e("getAdIds Responce", errorResponse)
                                val jsonObject = JSONObject(errorResponse)
                                val gson = Gson()
                                val remoteDataModel2 = arrayListOf(gson.fromJson(jsonObject.toString(), AdsIdDataResponse::class.java))
                                // ArrayList(400) only reserves capacity, so its size is 0. Because
                                // setValue notifies active observers at once, they see this empty
                                // list first and then the one-item list on the next line.
                                res.value = ArrayList(400)
                                res.value = remoteDataModel2
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.e("getAdIds onFailure1", e.message.toString())
                                // If the error body is not a JSON object that Gson can map,
                                // observers get an empty list instead.
                                res.value = ArrayList(400)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("getAdIds onFailure0", e.message.toString())
                        e.printStackTrace()
                        // Any other exception while handling the response also ends with an empty
                        // list, so observers are not left waiting on a null value.
                        res.value = ArrayList(400)
                    }
                }

                override fun onFailure(call: Call<ArrayList<AdsIdDataResponse>>, t: Throwable) {
                    t.printStackTrace()
                    Log.e("getAdIds res", "onFailure $t")
                    // Network failure also publishes an empty list, so a result of size 0 covers
                    // every failure path except the null-body case.
                    res.value = ArrayList(400)
                }
            })
            return res
        }

        /**
         * Creates the dialog for a delete, or re-shows the one a running delete holds. If creation
         * throws, progressDialog stays null, so the later !! in deleteWall's callbacks would throw.
         */
        private fun showProgress(context: Activity) {
            try {
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.showProgress(context)
                } else {
                    // This branch runs when an earlier delete still holds its dialog. The new
                    // delete then shares that dialog, and the first callback to finish dismisses
                    // it and resets the field to null.
                    progressDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
