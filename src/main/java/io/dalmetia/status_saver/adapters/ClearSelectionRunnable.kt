/*
 * Empties the adapter's selection list, then refreshes the adapter so no item shows as selected.
 */
package io.dalmetia.status_saver.adapters

internal class ClearSelectionRunnable(
    private val adapter: WhatsAppAdapter
) : Runnable {

    override fun run() {
        adapter.getSelectedPositions().clear()
        adapter.refresh()
    }

}
