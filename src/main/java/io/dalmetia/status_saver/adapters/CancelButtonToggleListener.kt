/*
 * Hides the dialog's cancel button while the bound toggle is checked and shows it again when
 * unchecked, looking the button up in the dialog view on each change.
 */
package io.dalmetia.status_saver.adapters

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import io.dalmetia.status_saver.ViewIds

internal class CancelButtonToggleListener(
    private val dialogView: View
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            val cancelButton = dialogView.findViewById<Button>(ViewIds.cancel_button)
            // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
            cancelButton.visibility = View.GONE
        } else {
            val cancelButton = dialogView.findViewById<Button>(ViewIds.cancel_button)
            cancelButton.visibility = View.VISIBLE
        }
    }

}
