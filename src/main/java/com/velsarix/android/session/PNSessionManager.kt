package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PreferenceStore
import com.velsarix.android.RepeatingTimer
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.interfaces.SessionTimeSource

/**
 * A session with its own store; its timer adds the seconds it runs to "runtime". The transient
 * session ends after [idleTimeout] seconds in the background.
 */
class PNSession(val settings: PNSettingsManager, context: Context, scope: PNSessionScope) : SessionTimeSource {
    val store = PreferenceStore(context.getSharedPreferences("velsarix_session_${scope.name.lowercase()}", Context.MODE_PRIVATE))
    val preferenceStore: PreferenceStore
        get() = store
    var idleTimeout: Int = 900
    var timer: RepeatingTimer = RepeatingTimer(TransientSessionStarter(this))

    override val runtime: Long
        get() = store.sharedPreferences.getLong("runtime", 0L)

    fun addRuntime(seconds: Long) = store.put("runtime", runtime + seconds)
}

/** Tick of a session's timer: adds the interval to the session's runtime. */
class TransientSessionStarter(private val session: PNSession) : (RepeatingTimer) -> Unit {
    override fun invoke(timer: RepeatingTimer) = session.addRuntime(timer.intervalSeconds)
}

class PNSessionManager(settings: PNSettingsManager, context: Context) {
    val lifetimeSession = PNSession(settings, context, PNSessionScope.LIFETIME_IN_APP)
    val transientSession = PNSession(settings, context, PNSessionScope.SESSION_TIME_IN_APP)
    val appSession: PNSession
        get() = transientSession

    fun sessionForScope(scope: PNSessionScope): PNSession? = when (scope) {
        PNSessionScope.LIFETIME_IN_APP -> lifetimeSession
        PNSessionScope.SESSION_TIME_IN_APP -> transientSession
    }
}
