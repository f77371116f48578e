package io.dalmetia.status_saver.dialogs

import android.content.DialogInterface
import com.google.android.material.textfield.TextInputEditText

/**
 * When the positive button is pressed, sends the current phone and message text to the send
 * dialog's listener with generateLink set to false.
 */
internal class OpenChatClickListener(
        private val fragment: SendLinkDialogFragment,
        private val phoneInput: TextInputEditText?,
        private val messageInput: TextInputEditText?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The AlertDialog button closes the dialog itself after this click, so no dismiss call is
        // needed here.
        fragment.listener?.onSendClicked(phoneInput?.text.toString(), messageInput?.text.toString(), false)
    }
}
