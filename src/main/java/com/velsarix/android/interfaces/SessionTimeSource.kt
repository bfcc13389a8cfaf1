package com.velsarix.android.interfaces

/** Something that counts the seconds a session has run. */
interface SessionTimeSource {
    val runtime: Long
}
