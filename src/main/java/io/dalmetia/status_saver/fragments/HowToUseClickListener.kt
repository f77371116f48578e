/*
 * Forwards a click to the InstaSave fragment so it shows its how-to-use dialog.
 */
package io.dalmetia.status_saver.fragments

import android.view.View

internal class HowToUseClickListener(private val fragment: InstaSaveFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showHowToUseDialog()
    }
}
