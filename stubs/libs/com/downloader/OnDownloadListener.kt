// Stand-in for PRDownloader (com.downloader.OnDownloadListener): a working replacement's callback,
// not the library's code. Called on the main thread.
package com.downloader

interface OnDownloadListener {

    fun onDownloadComplete()

    fun onError(error: Error)
}
