/*
 * Deletes the status file at the given adapter position. Only when the file delete succeeds does
 * it show a success toast and remove the entry from both the shared tab state and the adapter.
 */
package io.dalmetia.status_saver.adapters

import android.widget.Toast
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.tabs.TabState
import java.io.File

internal class DeleteItemRunnable(
    private val adapter: WhatsAppAdapter,
    private val position: Int
) : Runnable {

    override fun run() {
        if (File(adapter.getStatuses()[position].uri.path).delete()) {
            Toasty.success(adapter.context, adapter.context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
            TabState.getInstance().removeItem(adapter.statusType, position)
            adapter.removeItemAt(position)
        }
    }

}
