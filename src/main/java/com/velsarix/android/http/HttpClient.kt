/*
 * Declares the HTTP client contract along with small helpers it relies on: a main-thread executor,
 * a writer for request bodies and a reader for response streams. A request goes in with a
 * completion taking body, status and etag; the shorter overload keeps only the body.
 */
package com.velsarix.android.http

import android.os.Handler
import android.os.Looper
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.concurrent.Executor

interface HttpClient {
    /**
     * completion gets the body, status code and etag; failure the last error after the retries,
     * or at once an answer whose status is not 200, 202, 204 or 304.
     */
    fun enqueueRequest(request: HttpRequest, completion: (String, Int, String?) -> Unit, failure: (Exception) -> Unit)

    /**
     * Drops the status code and etag, so callers that need a 304 or an etag must use the
     * three-argument completion.
     */
    fun enqueueRequest(request: HttpRequest, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) =
        enqueueRequest(request, { body, _, _ -> onSuccess(body) }, onError)
}

enum class HttpMethod(val value: String) { GET("GET"), POST("POST"), PUT("PUT"), PATCH("PATCH") }

class RequestBody(val content: String)

class ResponseBody(val content: String)

class MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        // Posts to the main looper's queue, so the command runs later, never inline on the
        // caller's stack.
        handler.post(command)
    }
}

object RequestBodyWriter {
    /**
     * Kotlin's toByteArray encodes as UTF-8, so the fixed length is a byte count, not a character
     * count: "é" is one character but two bytes.
     */
    fun write(connection: HttpURLConnection, body: RequestBody) {
        val bytes = body.content.toByteArray()
        connection.doOutput = true
        // This must be set before outputStream is opened; the connection then expects exactly this
        // many bytes.
        connection.setFixedLengthStreamingMode(bytes.size)
        connection.outputStream.use { it.write(bytes) }
    }
}

object StreamReader {
    /**
     * A null stream gives null; otherwise the stream is read fully as UTF-8 and closed by use,
     * even if reading throws.
     */
    fun read(stream: InputStream?): ResponseBody? =
        stream?.use { ResponseBody(it.readBytes().toString(Charsets.UTF_8)) }
}
