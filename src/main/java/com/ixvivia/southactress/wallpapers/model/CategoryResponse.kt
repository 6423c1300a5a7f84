/*
 * Holds a list of ModelCategory objects for Gson mapping; the property starts as the very list
 * passed to the constructor.
 */
package com.ixvivia.southactress.wallpapers.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CategoryResponse(arrOfCategoryParam: ArrayList<ModelCategory>){
    @SerializedName("")
    var arrOfCategory: ArrayList<ModelCategory> = arrOfCategoryParam
}
