// Stand-in for PRDownloader (com.downloader.Error): a working replacement's error, not the
// library's code. A server error is an HTTP status outside 2xx; a connection error is an exception.
package com.downloader

class Error(
    val isServerError: Boolean,
    val isConnectionError: Boolean,
    val responseCode: Int = 0,
    val connectionException: Throwable? = null
) {
    override fun toString(): String =
        if (isServerError) "Error(server, HTTP $responseCode)" else "Error(connection, $connectionException)"
}
