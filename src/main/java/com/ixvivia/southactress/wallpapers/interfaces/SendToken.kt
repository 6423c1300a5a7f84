/*
 * Contract with no methods, requiring implementers to back a readable and writable Boolean
 * property.
 */
package com.ixvivia.southactress.wallpapers.interfaces

interface SendToken {
    var isSuccess: Boolean
}
