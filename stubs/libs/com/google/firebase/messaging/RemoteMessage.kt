// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): no push
// server here; tests build messages with the public constructors, e.g.
// RemoteMessage(mapOf("id" to "5"), RemoteMessage.Notification("Title", "Body", Uri.parse(url))).
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.firebase.messaging

import android.net.Uri

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?, val imageUrl: Uri? = null)
}
