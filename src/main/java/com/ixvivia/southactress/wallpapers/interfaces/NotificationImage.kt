/*
 * Single-method contract that passes an implementer a list of strings and expects nothing back.
 */
package com.ixvivia.southactress.wallpapers.interfaces

import java.util.ArrayList

interface NotificationImage {

    fun setImage(arrOfImage:ArrayList<String>)

}
