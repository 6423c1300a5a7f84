package com.ixvivia.southactress.wallpapers.pdf

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager that shows a PDF's pages, one page per item of its PDFPagerAdapter.
 */
class PDFViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
