// Stand-in for PRDownloader (com.downloader.PRDownloader): a working replacement for the download
// with progress that the app uses, not the library's code.
package com.downloader

import com.downloader.request.DownloadRequestBuilder

object PRDownloader {

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String): DownloadRequestBuilder =
        DownloadRequestBuilder(url, dirPath, fileName)
}
