/*
 * Takes url, method and body from a builder; headers is the builder's same map.
 */
package com.velsarix.android.http

import com.velsarix.android.PNHelpers

class HttpRequest(builder: RequestBuilder) {
    val id = PNHelpers.generateId()
    var meta = RequestMeta()
    val url = builder.url
    val method = builder.method
    val headers = builder.headers
    val body = builder.body
}
