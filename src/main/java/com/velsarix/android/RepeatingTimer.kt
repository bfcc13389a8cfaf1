package com.velsarix.android

import java.util.Timer
import java.util.TimerTask

/**
 * Runs [task] on the main thread every [intervalSeconds] (at least 1), counting from when it is
 * built. Pausing cancels the underlying [Timer]; [reset] starts counting again from zero.
 */
class RepeatingTimer(val task: (RepeatingTimer) -> Unit, intervalSeconds: Long = 1L) {
    val intervalSeconds: Long = intervalSeconds.coerceAtLeast(1L)
    val name: String? = PNHelpers.timerName()
    var timer: Timer? = null
    var isStarted = false
    var isPaused = false
    var isCancelled = false
    val isScheduled: Boolean
        get() = timer != null

    init {
        start()
    }

    @Synchronized
    fun start() {
        if (timer != null) return
        timer = Timer(name, true).also {
            it.schedule(RepeatingTimerTask(this, task, RepeatingTimerTickHandler(this)), intervalSeconds * 1000, intervalSeconds * 1000)
        }
        isStarted = true
        isPaused = false
        isCancelled = false
    }

    @Synchronized
    fun pause() {
        if (!isStarted) return
        timer?.cancel()
        timer = null
        isPaused = true
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
        isStarted = false
        isPaused = false
    }

    fun reset() {
        stop()
        start()
    }
}

/** The TimerTask behind a [RepeatingTimer]: counts elapsed seconds and hands each tick on. */
class RepeatingTimerTask(
    private val timer: RepeatingTimer,
    private val task: (RepeatingTimer) -> Unit,
    private val tickHandler: RepeatingTimerTickHandler
) : TimerTask() {
    override fun run() {
        elapsedSeconds += timer.intervalSeconds
        tickHandler.handle(task)
    }

    companion object {
        @Volatile
        var elapsedSeconds: Long = 0L
    }
}

/** Runs a tick on the main thread, unless the timer was stopped or paused meanwhile. */
class RepeatingTimerTickHandler(private val timer: RepeatingTimer) {
    fun handle(task: (RepeatingTimer) -> Unit) {
        PNHelpers.runOnMainThread {
            if (timer.isStarted && !timer.isPaused) task(timer)
        }
    }
}
