/*
 * Small helpers shared across the SDK for ids and keys, main-thread dispatch, display size, dp
 * conversion, locale tag and frequency-cap text. The only state is an id counter and a main-thread
 * Handler created on first use.
 */
package com.velsarix.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import com.velsarix.android.extensions.formatDuration
import com.velsarix.android.models.PNFrequencyCap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object PNHelpers {
    /**
     * This is a process-wide counter, so ids start at 1 and do not repeat until the Int overflows.
     */
    private val ids = AtomicInteger()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Short sequential id used to tell requests apart in logs. */
    fun generateId(): Int = ids.incrementAndGet()

    fun generateKey(): String = UUID.randomUUID().toString()

    fun timerName(): String = "PNTimer-${generateId()}"

    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs inline, before this call returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun displayBounds(context: Context): Rect {
        // The size comes from the context's display metrics in pixels, with the origin at 0,0.
        val metrics = context.resources.displayMetrics
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * This uses the system display metrics rather than a Context's. For example, at density 2.0,
     * 16 dp gives 32.0 px.
     */
    fun dpToPx(dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

    /** Language tag of the app's current locale, e.g. "en-US". */
    fun localeIdentifier(context: Context): String =
        context.resources.configuration.locales[0].toLanguageTag()

    fun frequencyCapDescription(cap: PNFrequencyCap): String =
        "${cap.occurrences} every ${formatDuration(cap.intervalSeconds)}"
}
