/*
 * Downloads a PDF from the URL in the "PDF" intent extra into a cache subfolder while a blocking
 * spinner shows, then pages through it with a ViewPager adapter and a "current/total" counter.
 * Control runs from onCreate into initDefine, which starts the asynchronous download and attaches
 * the page listener. The download callbacks dismiss the dialog and, on success, build the adapter.
 * The adapter is created only after a successful download and is closed in onDestroy if it exists.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.PRDownloader
import com.ixvivia.southactress.wallpapers.R
import com.ixvivia.southactress.wallpapers.pdf.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import java.io.File

class PDFReaderActivity : AppCompatActivity() {

    internal lateinit var context: Context
    lateinit var PDF: String

    lateinit var pdfAdapter: PDFPagerAdapter
    lateinit var dirPath: File
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_reader)
        context = this
        supportActionBar!!.hide()
        initDefine()
    }

    private fun initDefine() {
        // The extra is required: the !! throws if the activity was started without it.
        PDF = intent.getStringExtra("PDF")!!
        // Every download targets the same fixed file name under cacheDir/Test, so every run writes
        // to the same path.
        dirPath = File("$cacheDir" + File.separator + "Test" + File.separator)

        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }
        // Must run before the download starts, because the listeners below use progressDialog,
        // which is lateinit.
        showProgress()
        PRDownloader.download(PDF, dirPath.path, "WikiPediaInfo.pdf")
            .build()
            .setOnProgressListener(OnProgressListener { progress ->
                progressDialog.setTitle("Please wait $progress...")
            })
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    try {
                        progressDialog.dismiss()
                        // Rebuilt from dirPath and the same file name passed to download, so the
                        // two strings must stay in sync.
                        val file = File(dirPath.toString() + File.separator + "WikiPediaInfo.pdf")
                        if (file.exists() && file.isFile) {
                            if (file.name.contains(".pdf")) {
                                try {
                                    pdfAdapter = PDFPagerAdapter(context, file.absolutePath)
                                    findViewById<PDFViewPager>(R.id.pdfViewPager).setAdapter(pdfAdapter)
                                    // The counter is 1-based: on the first page getCurrentItem()
                                    // is 0, so a 12-page file shows "1/12".
                                    findViewById<TextView>(R.id.ivPageCount).setText("" +
                                            (findViewById<PDFViewPager>(R.id.pdfViewPager).getCurrentItem() + 1) + "/" + pdfAdapter.count)

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Fully qualified because the library's Error type would otherwise clash with
                // kotlin.Error.
                override fun onError(error: com.downloader.Error) {
                    progressDialog.dismiss()
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show()

                }
            })

        // Recomputes the counter on every scroll frame from getCurrentItem(), so it changes while
        // swiping, not only when a page settles.
        findViewById<PDFViewPager>(R.id.pdfViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                findViewById<TextView>(R.id.ivPageCount).setText(
                    "" + (findViewById<PDFViewPager>(R.id.pdfViewPager).getCurrentItem() + 1) + "/" + pdfAdapter.count)

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun showProgress() {
        progressDialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
        progressDialog.setMessage("Please wait...")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Not cancelable, so the user cannot dismiss the spinner; only the two download callbacks
        // close it.
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    fun onClickBack(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check covers a failed or unfinished download, where the adapter was
        // never built.
        if (::pdfAdapter.isInitialized) pdfAdapter.close()
    }

}
