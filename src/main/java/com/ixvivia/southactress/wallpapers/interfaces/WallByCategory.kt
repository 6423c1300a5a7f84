/*
 * Pairs two result hooks, one taking ModelWallpaper items and one taking ImagesDataModel.Result
 * items, with four mutable properties that implementers must back with their own state.
 */
package com.ixvivia.southactress.wallpapers.interfaces

import com.ixvivia.southactress.wallpapers.model.ModelWallpaper
import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel

import java.util.ArrayList

interface WallByCategory {

    fun wallByCategoryResult(arrOfWallpaper: ArrayList<ModelWallpaper>)

    fun ImagesArray(arrOfWallpaper: ArrayList<ImagesDataModel.Result>)

    var isSuccess: Boolean
    /**
     * The page number, total count and next-page flag are all strings, so callers must parse them
     * before doing arithmetic or true/false tests.
     */
    var pageNo:String
    var totalCount:String
    var hasNext:String
}
