// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): no push server
// here to issue an id, so instanceId is a task that has failed.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forException(IOException("No Firebase Instance ID service here"))

    companion object {
        private val instance = FirebaseInstanceId()

        // Unlike the SDK, needs no initialized FirebaseApp.
        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
