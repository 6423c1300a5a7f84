package com.ixvivia.southactress.wallpapers.new_model

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * One page of wallpapers: count is the total over all pages, next the URL of the next page or
 * null on the last one.
 */
class ImagesDataModel {
    var count: Int? = null
    var next: String? = null
    var results: ArrayList<Result>? = null

    /**
     * A wallpaper as the API lists it and as DatabaseHelper stores it in favourites.
     */
    class Result {
        var ID_INTEGER: Int? = null
        var id: Int? = null
        var image: String? = null
        var thumbnail: String? = null
        var isNew: Int? = null
        var imageId: ImageId? = null

        /**
         * Transient, so Gson neither reads nor writes it, and a Result turns into JSON without its
         * ad.
         */
        @Transient
        var nativeAd: UnifiedNativeAd? = null

        class ImageId {
            var categoryId: Int? = null
            var categoryName: String? = null
        }
    }
}
