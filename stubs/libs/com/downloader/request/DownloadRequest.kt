// Stand-in for PRDownloader (com.downloader.request.DownloadRequest): a working replacement, not the
// library's code. start() really fetches the URL into dirPath/fileName on a background thread and
// reports progress and the outcome on the main thread.
package com.downloader.request

import android.os.Handler
import android.os.Looper
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.Progress
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class DownloadRequest(private val url: String, private val dirPath: String, private val fileName: String) {

    private var onProgressListener: OnProgressListener? = null

    fun setOnProgressListener(listener: OnProgressListener): DownloadRequest {
        onProgressListener = listener
        return this
    }

    /**
     * Returns nothing, whereas PRDownloader's start returns the download id that is used to pause
     * or cancel the download.
     */
    fun start(listener: OnDownloadListener) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val error = download(mainHandler)
            mainHandler.post {
                if (error == null) listener.onDownloadComplete() else listener.onError(error)
            }
        }.start()
    }

    /** Returns null when the file is written, else what went wrong (a partial file is removed). */
    private fun download(mainHandler: Handler): Error? {
        val file = File(dirPath, fileName)
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            val code = connection.responseCode
            if (code !in 200..299) {
                Error(isServerError = true, isConnectionError = false, responseCode = code)
            } else {
                File(dirPath).mkdirs()
                val total = connection.contentLengthLong
                var current = 0L
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            current += read
                            val progress = Progress(current, total)
                            onProgressListener?.let { mainHandler.post { it.onProgress(progress) } }
                        }
                    }
                }
                null
            }
        } catch (e: Exception) {
            file.delete()
            Error(isServerError = false, isConnectionError = true, connectionException = e)
        } finally {
            connection?.disconnect()
        }
    }
}
