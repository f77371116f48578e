/*
 * Shows the InstaSave screen: a switch tied to InstaSaveService, a button that opens Instagram,
 * and a how-to-use dialog. The click and check listeners are small classes holding this fragment.
 * While resumed, a local broadcast receiver waits for "stop InstaSave" and unchecks the switch.
 * onResume also resyncs the switch with InstaSaveService.isRunning(). The host context is cast to
 * InstaSaveListener on attach and released on detach.
 */
package io.dalmetia.status_saver.fragments

import android.content.Context
import android.content.IntentFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.Services.InstaSaveService
import io.dalmetia.status_saver.dialogs.ConfirmDialogFragment
import java.util.HashMap

class InstaSaveFragment : Fragment() {
    /**
     * Set by a cast in onAttach; a host that does not implement InstaSaveListener makes that cast
     * throw ClassCastException.
     */
    internal var listener: InstaSaveListener? = null
    /**
     * Assigned in onCreateView, then read by onResume and by InstaSaveStopReceiver.
     */
    internal lateinit var saveSwitch: Switch
    private val receiver = InstaSaveStopReceiver(this)

    internal fun showHowToUseDialog() {
        val dialogFragment = ConfirmDialogFragment.FACTORY.newInstance(TITLE, DEFAULT_MSG, false)
        // fragmentManager!! throws if the fragment is not attached when the button is clicked.
        dialogFragment.show(fragmentManager!!, DIALOG_TAG)
    }

    private var cache: HashMap<Any?, Any?>? = null

    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.ig_fragment_layout, container, false)
        // Set on click listener for the switch
        val logoView = rootView.findViewById<ImageView>(R.id.imageView4)
        saveSwitch = rootView.findViewById(R.id.insta_save_switch)
        val howToUseBtn = rootView.findViewById<Button>(R.id.how_to_use_btn)
        howToUseBtn.setOnClickListener(HowToUseClickListener(this))

        saveSwitch.setOnCheckedChangeListener(GrayscaleToggleListener(this, logoView))
        val button = rootView.findViewById<Button>(R.id.openIgBtn)
        button.setOnClickListener(OpenInstagramListener(this))
        val matrix = ColorMatrix()
        // The initial tint depends on isEnabled, not isChecked: saturation 0 renders the logo
        // gray, 1 leaves full colour.
        if (saveSwitch.isEnabled) {
            matrix.setSaturation(0f) //0 means grayscale
        } else {
            matrix.setSaturation(1f)
        }
        logoView.colorFilter = ColorMatrixColorFilter(matrix)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as InstaSaveListener?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so stop broadcasts are handled only while the
        // fragment is resumed.
        val broadcastManager = LocalBroadcastManager.getInstance(activity!!)
        broadcastManager.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        val broadcastManager = LocalBroadcastManager.getInstance(activity!!)
        // This action string must match the one InstaSaveStopReceiver checks, or the switch is
        // never unchecked.
        broadcastManager.registerReceiver(receiver, IntentFilter("stop InstaSave"))
        // Resyncs the switch, since the service may have stopped while the fragment was paused and
        // the receiver was unregistered.
        saveSwitch.isChecked = InstaSaveService.isRunning()
    }

    interface InstaSaveListener {
        fun onInstaSaveToggled(enabled: Boolean)
    }

    companion object {
        private const val DIALOG_TAG = "dialog.tag"
        private const val TITLE = "How To Use \"Insta Saver\" to Download IG Videos/Photos"
        private const val DEFAULT_MSG = "1- Turn on Insta Save\n" +
                "\n" +
                "2- Click 'Open IG' To Open IG\n" +
                "\n" +
                "3- On IG Locate the Video/Photo of your choice\n" +
                "\n" +
                "4- Click 'Copy Link' and Download\n" +
                "\n" +
                "5- Insta Saver will Begin Download, Automatically\n" +
                "\n" +
                "6- Once Download is Complete, You will get a Notification"
    }
}
