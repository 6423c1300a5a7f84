package com.ixvivia.southactress.wallpapers.utils

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Asks for the next page when a NestedScrollView holding the list is scrolled to its bottom, once
 * per page: after a request it waits until the list has grown.
 */
abstract class EndlessParentScrollListener(private val layoutManager: LinearLayoutManager) :
    NestedScrollView.OnScrollChangeListener {

    /**
     * Page 1 counts as loaded already, so the first load asks for page 2.
     */
    private var currentPage = 1
    /**
     * The item count at the last request; -1 lets the first arrival at the bottom fire.
     */
    private var requestedAtCount = -1

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val content = v.getChildAt(0) ?: return
        val totalItemCount = layoutManager.itemCount
        // At the bottom once scrollY reaches the content height less the view's own: 3000 - 800 =
        // 2200.
        if (scrollY >= content.measuredHeight - v.measuredHeight && totalItemCount > requestedAtCount) {
            requestedAtCount = totalItemCount
            currentPage++
            onLoadMore(currentPage, totalItemCount)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)
}
