package com.velsarix.android.http

class RequestBuilder {
    var url = ""
    var method = HttpMethod.GET
    val headers = LinkedHashMap<String, String>()
    var body: RequestBody? = null

    fun method(method: HttpMethod, body: RequestBody?): RequestBuilder {
        // POST, PUT and PATCH need a body. The check comes first, so a throw leaves the builder as
        // it was.
        if (listOf(HttpMethod.POST, HttpMethod.PUT, HttpMethod.PATCH).contains(method) &&
            body === null) {
            throw IllegalStateException("${method.value} method should have request body")
        }

        this.method = method
        this.body = body
        return this
    }

    fun addImmediatePriority() {
        val name = "X-Event-Priority"
        val value = "IMMEDIATE"
        // header name and value must consist of printable ASCII characters
        for (i in name.indices) {
            val c = name[i]
            require(c in '\u0020'..'\u007e') {
                String.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
            }
        }
        for (i in value.indices) {
            val c = value[i]
            require(c in '\u0020'..'\u007e') {
                String.format("Unexpected char %#04x at %d in %s value: %s", c.code, i, name, value)
            }
        }
        // LinkedHashMap keeps insertion order, and setting the same name again replaces the
        // earlier value.
        headers[name] = value
    }
}
