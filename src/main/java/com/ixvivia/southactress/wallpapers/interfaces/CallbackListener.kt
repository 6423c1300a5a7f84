/*
 * Declares three no-argument hooks with no default bodies, so an implementing class must override
 * all three.
 */
package com.ixvivia.southactress.wallpapers.interfaces

interface CallbackListener {
    fun onCancel()

    fun onSuccess()

    fun onRetry()
}
