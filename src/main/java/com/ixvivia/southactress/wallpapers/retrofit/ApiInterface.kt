/*
 * Declares the Retrofit calls to the wallpaper API: the paged wallpaper lists, the category and
 * advertisement lists, the delete form and the two notification click reports. Each method returns
 * a Call for the caller to run, and path segments and page numbers are passed as strings.
 */
package com.ixvivia.southactress.wallpapers.retrofit

import com.ixvivia.southactress.wallpapers.new_model.AdsIdDataResponse
import com.ixvivia.southactress.wallpapers.new_model.CategoryResponseNew
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel
import com.ixvivia.southactress.wallpapers.new_model.NotificationClick
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paged lists take the page as their only query parameter, so the "next" URL they return has
 * its one "=" right before the page number.
 */
interface ApiInterface {
    @GET("api/categories/{cate_id}/wallpapers/")
    fun getWallpaperByCat(@Path("cate_id") cate_id: String, @Query("page") page: String): Call<ImagesDataModel>

    @GET("api/wallpapers/recent/")
    fun getRecentWallpaper(@Query("page") page: String): Call<ImagesDataModel>

    @GET("api/wallpapers/popular/")
    fun getPopularWallpaper(@Query("page") page: String): Call<ImagesDataModel>

    /**
     * The map's entries are sent as the form fields, and Call<Void> means the answer's body is not
     * read.
     */
    @FormUrlEncoded
    @POST("api/wallpapers/delete/")
    fun deleteImage(@FieldMap map: MutableMap<String, String>): Call<Void>

    @GET("api/advertisement/")
    fun getAdvertisementID(): Call<ArrayList<AdsIdDataResponse>>

    @GET("api/categories/")
    fun getCategory(): Call<ArrayList<CategoryResponseNew>>

    /**
     * The id fills the path; the answer is read into the empty NotificationClick.
     */
    @POST("api/notifications/{id}/click/app/")
    fun notificationClickApp(@Path("id") id: String): Call<NotificationClick>

    @POST("api/notifications/{id}/click/category/")
    fun notificationClickCategory(@Path("id") id: String): Call<NotificationClick>
}
