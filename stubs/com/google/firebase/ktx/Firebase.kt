// Stand-in for Firebase's Kotlin entry point (Google's push service, not rebuilt): initialize
// records the application context it was given.
package com.google.firebase.ktx

import android.content.Context

object Firebase {
    @Volatile
    var applicationContext: Context? = null
        internal set
}

fun Firebase.initialize(context: Context) {
    applicationContext = context.applicationContext
}
