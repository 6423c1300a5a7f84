package com.ixvivia.southactress.wallpapers.new_model

/**
 * The advertisement settings the splash screen stores; status is "Enable" or "Disable".
 */
class AdsIdDataResponse {
    /**
     * Every field is nullable, so a key missing from the JSON leaves null instead of failing the
     * parse.
     */
    var statusCode: Int? = null
    var status: String? = null
    var advertiseKey: String? = null
    var advertisementType: String? = null
    var facebookBanner: String? = null
    var facebookInterstitial: String? = null
    var bannerKey: String? = null
    var interstitialKey: String? = null
    var googleOpenApp: String? = null
    var nativeAdvanced: String? = null
    var versionCode: Int? = null
    var isForceFullyUpdate: Boolean? = null
}
