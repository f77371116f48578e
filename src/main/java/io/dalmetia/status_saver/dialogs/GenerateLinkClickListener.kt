/*
 * When the neutral button is pressed, sends the current phone and message text to the send
 * dialog's listener with generateLink set to true.
 */
package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputEditText

internal class GenerateLinkClickListener(
        private val fragment: SendLinkDialogFragment,
        private val phoneInput: TextInputEditText?,
        private val messageInput: TextInputEditText?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val listener = fragment.listener
        // If an input is null, Kotlin's toString on null passes the text "null" instead of an
        // empty string.
        listener?.onSendClicked(phoneInput?.text.toString(), messageInput?.text.toString(), true)
    }
}
