// Stand-in for Fast Android Networking (com.androidnetworking.interfaces.DownloadListener): a
// working replacement's callback, not the library's code. Called on the main thread.
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface DownloadListener {

    fun onDownloadComplete()

    fun onError(anError: ANError)
}
