/*
 * Keeps one process-wide default-network callback and fans each availability signal out to its
 * registered subscribers. start registers the callback; subscribers join the callback's set
 * directly.
 */
package com.velsarix.android.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.velsarix.android.LoggerHolder
import java.util.concurrent.CopyOnWriteArraySet

/** Tells its subscribers when a network becomes available. */
object NetworkMonitor {
    interface Subscriber {
        fun onNetworkAvailable()
    }

    class Callback : ConnectivityManager.NetworkCallback() {
        /**
         * A copy-on-write set lets subscribers be added or removed during a broadcast and keeps
         * each subscriber once.
         */
        val subscribers = CopyOnWriteArraySet<Subscriber>()

        override fun onAvailable(network: Network) {
            LoggerHolder.logger.verbose("Network available")
            // Runs on the thread ConnectivityManager delivers callbacks on, so subscribers cannot
            // assume the main thread.
            subscribers.forEach { it.onNetworkAvailable() }
        }
    }

    val callback = Callback()

    fun start(context: Context) {
        // Without a ConnectivityManager, start returns silently and nothing is registered.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            // Unregistering first lets start be called again without registering the same callback
            // twice.
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // not registered yet
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
    }
}
