/*
 * Wallpaper record that Gson fills by the snake_case keys given in @SerializedName. Because the
 * class has a no-argument constructor, every string starts empty and keeps that value when its key
 * is absent from the JSON.
 */
package com.ixvivia.southactress.wallpapers.model

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ModelWallpaper : Serializable {
    @SerializedName("w_id")
    var wallId: String = ""

    @SerializedName("thumb_image")
    var wallThumb: String = ""

    @SerializedName("image")
    var wallImage: String = ""

    @SerializedName("cate_name")
    var wallCateName: String = ""

    @SerializedName("cate_id")
    var wallCateId: String = ""

    @SerializedName("pdf")
    var pdf: String = ""

    @SerializedName("image_name")
    var wallName: String = ""

    @SerializedName("is_new")
    var isNew: String = ""

    /**
     * This is the only nullable property, and it starts null, so callers must null-check it before
     * use.
     */
    var nativeAd: UnifiedNativeAd? = null


}
