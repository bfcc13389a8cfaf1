package com.velsarix.android.util

import android.annotation.SuppressLint
import android.content.Context

/** Holds the application context for parts that are not handed one. */
@SuppressLint("StaticFieldLeak")
object ContextProvider {
    @Volatile
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}

object JsonSerializer {
    val json = kotlinx.serialization.json.Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        encodeDefaults = true
    }
}
