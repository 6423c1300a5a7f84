// Stand-in for Firebase Instance ID (com.google.firebase.iid.InstanceIdResult): no push server here.
// Not the SDK's code; only what the app calls, written from its call sites.
package com.google.firebase.iid

interface InstanceIdResult
