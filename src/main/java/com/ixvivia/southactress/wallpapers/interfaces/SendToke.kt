package com.ixvivia.southactress.wallpapers.interfaces

interface SendToke {
    /**
     * Implementers expose a writable flag recording whether the operation succeeded.
     */
    var isSuccess: Boolean
}
