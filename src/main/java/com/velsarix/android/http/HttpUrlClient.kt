/*
 * Runs HTTP requests over HttpsURLConnection and reports each outcome through callbacks.
 * enqueueRequest stamps the request's meta with a start time and hands the work to the config's
 * httpExecutor, where executeRequest sends headers and body and posts completion or failure to the
 * responseCallbackExecutor. A thrown exception goes through retryOrFail instead, which posts a
 * delayed retry on the main looper or gives up. Each retry re-enters enqueueRequest, and the retry
 * count travels in request.meta.
 */
package com.velsarix.android.http

import android.os.Handler
import android.os.Looper
import com.velsarix.android.LoggerHolder
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.extensions.diff
import java.io.IOException
import java.net.ConnectException
import java.net.URL
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.math.absoluteValue

class HttpUrlClient(settingsManager: PNSettingsManager,
                    private val config: ClientConfig) : HttpClient {
    companion object {
        const val DEFAULT_FLAGS = 0

        private fun retryOrFail(
            request: HttpRequest,
            client: HttpUrlClient,
            completion: (String, Int, String?) -> Unit,
            failure: (Exception) -> Unit,
            error: Exception
        ) {
            // Retries happen while the count is 0 through 7, so a request gets at most 8 retries
            // (9 attempts); on the ninth exception the last error reaches failure.
            if (request.meta.retryCount < 8) {
                client.scheduleRetry(request, completion, failure)
            }
            else {
                failure(error)
            }
        }

        private fun logRequestClosed(
            client: HttpUrlClient,
            request: HttpRequest,
            completion: (String, Int, String?) -> Unit,
            failure: (Exception) -> Unit,
            attempt: Int
        ) {
            // The request runs synchronously on the pool thread, so the Closed line is logged only
            // after the response or error has been handled.
            client.executeRequest(request, completion, failure)
            val startTime = request.meta.startTime
            // Duration is measured from the startTime set by enqueueRequest for this attempt; for
            // example 1534 ms gives 1.534 and logs as 1.53s, and a missing startTime logs 0.00s.
            val delta = startTime?.diff(TimeUnit.MILLISECONDS, Date())?.absoluteValue

            val duration = delta?.div(1000.0) ?: 0.0
            val durationString = String.format("%.2f", duration)

            LoggerHolder.logger.verbose(
                "[HttpUrlClient ${request.id}-$attempt] " +
                        "Closed (${durationString}s) ${request.url}"
            )
        }

        private fun executeInBackground(
            client: HttpUrlClient,
            request: HttpRequest,
            completion: (String, Int, String?) -> Unit,
            failure: (Exception) -> Unit
        ) {
            client.enqueueRequest(request, completion, failure)
        }
    }

    private fun openConnection(request: HttpRequest): HttpsURLConnection {
        val url = URL(request.url)
        // The cast admits only HTTPS connections; any other scheme throws ClassCastException,
        // which executeRequest catches like a network error.
        return (url.openConnection() as HttpsURLConnection).apply {
            this.requestMethod = request.method.value
            this.readTimeout = config.readTimeout
            this.connectTimeout = config.connectionTimeout
            this.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            this.setRequestProperty("Accept", "application/json")
        }
    }

    fun executeRequest(request: HttpRequest, completion: (String, Int, String?) -> Unit, failure: (Exception) -> Unit) {
        // The connection stays null if openConnection throws, so finally disconnects only a
        // connection that was actually opened.
        var connection: HttpsURLConnection? = null

        try {
            connection = openConnection(request)
            // addRequestProperty appends rather than replaces, so a caller header named
            // Content-Type or Accept adds a second value next to the JSON defaults.
            for (header in request.headers) {
                connection.addRequestProperty(header.key, header.value)
            }

            request.body?.let { RequestBodyWriter.write(connection, it) }
            connection.connect()

            val status = connection.responseMessage
            val code = connection.responseCode
            val headers = connection.headerFields
            val body = if (connection.doInput) {
                // fall back to the error stream when the input stream is unavailable
                val stream = try {
                    connection.inputStream
                } catch (e: Exception) {
                    connection.errorStream
                }
                StreamReader.read(stream)
            } else null

            val response = HttpResponse(request, code, status, headers, body)
            // Only these four codes reach completion; any other status reaches failure, without a
            // retry. A 204 or 304 without a body passes an empty string.
            if (response.statusCode == 200 ||
                response.statusCode == 202 ||
                response.statusCode == 204 ||
                response.statusCode == 304
            ) {
                config.responseCallbackExecutor.execute {
                    completion(
                        response.responseBody?.content ?: "",
                        response.statusCode,
                        connection?.getHeaderField("etag")
                    )
                }
            }
            else {
                LoggerHolder.logger.error("Failed request. ${response.statusCode} - ${response.status}")
                config.responseCallbackExecutor.execute {
                    failure(IOException("Failed request. ${response.statusCode} - ${response.status}"))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (ex is ConnectException || ex is UnknownHostException) {
                LoggerHolder.logger.error(
                    "Could not establish network connection. Thrown from ${ex::class.java.name}")
            }
            else {
                LoggerHolder.logger.error("Error encountered during network request. " +
                        "${ex::class.java.name} ${ex.message ?: "Unknown request error"}")
            }

            // Exceptions are handed to retryOrFail on the callback executor, which decides between
            // a scheduled retry and failure.
            config.responseCallbackExecutor.execute {
                retryOrFail(request, this, completion, failure, ex)
            }
        } finally {
            connection?.disconnect()
        }
    }

    fun scheduleRetry(request: HttpRequest, completion: (String, Int, String?) -> Unit, failure: (Exception) -> Unit) {
        // Replaces meta with an incremented count, since RequestMeta is immutable. The delay grows
        // by 200 ms per retry: retry 1 waits 200 ms, retry 3 floors 600.0000000000001 to 600 ms,
        // retry 8 waits 1600 ms.
        val retryCount = request.meta.retryCount + 1
        val startTime = request.meta.startTime
        request.meta = RequestMeta(
            retryCount,
            startTime)
        val delay = kotlin.math.floor(
            retryCount * 0.2 * 1000)
            .toInt()
        LoggerHolder.logger.debug("Re-attempting request execution after ${delay}ms. ${request.url}")

        val runnable = Runnable {
            executeInBackground(this, request, completion, failure)
        }

        // The main-looper Handler only times the delay; the runnable just enqueues, so the request
        // still runs on the pool.
        Handler(Looper.getMainLooper()).postDelayed(runnable,delay.toLong())
    }

    override fun enqueueRequest(request: HttpRequest, completion: (String, Int, String?) -> Unit, failure: (Exception) -> Unit) {
        // attempt is 1 on the first try and retryCount+1 afterwards; the count is kept while
        // startTime is reset, so each attempt's duration is measured separately.
        val attempt = request.meta.retryCount + 1
        request.meta = RequestMeta(
            request.meta.retryCount,
            Date())

        LoggerHolder.logger.verbose(
            "[HttpUrlClient ${request.id}-$attempt] Opening ${request.url}")

        // The default pool hands off through a SynchronousQueue with at most 10 threads, so with
        // 10 tasks running this execute throws RejectedExecutionException to the caller.
        config.httpExecutor.execute {
            logRequestClosed(this, request, completion, failure, attempt)
        }
    }
}
