// Stand-in for PRDownloader (com.downloader.request.DownloadRequestBuilder): a working replacement,
// not the library's code.
package com.downloader.request

class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {

    fun build(): DownloadRequest = DownloadRequest(url, dirPath, fileName)
}
