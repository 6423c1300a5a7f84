// Stand-in for Fast Android Networking (com.androidnetworking.error.ANError): a working
// replacement's error, not the library's code. errorCode is the HTTP status, 0 if none came.
package com.androidnetworking.error

class ANError(message: String, cause: Throwable? = null, val errorCode: Int = 0) : Exception(message, cause)
