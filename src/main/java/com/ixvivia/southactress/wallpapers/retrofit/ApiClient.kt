package com.ixvivia.southactress.wallpapers.retrofit

import android.os.Handler
import android.os.Looper
import com.ixvivia.southactress.wallpapers.constant.Constant
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients on Constant.BASE_URL; their callbacks run on the main thread.
 */
class ApiClient {

    private fun builder(): Retrofit.Builder {
        val mainThread = Handler(Looper.getMainLooper())
        // Callbacks are posted to the main looper, so they may touch views directly.
        return Retrofit.Builder().baseUrl(Constant.BASE_URL).callbackExecutor { mainThread.post(it) }
    }

    /**
     * A new Retrofit is built on each call and reads BASE_URL then, so a changed base URL applies
     * to the next client.
     */
    fun getClient(): Retrofit? = builder().addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * The client of the delete call, which answers with no body to convert.
     */
    val client2: Retrofit?
        get() = builder().build()
}
