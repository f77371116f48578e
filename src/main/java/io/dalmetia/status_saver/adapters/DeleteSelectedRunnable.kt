/*
 * Deletes every selected status. For each entry in the adapter's selection, it scans the status
 * list for statuses whose index field matches, then removes each match from the list, the
 * selection, disk and the adapter. Afterwards it clears the selection and shows one success toast.
 */
package io.dalmetia.status_saver.adapters

import android.widget.Toast
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R
import java.io.File

internal class DeleteSelectedRunnable(
    private val adapter: WhatsAppAdapter
) : Runnable {

    override fun run() {
        val positionIterator = adapter.getSelectedPositions().listIterator()
        var selectedIndex: Int
        var position: Int
        while (positionIterator.hasNext()) {
            selectedIndex = positionIterator.next()
            position = 0
            val statusIterator = adapter.getStatuses().listIterator()
            while (statusIterator.hasNext()) {
                val status = statusIterator.next()
                // Selection entries are compared with each status's index field, not with its
                // place in the list.
                if (selectedIndex == status.index) {
                    statusIterator.remove()
                    positionIterator.remove()
                    File(status.uri.path).delete()
                    adapter.removeItemAt(position)
                }
                ++position
            }
        }
        adapter.getSelectedPositions().clear()

        Toasty.success(adapter.context, adapter.context.getString(R.string.delete_successful), Toast.LENGTH_SHORT).show()
    }

}
