/*
 * Immutable retry state carried by a request: how many retries have run and when the current
 * attempt started. Callers replace the whole object rather than mutating it.
 */
package com.velsarix.android.http

import java.util.Date

class RequestMeta(val retryCount: Int = 0,
                  val startTime: Date? = null)  {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestMeta) return false

        if (retryCount != other.retryCount) return false
        if (startTime != other.startTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = retryCount
        result = 31 * result + (startTime?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "RequestMeta(retryCount=$retryCount, startTime=$startTime)"
    }
}
