// Small replacement for Fetch2 (not served here): how many downloads run at once and who transfers.
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2okhttp.OkHttpDownloader

class FetchConfiguration private constructor(
    internal val concurrentLimit: Int,
    internal val httpDownloader: OkHttpDownloader
) {
    /**
     * Context is unused in this stub, unlike Fetch2's builder, which keeps it.
     */
    class Builder(context: Context) {
        private var concurrentLimit = 1
        private var httpDownloader = OkHttpDownloader(okhttp3.OkHttpClient())

        fun setDownloadConcurrentLimit(limit: Int): Builder = apply { concurrentLimit = limit }

        fun setHttpDownloader(downloader: OkHttpDownloader): Builder = apply { httpDownloader = downloader }

        fun build(): FetchConfiguration = FetchConfiguration(concurrentLimit, httpDownloader)
    }
}
