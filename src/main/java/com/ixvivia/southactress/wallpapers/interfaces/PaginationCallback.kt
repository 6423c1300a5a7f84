/*
 * One-method listener contract whose only hook takes no arguments and returns nothing.
 */
package com.ixvivia.southactress.wallpapers.interfaces

interface PaginationCallback {

    fun onPaginationEnd()
}
