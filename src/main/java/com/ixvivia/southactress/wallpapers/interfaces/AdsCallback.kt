/*
 * Declares four no-argument hooks with no default bodies, so every implementer must override all
 * of them.
 */
package com.ixvivia.southactress.wallpapers.interfaces

interface AdsCallback {

    fun onLoaded()

    fun adClose()

    fun startNextScreen()

    fun adLoadingFailed()

}
