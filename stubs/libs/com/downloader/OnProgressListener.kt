// Stand-in for PRDownloader (com.downloader.OnProgressListener): a working replacement's callback,
// not the library's code. Called on the main thread.
package com.downloader

fun interface OnProgressListener {
    fun onProgress(progress: Progress)
}
