// Small replacement for Fetch2's OkHttp downloader (not served here): it hands each transfer to
// the app's OkHttpClient.
package com.tonyodev.fetch2okhttp

import okhttp3.OkHttpClient
import okhttp3.Response

class OkHttpDownloader(private val client: OkHttpClient) {

    /**
     * Fetch2's execute takes a ServerRequest instead.
     */
    fun execute(url: String, headers: Map<String, String>): Response {
        val request = okhttp3.Request.Builder().url(url)
        headers.forEach { (name, value) -> request.addHeader(name, value) }
        return client.newCall(request.build()).execute()
    }
}
