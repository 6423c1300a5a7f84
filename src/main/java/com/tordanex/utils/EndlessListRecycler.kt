/*
 * Triggers paging for a scrolling list by calling OnLoadMoreListener.onLoadMore when the user
 * nears the end, and reports whether a back-to-top control should show. One constructor hooks a
 * RecyclerView directly with its own scroll listener; the other hooks a NestedScrollView through
 * an EndlessParentScrollListener. Both paths share the enable and isLock flags. Nothing in this
 * class sets or clears the lock, so only lockMoreLoading and releaseLock change it.
 * setStackFromEnd moves the trigger to the top of the list for lists that grow upwards.
 */
package com.tordanex.utils

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvivia.southactress.wallpapers.utils.EndlessParentScrollListener

class EndlessListRecycler {

    /**
     * In the RecyclerView variant, onToggleBackToTop fires on every scroll event while enabled,
     * not only when its value changes; the NestedScrollView variant never calls it.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
        fun onToggleBackToTop(hasShow:Boolean)
    }

    /**
     * Scratch values, overwritten on each RecyclerView scroll callback.
     */
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    internal var firstVisibleItem: Int = 0
    private var isLock = false
    private var enable: Boolean = true
    /**
     * Null until setOnLoadMoreListener is called; every call site checks for null, so scrolling
     * before that does nothing.
     */
    internal var loadMoreListener: OnLoadMoreListener? = null
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    internal lateinit var onScrollListener: RecyclerView.OnScrollListener
    private var stackFromEnd = false
    private var recyclerView: RecyclerView? = null
    private var nestedScrollView: NestedScrollView? = null


    /**
     * The listener built here is stored but never attached to any RecyclerView. Paging comes from
     * the NestedScrollView listener, whose onLoadMore checks enable and isLock as the other does.
     */
    constructor(
        nestedScrollView: NestedScrollView,
        linearLayoutManager: LinearLayoutManager
    ) {
        enable = true
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (enable) {
                    if (stackFromEnd) {
                        // List grows upwards: load more once the top item is reached
                        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                        if (firstVisibleItem == 0) {
                            if (!isLock && loadMoreListener != null) {
                                loadMoreListener!!.onLoadMore()
                            }
                        }
                    } else {
                        visibleItemCount = recyclerView.childCount
                        totalItemCount = mLinearLayoutManager.itemCount
                        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            if (!isLock && loadMoreListener != null) {
                                loadMoreListener!!.onLoadMore()
                            }
                        }
                    }
                    // Back-to-top shows once the first visible position passes 1, that is from
                    // index 2 on; positions 0 and 1, and -1 on an empty list, hide it.
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() > 1) {
                        if (loadMoreListener != null) {
                            loadMoreListener!!.onToggleBackToTop(true)
                        }
                    } else {
                        if (loadMoreListener != null) {
                            loadMoreListener!!.onToggleBackToTop(false)
                        }
                    }
                }
            }
        }
        mLinearLayoutManager = linearLayoutManager
        this.nestedScrollView = nestedScrollView
        this.nestedScrollView?.setOnScrollChangeListener(object : EndlessParentScrollListener(
            linearLayoutManager
        ) {
            // The page and totalItemsCount arguments are ignored, so the callback carries no
            // paging state and the caller must track its own page.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (enable && !isLock && loadMoreListener != null) {
                    loadMoreListener!!.onLoadMore()
                }
            }
        })
    }

    /**
     * GridLayoutManager is a LinearLayoutManager subclass, so it fits mLinearLayoutManager. This
     * is the only constructor that registers onScrollListener on a RecyclerView.
     */
    constructor(recyclerView: RecyclerView, linearLayoutManager: GridLayoutManager) {
        enable = true
        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (enable) {
                    if (stackFromEnd) {
                        // List grows upwards: load more once the top item is reached
                        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                        if (firstVisibleItem == 0) {
                            if (!isLock && loadMoreListener != null) {
                                loadMoreListener!!.onLoadMore()
                            }
                        }
                    } else {
                        visibleItemCount = recyclerView.childCount
                        totalItemCount = mLinearLayoutManager.itemCount
                        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                        // The end counts as reached when the first visible position plus the
                        // visible count covers the total: first 40, 10 children and 50 items gives
                        // 50 >= 50, so a load fires; with 60 items it does not. In a grid,
                        // childCount counts cells, not rows.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            if (!isLock && loadMoreListener != null) {
                                loadMoreListener!!.onLoadMore()
                            }
                        }
                    }
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() > 1) {
                        if (loadMoreListener != null) {
                            loadMoreListener!!.onToggleBackToTop(true)
                        }
                    } else {
                        if (loadMoreListener != null) {
                            loadMoreListener!!.onToggleBackToTop(false)
                        }
                    }
                }
            }
        }
        // The listener reads mLinearLayoutManager only when a scroll arrives, so assigning it
        // after the listener is built still works.
        mLinearLayoutManager = linearLayoutManager
        this.recyclerView = recyclerView
        this.recyclerView?.addOnScrollListener(onScrollListener)
    }

    /**
     * Read only by the RecyclerView scroll listener; the NestedScrollView path does not consult
     * it.
     */
    fun setStackFromEnd(stackFromEnd: Boolean) {
        this.stackFromEnd = stackFromEnd
    }

    /**
     * Pair each call with releaseLock. While locked, onLoadMore is suppressed but back-to-top
     * updates continue.
     */
    fun lockMoreLoading() {
        isLock = true
    }

    fun releaseLock() {
        isLock = false
    }

    /**
     * Unlike the lock, this also stops onToggleBackToTop calls from the RecyclerView listener.
     */
    fun disableLoadMore() {
        enable = false
    }

    fun enableLoadMore() {
        enable = true
    }

    fun setOnLoadMoreListener(loadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

}
