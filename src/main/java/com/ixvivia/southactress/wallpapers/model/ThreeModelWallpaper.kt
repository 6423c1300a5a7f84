/*
 * Groups three ModelWallpaper items, each starting as a fresh empty instance, so the non-null
 * types guarantee all three are always present.
 */
package com.ixvivia.southactress.wallpapers.model

import java.io.Serializable

class ThreeModelWallpaper : Serializable {
    var modelWallpaperOne: ModelWallpaper = ModelWallpaper()
    var modelWallpaperTwo: ModelWallpaper = ModelWallpaper()
    var modelWallpaperThree: ModelWallpaper = ModelWallpaper()
}
