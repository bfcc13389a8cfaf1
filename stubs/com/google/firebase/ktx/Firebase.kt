// Stand-in for Firebase's Kotlin entry point (Google's push service, not rebuilt): there is no
// Firebase app to set up here, so initialize only lets the SDK's call run.
package com.google.firebase.ktx

import android.content.Context

object Firebase

@Suppress("UNUSED_PARAMETER")
fun Firebase.initialize(context: Context) {
}
