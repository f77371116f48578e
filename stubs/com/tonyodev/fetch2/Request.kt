// Small replacement for Fetch2 (not served here): a URL to fetch into a file.
package com.tonyodev.fetch2

class Request(val url: String, val file: String) {
    var priority = Priority.NORMAL
    var networkType = NetworkType.ALL
    val headers = mutableMapOf<String, String>()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }
}
