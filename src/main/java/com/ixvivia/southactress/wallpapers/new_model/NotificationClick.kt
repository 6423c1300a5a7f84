package com.ixvivia.southactress.wallpapers.new_model

/**
 * The answer to a notification click report; the app reads nothing from it.
 */
class NotificationClick
