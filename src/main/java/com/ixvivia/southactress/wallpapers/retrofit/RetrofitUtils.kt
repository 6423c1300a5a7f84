package com.ixvivia.southactress.wallpapers.retrofit

import okhttp3.ResponseBody

/**
 * string() reads the whole body and closes it, so it can be read only once per response.
 */
object RetrofitUtils {

    /**
     * The text of an error response's body, or an empty string when there is none.
     */
    fun getResponseString(errorBody: ResponseBody?): String = errorBody?.string() ?: ""
}
