/*
 * Holds the timeouts and the two executors used by HttpUrlClient: one pool runs the blocking
 * requests and the other receives the callbacks. The companion's base URL is shared by all
 * instances.
 */
package com.velsarix.android.http

import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.Executor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Both timeouts default to 120000 ms. The default pool keeps one core thread, grows to 10, and
 * ends extra threads after 60 s idle.
 */
class ClientConfig(
    val connectionTimeout: Int = TimeUnit.SECONDS.toMillis(120).toInt(),
    val readTimeout: Int = TimeUnit.SECONDS.toMillis(120).toInt(),
    val httpExecutor: AbstractExecutorService = ThreadPoolExecutor(
        1,
        10,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>()
    ),
    val responseCallbackExecutor: Executor = MainThreadExecutor()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClientConfig) return false

        if (connectionTimeout != other.connectionTimeout) return false
        if (readTimeout != other.readTimeout) return false
        // ThreadPoolExecutor uses identity equality, so two configs built with the default pool
        // never compare equal, since each gets its own pool.
        if (httpExecutor != other.httpExecutor) return false
        if (responseCallbackExecutor != other.responseCallbackExecutor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = connectionTimeout
        result = 31 * result + readTimeout
        result = 31 * result + httpExecutor.hashCode()
        result = 31 * result + responseCallbackExecutor.hashCode()
        return result
    }


    companion object {
        /** The push backend's base URL; tests point it at a local server. */
        @JvmStatic
        var baseUrl: String = System.getProperty("velsarix.baseUrl") ?: "https://dyn.cdn.example"
    }

    override fun toString(): String {
        return "PNConfig(connectionTimeout=$connectionTimeout, " +
                "readTimeout=$readTimeout, httpExecutor=$httpExecutor, " +
                "responseCallbackExecutor=$responseCallbackExecutor)"
    }
}
