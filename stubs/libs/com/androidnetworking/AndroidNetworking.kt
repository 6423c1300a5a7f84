// Stand-in for Fast Android Networking (com.androidnetworking.AndroidNetworking): a working
// replacement for the file download the app uses, not the library's code.
package com.androidnetworking

import android.content.Context
import com.androidnetworking.common.ANRequest

object AndroidNetworking {

    /** Nothing to set up: each download opens its own connection. */
    @JvmStatic
    fun initialize(context: Context) {
    }

    @JvmStatic
    fun download(url: String?, dirPath: String, fileName: String): ANRequest.DownloadBuilder =
        ANRequest.DownloadBuilder(url, dirPath, fileName)
}
