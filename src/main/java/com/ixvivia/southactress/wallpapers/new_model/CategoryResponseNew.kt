/*
 * One category as the categories endpoint lists it; all fields nullable.
 */
package com.ixvivia.southactress.wallpapers.new_model

class CategoryResponseNew {
    var id: Int? = null
    var name: String? = null
    var image: String? = null
}
