// Small replacement for Fetch2 (not served here): queued requests are transferred by the
// configured OkHttpDownloader on background threads and written to their file; every listener
// hears each step on the main thread: added, queued, started, progress, then completed or error.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class Fetch private constructor(private val configuration: FetchConfiguration) {
    private val listeners = CopyOnWriteArrayList<FetchListener>()
    private val executor = Executors.newFixedThreadPool(configuration.concurrentLimit)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: FetchListener): Fetch = apply { listeners.add(listener) }

    /**
     * Each call starts a new transfer without any download id or stored record, unlike the real
     * Fetch.
     */
    fun enqueue(request: Request): Fetch {
        val download = Download(request.url, request.file)
        notifyListeners { it.onAdded(download) }
        notifyListeners { it.onQueued(download, false) }
        executor.execute { transfer(request, download) }
        return this
    }

    fun close() {
        executor.shutdownNow()
        listeners.clear()
    }

    private fun transfer(request: Request, download: Download) {
        try {
            configuration.httpDownloader.execute(request.url, request.headers).use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    notifyListeners { it.onError(download, Error.REQUEST_NOT_SUCCESSFUL, null) }
                    return
                }
                download.total = body.contentLength()
                notifyListeners { it.onStarted(download, emptyList(), 1) }
                val file = File(request.file)
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            download.downloaded += read
                            val downloaded = download.downloaded
                            // Reported for every chunk read; the real Fetch spaces progress
                            // reports by its reporting interval.
                            notifyListeners { it.onProgress(download, downloaded, download.total) }
                        }
                    }
                }
                notifyListeners { it.onCompleted(download) }
            }
        } catch (e: IOException) {
            notifyListeners { it.onError(download, Error.CONNECTION_FAILED, e) }
        }
    }

    private fun notifyListeners(event: (FetchListener) -> Unit) {
        mainHandler.post { listeners.forEach(event) }
    }

    companion object {
        @JvmStatic
        fun getInstance(configuration: FetchConfiguration): Fetch = Fetch(configuration)
    }
}
