/*
 * Category record whose five mutable string properties map to snake_case JSON keys through Gson's
 * @SerializedName, each seeded from the matching constructor parameter.
 */
package com.ixvivia.southactress.wallpapers.model

import com.google.gson.annotations.SerializedName

class ModelCategory(cateIdParam: String, cateNameParam: String, cateImageParam: String, isNewParam: String, pdfParam: String) {
    @SerializedName("cate_id")
    var cateId: String = cateIdParam

    @SerializedName("cate_name")
    var cateName: String = cateNameParam

    @SerializedName("cate_image")
    var cateImage: String = cateImageParam

    @SerializedName("is_new")
    var isNew: String = isNewParam

    @SerializedName("pdf")
    var pdf: String = pdfParam

}
