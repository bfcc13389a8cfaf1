// Stand-in for the Velsarix push backend (a remote server, not rebuilt): an HTTPS server on
// localhost with a self-signed certificate made by the JDK's keytool. It serves the app config
// stored per app key, the prompt app messages stored per app key, and page templates, and it
// records the events and subscriptions it is sent. Point the SDK at [baseUrl] and call [trust].
package com.velsarix.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class PushBackend : AutoCloseable {
    /** App config JSON per app key. */
    val configs = ConcurrentHashMap<String, String>()
    /** JSON array of prompt app messages per app key. */
    val appMessages = ConcurrentHashMap<String, String>()
    /** HTML per template name, served at /templates/<name>. */
    val templates = ConcurrentHashMap<String, String>()
    /** Bodies posted to /events and /subscriptions, in arrival order. */
    val events = CopyOnWriteArrayList<String>()
    val subscriptions = CopyOnWriteArrayList<String>()
    /** Paths of every request received. */
    val requests = CopyOnWriteArrayList<String>()
    /** The next this many app-config requests are cut off without an answer, as a dropped connection would be. */
    val dropNext = AtomicInteger()
    /** When set, the next request is answered with this status and no body. */
    @Volatile
    var nextStatus: Int? = null

    private val password = "changeit".toCharArray()
    private val keyStore: KeyStore = createKeyStore()
    private val sslContext: SSLContext = SSLContext.getInstance("TLS").apply {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
        init(keys.keyManagers, trust.trustManagers, null)
    }
    private val server = HttpsServer.create(InetSocketAddress("localhost", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(sslContext)
        createContext("/") { exchange -> handle(exchange) }
        start()
    }

    val baseUrl: String = "https://localhost:${server.address.port}"

    /** Makes this process's HTTPS connections trust the server's certificate. */
    fun trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
    }

    private fun createKeyStore(): KeyStore {
        val file = File.createTempFile("push-backend", ".p12").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", String(password), "-keypass", String(password)
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "keytool failed: $output" }
        return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, password) } }
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path
            requests.add(path)
            if (path == "/app-config" && dropNext.getAndUpdate { if (it > 0) it - 1 else 0 } > 0) return
            nextStatus?.let { status ->
                nextStatus = null
                exchange.sendResponseHeaders(status, -1)
                return
            }
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer: String? = when {
                exchange.requestMethod == "GET" && path == "/app-config" -> configs[query["sdk_key"]]
                exchange.requestMethod == "GET" && path == "/app-messages/subscriber" ->
                    query["sdk_key"]?.let { appMessages[it] ?: "[]" }
                exchange.requestMethod == "GET" && path.startsWith("/templates/") -> templates[path.removePrefix("/templates/")]
                exchange.requestMethod == "POST" && path == "/events" -> "{}".also { events.add(body) }
                exchange.requestMethod == "POST" && path == "/subscriptions" -> "{}".also { subscriptions.add(body) }
                else -> null
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", if (path.startsWith("/templates/")) "text/html" else "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    override fun close() = server.stop(0)
}
