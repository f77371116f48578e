/*
 * Callback that receives a chosen path together with a name.
 */
package io.dalmetia.status_saver.listeners

interface PathListener {

    fun onPathSelected(path: String, name: String)
}
