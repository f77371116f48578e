// Small replacement for Fetch2 (not served here): the callbacks a download goes through.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.DownloadBlock

interface FetchListener {
    fun onAdded(download: Download)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onWaitingNetwork(download: Download)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, blockIndex: Int)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, blockIndex: Int)
    /**
     * Byte counts here; Fetch2's onProgress passes an ETA in milliseconds and bytes per second.
     */
    fun onProgress(download: Download, downloadedBytes: Long, totalBytes: Long)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onPaused(download: Download)
    fun onResumed(download: Download)
    fun onCancelled(download: Download)
    fun onRemoved(download: Download)
    fun onDeleted(download: Download)
}
