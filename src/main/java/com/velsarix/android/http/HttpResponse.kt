/*
 * Holds one result of an HttpRequest: status code and message, header fields and a possibly absent
 * body, with value-style equality over all five fields.
 */
package com.velsarix.android.http

class HttpResponse(val request: HttpRequest,
                   val statusCode: Int,
                   val status: String,
                   val responseHeaders: Map<String, List<String>>,
                   val responseBody: ResponseBody?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpResponse) return false

        // HttpRequest overrides no equals, so responses to two distinct request objects never
        // compare equal, even with identical content.
        if (request != other.request) return false
        if (statusCode != other.statusCode) return false
        if (status != other.status) return false
        if (responseHeaders != other.responseHeaders) return false
        if (responseBody != other.responseBody) return false

        return true
    }

    override fun hashCode(): Int {
        var result = request.hashCode()
        result = 31 * result + statusCode
        result = 31 * result + status.hashCode()
        result = 31 * result + responseHeaders.hashCode()
        // A null body hashes as 0, matching equals, which treats two null bodies as equal.
        result = 31 * result + (responseBody?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "PNHttpResponse(request=$request, statusCode=$statusCode, " +
                "status=$status, responseHeaders=$responseHeaders, responseBody=$responseBody)"
    }
}
