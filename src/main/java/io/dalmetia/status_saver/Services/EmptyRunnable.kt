/*
 * Runnable with an empty body; StatusFileObserver posts it to the main thread on file deletion.
 */
package io.dalmetia.status_saver.Services

internal object EmptyRunnable : Runnable {
    override fun run() {
    }
}
