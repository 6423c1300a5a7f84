// Stand-in for Fast Android Networking (com.androidnetworking.common.ANRequest): a working
// replacement for the file download, not the library's code. It really fetches the URL into
// dirPath/fileName on a background thread and calls back on the main thread.
package com.androidnetworking.common

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class ANRequest private constructor(private val url: String?, private val dirPath: String, private val fileName: String) {

    fun startDownload(listener: DownloadListener) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val error = download()
            mainHandler.post {
                if (error == null) listener.onDownloadComplete() else listener.onError(error)
            }
        }.start()
    }

    /** Returns null when the file is written, else what went wrong (a partial file is removed). */
    private fun download(): ANError? {
        val file = File(dirPath, fileName)
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            val code = connection.responseCode
            if (code !in 200..299) {
                ANError("HTTP $code for $url", null, code)
            } else {
                File(dirPath).mkdirs()
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                null
            }
        } catch (e: Exception) {
            file.delete()
            ANError("Download of $url failed: $e", e)
        } finally {
            connection?.disconnect()
        }
    }

    class DownloadBuilder(private val url: String?, private val dirPath: String, private val fileName: String) {
        fun build(): ANRequest = ANRequest(url, dirPath, fileName)
    }
}
