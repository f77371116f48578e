/*
 * Tells the premium dialog's listener that the monthly option was chosen, then closes the dialog.
 */
package io.dalmetia.status_saver.dialogs

import android.view.View

internal class MonthlyVipClickListener(private val fragment: PremiumDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.listener?.onMonthlyVipSelected()
        fragment.dismiss()
    }
}
