/*
 * Shows a non-cancellable dialog where the user enters a phone number and a message, then either
 * opens a chat or generates a link through the host's SendListener. Factory.newInstance writes the
 * prefill values into one companion-held Bundle, and onCreateDialog copies them into the inputs.
 * The three buttons go to NegativeClickListener, GenerateLinkClickListener and
 * OpenChatClickListener. The listener is set in onAttach and cleared in onDetach.
 */
package io.dalmetia.status_saver.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import io.dalmetia.status_saver.Activities.MainActivity
import io.dalmetia.status_saver.R

class SendLinkDialogFragment : DialogFragment() {


    companion object {
        // Shared between the factory and the dialog to prefill the inputs
        private val ARGS = Bundle()


        val FACTORY = Factory()

        fun getArgs(): Bundle {
            return ARGS
        }
    }

    private var phoneInput: TextInputEditText? = null
    private var messageInput: TextInputEditText? = null
    private var pickContactsButton: ImageButton? = null

    val requestCode = 10

    /**
     * Readable by the button listeners, but only onAttach and onDetach change it.
     */
    var listener: SendListener? = null
        private set

    class Factory {

        fun getArgs(): Bundle {
            return SendLinkDialogFragment.getArgs()
        }

        fun newInstance(phoneNumber: String, message: String): DialogFragment {
            getArgs().putString(MainActivity.getMessageKey(), message)
            getArgs().putString(MainActivity.getPhoneNumberKey(), phoneNumber)

            val fragment = SendLinkDialogFragment()
            // Back presses and taps outside do not close the dialog, so only its buttons can.
            fragment.isCancelable = false
            return fragment
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A plain cast, so attaching to a context that does not implement SendListener throws
        // ClassCastException.
        listener = context as SendListener?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater

        val inflater = this.activity?.layoutInflater

        // With no activity, the inflater and view are null and the lookups below yield null,
        // except pickContactsButton!!, which then throws.
        val view = inflater?.inflate(R.layout.dialog_click_chat, null)
        phoneInput = view?.findViewById(R.id.phone_no_edt_txt)

        val message = view?.findViewById<TextView>(R.id.info)
        message?.movementMethod = LinkMovementMethod.getInstance()

        messageInput = view?.findViewById(R.id.message_edt_txt)

        // Bundle.getString returns null for a missing key, and setText shows null as an empty
        // field.
        phoneInput?.setText(ARGS.getString(MainActivity.getPhoneNumberKey()))
        messageInput?.setText(ARGS.getString(MainActivity.getMessageKey()))

        pickContactsButton = view?.findViewById(R.id.pickContactsBtn)

        // The !! requires the inflated layout to contain pickContactsBtn.
        pickContactsButton!!.setOnClickListener(PickContactsClickListener(this))

        // Inflate and set the layout for the dialog
        builder.setView(view)

        // These local lookups of the same two views shadow the fields, and they are what the
        // button listeners read when clicked.
        val phoneInput = view?.findViewById<TextInputEditText>(R.id.phone_no_edt_txt)
        val messageInput = view?.findViewById<TextInputEditText>(R.id.message_edt_txt)

        builder.setNegativeButton(getString(android.R.string.cancel), NegativeClickListener(this))

        // The neutral button requests a link (generateLink true), while the positive button below
        // opens the chat (false).
        builder.setNeutralButton(getString(R.string.gen_link), GenerateLinkClickListener(this, phoneInput, messageInput))

        builder.setPositiveButton(getString(R.string.open), OpenChatClickListener(this, phoneInput, messageInput))

        // Create the AlertDialog object and return it
        return builder.create()
    }

    interface SendListener {
        /**
         * generateLink defaults to false, but both button listeners pass it explicitly.
         */
        fun onSendClicked(phoneNo: String, message: String, generateLink: Boolean = false)
    }


}
