// Stand-in for PRDownloader (com.downloader.Progress): a working replacement's progress, not the
// library's code. totalBytes is -1 when the server does not say.
package com.downloader

class Progress(val currentBytes: Long, val totalBytes: Long) {

    /** "42%" when the size is known, else the bytes so far, e.g. "12345 bytes". */
    override fun toString(): String =
        if (totalBytes > 0) "${currentBytes * 100 / totalBytes}%" else "$currentBytes bytes"
}
