/*
 * Callback pair: a text message, and a completion notice with no arguments.
 */
package io.dalmetia.status_saver.listeners

interface StatusListener {

    fun onStatusMessage(message: String)

    fun onComplete()

}
