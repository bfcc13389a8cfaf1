/*
 * A level-filtered logger that writes to android.util.Log under the tag PushSDK and is shared
 * through LoggerHolder.logger. logLevel is volatile, so a level set on one thread applies at once
 * to messages logged from other threads.
 */
package com.velsarix.android

import android.util.Log
import com.velsarix.android.enums.PNLogLevel

/** The SDK's logger: writes through android.util.Log from its level up. */
class PNLogger {
    @Volatile
    var logLevel: PNLogLevel = PNLogLevel.WARN

    /**
     * Levels are compared by enum order: a message passes when its level is declared at or after
     * logLevel, which defaults to WARN. NONE is never printed.
     */
    fun loggingLevelEnabled(level: PNLogLevel): Boolean =
        level != PNLogLevel.NONE && level.ordinal >= logLevel.ordinal

    fun verbose(message: String) = log(PNLogLevel.VERBOSE, message)
    fun debug(message: String) = log(PNLogLevel.DEBUG, message)
    fun info(message: String) = log(PNLogLevel.INFO, message)
    fun warn(message: String) = log(PNLogLevel.WARN, message)
    fun error(message: String) = log(PNLogLevel.ERROR, message)
    fun critical(message: String) = log(PNLogLevel.CRITICAL, message)

    private fun log(level: PNLogLevel, message: String) {
        if (!loggingLevelEnabled(level)) return
        // CRITICAL and any other remaining level go to Log.wtf.
        when (level) {
            PNLogLevel.VERBOSE -> Log.v(TAG, message)
            PNLogLevel.DEBUG -> Log.d(TAG, message)
            PNLogLevel.INFO -> Log.i(TAG, message)
            PNLogLevel.WARN -> Log.w(TAG, message)
            PNLogLevel.ERROR -> Log.e(TAG, message)
            else -> Log.wtf(TAG, message)
        }
    }

    companion object {
        const val TAG = "PushSDK"
    }
}

object LoggerHolder {
    @JvmStatic
    val logger = PNLogger()
}
