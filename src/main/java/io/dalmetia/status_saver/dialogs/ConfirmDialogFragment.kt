/*
 * Shows an alert built from a title, a message and a cancellable flag that are passed through the
 * fragment's arguments. Factory.newInstance stores these values under the companion keys, onCreate
 * reads them back, and onCreateDialog uses the flag to choose the buttons. Pressing OK goes
 * through PositiveClickListener and forwardResult to sendResult. sendResult then reports either to
 * the target fragment or to a host context that implements ConfirmListener.
 */
package io.dalmetia.status_saver.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ConfirmDialogFragment : DialogFragment() {

    companion object {
        private var TITLE_KEY = "title_key"
        private var MSG_KEY = "msg_key"
        private var CANCEL_KEY = "cancel.key"

        val FACTORY = Factory()

        /**
         * Gives the button listeners in this package access to the private sendResult.
         */
        fun forwardResult(frag: ConfirmDialogFragment, resultCode: Int) {
            frag.sendResult(resultCode)
        }

        fun getTitleKey(): String {
            return TITLE_KEY
        }

        fun getMsgKey(): String {
            return MSG_KEY
        }

        fun getCancelKey(): String {
            return CANCEL_KEY
        }

    }

    private var title: String? = null
    private var message: String? = null
    /**
     * Defaults to false, so a fragment created without arguments shows only the OK button, which
     * just dismisses.
     */
    private var cancelable = false
    private var listener: ConfirmListener? = null

    class Factory {
        fun getTitleKey(): String {
            return ConfirmDialogFragment.getTitleKey()
        }

        fun getMsgKey(): String {
            return ConfirmDialogFragment.getMsgKey()
        }

        fun getCancelKey(): String {
            return ConfirmDialogFragment.getCancelKey()
        }

        /**
         * All three values are stored in the Bundle and are read only in onCreate, so they survive
         * fragment re-creation.
         */
        fun newInstance(title: String, message: String, cancellable: Boolean): ConfirmDialogFragment {
            val args = Bundle()
            args.putString(getTitleKey(), title)
            args.putString(getMsgKey(), message)
            args.putBoolean(getCancelKey(), cancellable)
            val fragment = ConfirmDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Reports to the target fragment if one is set, otherwise to the attached listener
    private fun sendResult(resultCode: Int) {

        if (targetFragment == null) {
            listener?.onConfirmed()
            return
        }

        // The target gets the button code as its result code and no Intent data. For example, OK
        // arrives as BUTTON_POSITIVE (-1).
        targetFragment!!.onActivityResult(targetRequestCode, resultCode, null)
    }


    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the context after detach.
        listener = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            title = bundle.getString(getTitleKey())
            message = bundle.getString(getMsgKey())
            cancelable = bundle.getBoolean(getCancelKey())
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // When true, OK reports a result and Cancel only dismisses. When false, the single OK
        // button only dismisses and reports nothing.
        if (cancelable) {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(getString(android.R.string.ok), PositiveClickListener(this))
            builder.setNegativeButton(getString(android.R.string.cancel), CancelClickListener(this))
            return builder.create()
        } else {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(context!!.getString(android.R.string.ok), DismissClickListener(this))
            return builder.create()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? yields null when the host context does not implement ConfirmListener. In that case
        // sendResult reports nothing unless a target fragment is set.
        listener = context as? ConfirmListener
    }

    interface ConfirmListener {
        fun onConfirmed()
    }

}
