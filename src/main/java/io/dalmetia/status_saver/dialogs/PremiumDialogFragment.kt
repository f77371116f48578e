/*
 * Builds a dialog from a premium layout whose two buttons each notify the host's PremiumListener
 * and then close the dialog. onAttach takes the listener from the attaching context, so it is in
 * place before any button can be pressed. onCreateDialog inflates the view, makes the disclaimer
 * links clickable, attaches the click listeners and starts an animation on each of three views.
 */
package io.dalmetia.status_saver.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds

class PremiumDialogFragment : DialogFragment() {

    /**
     * Marked internal so the two button listeners in this package can read it when a button is
     * clicked.
     */
    internal var listener: PremiumListener? = null

    override fun onDetach() {
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater

        val inflater = activity!!.layoutInflater

        val view = inflater.inflate(R.layout.fragment_premium, null)
        val monthlyVipButton = view.findViewById<Button>(ViewIds.monthlyVIP)
        val permanentVipButton = view.findViewById<Button>(ViewIds.permanentVIP)
        val animText = view.findViewById<TextView>(ViewIds.textView)
        val disclaimerTxtView = view.findViewById<TextView>(ViewIds.textView2)
        // Without this movement method, links in the disclaimer text would show but would not
        // respond to taps.
        disclaimerTxtView.movementMethod = LinkMovementMethod.getInstance()

        // The ?. calls skip wiring and animation for any button id that the inflated layout does
        // not contain.
        permanentVipButton?.setOnClickListener(PermanentVipClickListener(this))
        monthlyVipButton?.setOnClickListener(MonthlyVipClickListener(this))

        // Inflate and set the layout for the dialog
        builder.setView(view)

        // Each view loads its own animation from resources through the fragment's context, so the
        // two buttons and the text animate independently.
        monthlyVipButton?.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.wobble_right))
        permanentVipButton?.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.bounce))
        animText?.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.blinking))

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A plain cast, so attaching to a context that does not implement PremiumListener throws
        // ClassCastException.
        listener = context as PremiumListener?
    }

    interface PremiumListener {
        fun onPermanentVipSelected()

        fun onMonthlyVipSelected()
    }

}
