// Stand-in for Firebase Messaging (Google's push service, not rebuilt): the classes the SDK looks
// for and extends. Messages and tokens reach the service through its on* methods.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Its presence on the class path is what tells the SDK that Firebase Messaging is available. */
class FirebaseMessaging private constructor()

/** A push message: the key/value data it carries. */
class RemoteMessage(val data: Map<String, String>)

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
