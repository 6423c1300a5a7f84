/*
 * Holds app-wide constants and shared mutable state in one singleton: names for the favorites
 * database and its columns, string keys, ad unit names and ids, and lists of wallpaper results
 * that callers read and write directly. Each var is a single process-wide field, so a change made
 * by one screen is seen by every other reader, and nothing here guards concurrent access.
 */
package com.ixvivia.southactress.wallpapers.constant

import com.ixvivia.southactress.wallpapers.new_model.ImagesDataModel

object Constant {

    /*region DbName & DbVersion*/
    const val DATABASE_NAME = "DB_HOLLYWOOD_ACTRESS_WALLPAPER"
    const val DATABASE_VERSION = 3
    /*endregion*/

    /*region Database Table & Column*/
    const val TABLE_NAME = "TABLE_FAVORITE"
    const val ID_INTEGER = "ID_INTEGER"
    const val PATH = "PATH"
    const val THUMB = "THUMB"
    const val STT = "STT"
    const val PDF = "PDF"
    const val TOTAL_COUNT = "TOTAL_COUNT"
    const val APP = "App"
    const val CATEGORY = "Category"
    const val IS_FIRST_TIME = "is_first_time"
    /**
     * Some values differ from their constant names, such as WALLPAPER holding "wallapaper" and
     * INDEX_NO holding "pagi_perameter". Any lookup matches the stored value, not the name.
     */
    const val WALLPAPER = "wallapaper"
    const val NIGHT_YES = "Ui_Mode"
    const val INDEX_NO = "pagi_perameter"
    const val PAGE_NO = "pagi_return"
    const val HAS_NEXT = "has_record"
    const val DEVICE_ID = "Device_Id"
    const val TOKEN_ID = "Token_Id"
    const val CAT_CLASS = "CAT_CLASS"
    const val W_CATE_NAME = "W_CATE_NAME"
    const val W_ID = "W_ID"
    const val CATE_ID = "cate_id"
    const val CATE_NAME = "cate_name"

    /**
     * Starts at 0 and, being a var, keeps the last assigned value for every screen until something
     * reassigns it.
     */
    var CATEGORY_POSITION = 0
    val IS_TESTING_BUILD = true
    var BANNER = ""
    var INTERSTITIAL = ""
    var TYPE_OF_VIEW = "TYPE_OF_VIEW"
    var TYPE_RECENT = "TYPE_RECENT"
    var TYPE_POPULAR = "TYPE_POPULAR"
    var TYPE_FAVORITE = "TYPE_FAVORITE"
    var TYPE_CATE_WISE = "TYPE_CATE_WISE"

    var BASE_URL = "http://127.0.0.1:8080/"
    var STATUS_ENABLE_DISABLE = "STATUS_ENABLE_DISABLE"
    // works for notification API
    const val CAT_NAME_NOTIFICATION = "CAT_NAME_NOTIFICATION"
    const val CAT_ID_NOTIFICATION = "CAT_ID_NOTIFICATION"


    // FOR DowNLOAD THE WALLPAPER
    const val DOWNLOAD_IMAGE_PATH = "download_path"

    // for wallpaper slider show
    var IMAGE_POSITION = 0
    var FRAGMENT_POSITION = 0

    // FOR WALLPAPER ID
    var arrOfWallId = ArrayList<String>()

    val ITEM_POSITION = "ItemPosition"
    val NESTED_POSITION = "NestedPosition"
    // TO SHOW RECENT WALLPAPERS
    var arrOfPopular = ArrayList<ImagesDataModel.Result>()
    /**
     * Each list starts empty as one shared instance. Since these are var, a caller may replace the
     * whole list, and anyone still holding the old reference will then see data that is out of
     * date.
     */
    var arrOfRecent = ArrayList<ImagesDataModel.Result>()
    var arrOfFavorite = ArrayList<ImagesDataModel.Result>()
    var arrOfCategoryWallpaper = ArrayList<ImagesDataModel.Result>()

    var SPLASH_SCREEN_COUNT = "splash_screen_count"


    // TO OPERATE WITH AD
    var GOOGLE_BANNER = "GOOGLE_BANNER"
    var GOOGLE_INTERSTITIAL = "GOOGLE_INTERSTITIAL"
    var GOOGLE_REWARDED_VIDEO = "GOOGLE_REWARDED_VIDEO"
    var GOOGLE_OPEN_APP = "GOOGLE_OPEN_APP" // for open app
    var GOOGLE_NATIVE = "GOOGLE_NATIVE"// advance native

    /**
     * Both counters start at 0 and change only where other code assigns them. TOTAL_CLICK_COUNT
     * below starts at 3.
     */
    var FirstTimeClickCount = 0
    var SecondTimeClickCount = 0
    var IS_LOAD_OPEN_APP = false
    var TOTAL_CLICK_COUNT = 3

    var IMAGE_CLICK_COUNT = "IMAGE_CLICK_COUNT"
    var FB_BANNER = "FB_BANNER"
    var FB_BANNER_RECTANGLE_AD = "FB_BANNER_RECTANGLE_AD"
    var FB_INTERSTITIAL = "FB_INTERSTITIAL"
    var FB_REWARDED_VIDEO = "FB_REWARDED_VIDEO"

    var AD_TYPE_FB_GOOGLE = "AD_TYPE_FB_GOOGLE"
    /**
     * AD_TYPE_FB_GOOGLE holds a key name, while these hold lowercase values. String equality in
     * Kotlin is case-sensitive, so "Google" would not match AD_GOOGLE.
     */
    var AD_FACEBOOK = "facebook"
    var AD_GOOGLE = "google"

    /**
     * Ad unit id strings declared as var, so they can be replaced at runtime. Code that reads them
     * later gets the replaced value.
     */
    var GOOGLE_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
    var GOOGLE_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"
    var GOOGLE_OPEN_APP_ID = "ca-app-pub-3940256099942544/3419835294"
    var GOOGLE_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"

    /*these are work with API   */
    const val RESPONSE_FAILURE_CODE = 400

    const val FIRST_TIME_OPEN = "FIRST_TIME_OPEN"

    /**
     * ENABLE is "Enable" and STATUS_DISABLE is "Disable". An exact comparison with either one
     * fails on any other casing.
     */
    const val ENABLE = "Enable"
    const val STATUS_DISABLE = "Disable"

    const val FromNotification = "FromNotification"
    const val IsFrom = "IsFrom"
    const val FIRST_TIME = "FIRST_TIME"

}
