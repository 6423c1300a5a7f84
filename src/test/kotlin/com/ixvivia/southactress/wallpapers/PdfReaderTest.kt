/*
 * Opens PDFReaderActivity with a "PDF" extra holding a URL on the test server. It checks the page
 * counter after the download and after paging, and checks the toast shown when the file is
 * missing.
 */
package com.ixvivia.southactress.wallpapers

import android.content.Intent
import android.widget.TextView
import com.ixvivia.southactress.wallpapers.activity.PDFReaderActivity
import com.ixvivia.southactress.wallpapers.pdf.PDFViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The PDF reader: downloads the PDF and pages through it. */
class PdfReaderTest : AppTest() {

    private fun open(url: String): PDFReaderActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PDFReaderActivity::class.java).putExtra("PDF", url)
        return Robolectric.buildActivity(PDFReaderActivity::class.java, intent).setup().get()
    }

    @Test
    fun downloadsThePdfAndCountsItsPages() {
        val reader = open(server.pdfUrl)
        val counter = reader.findViewById<TextView>(R.id.ivPageCount)
        // The counter reads current/total, counting pages from 1.
        waitUntil { counter.text.toString() == "1/3" }
        // Moving the pager to index 1 updates the counter to 2/3 at once, with no wait, and false
        // skips the scroll animation.
        reader.findViewById<PDFViewPager>(R.id.pdfViewPager).setCurrentItem(1, false)
        assertEquals("2/3", counter.text.toString())
    }

    @Test
    fun downloadErrorAsksToTryAgain() {
        // A path the test server has no file for.
        open(server.baseUrl + "files/missing.pdf")
        assertEquals("Please try again", waitFor { ShadowToast.getTextOfLatestToast() })
    }
}
