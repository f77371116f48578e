/*
 * On a tap, saves the message typed so far into SendLinkDialogFragment's arguments and starts the
 * phone-contact picker for a result under the dialog's request code. It then closes the dialog.
 */
package io.dalmetia.status_saver.dialogs

import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.R

/**
 * Opens the contact picker for a phone number. The host activity receives the pick under the
 * dialog's requestCode and opens the dialog again with that number and the message typed so far.
 */
internal class PickContactsClickListener(private val fragment: SendLinkDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val message = fragment.dialog?.findViewById<TextView>(R.id.message_edt_txt)?.text
        // Saved before the dialog is dismissed, while the field still exists; if the field is
        // missing, null is stored.
        SendLinkDialogFragment.getArgs().putString(MainActivity.getMessageKey(), message?.toString())
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        // Started from the activity, not the fragment, so the result goes to the activity's
        // onActivityResult after the dialog is gone.
        fragment.activity?.startActivityForResult(intent, fragment.requestCode)
        fragment.dismiss()
    }
}
