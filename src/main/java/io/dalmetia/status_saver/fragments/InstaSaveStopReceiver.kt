/*
 * Unchecks the fragment's InstaSave switch when a "stop InstaSave" broadcast arrives; null intents
 * and other actions are ignored.
 */
package io.dalmetia.status_saver.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class InstaSaveStopReceiver(private val fragment: InstaSaveFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == "stop InstaSave") {
            fragment.saveSwitch.isChecked = false
        }
    }

}
