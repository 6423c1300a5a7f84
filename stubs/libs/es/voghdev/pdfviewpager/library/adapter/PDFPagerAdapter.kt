// Stand-in for pdfviewpager (es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter): a working
// replacement, not the library's code. One page view per page of the PDF file; the page count and
// pictures come from pdfbox-android (android.graphics.pdf.PdfRenderer cannot open files under
// Robolectric). A page that cannot be drawn here stays a plain white page.
package es.voghdev.pdfviewpager.library.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.File

class PDFPagerAdapter(private val context: Context, private val pdfPath: String) : PagerAdapter() {

    private val pageCount: Int

    init {
        PDFBoxResourceLoader.init(context.applicationContext)
        pageCount = PDDocument.load(File(pdfPath)).use { it.numberOfPages }
    }

    override fun getCount(): Int = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = ImageView(context)
        page.setBackgroundColor(Color.WHITE)
        page.scaleType = ImageView.ScaleType.FIT_CENTER
        try {
            PDDocument.load(File(pdfPath)).use { page.setImageBitmap(PDFRenderer(it).renderImage(position)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /** The library's adapter releases its renderer here; this one opens the file per page. */
    fun close() {}
}
