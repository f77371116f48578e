/*
 * Checks a name field as the user types: when the text is blank it puts a required-field error on
 * the ContactUs screen's name input layout, and otherwise it clears that error.
 */
package io.dalmetia.status_saver.Activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds

class NameFieldWatcher(private val contactUs: ContactUs) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val sText = s.toString()

        // Because of trim(), whitespace-only input such as "  " counts as empty and gets the
        // error.
        if (sText.trim().length < 1)
            contactUs.findViewById<TextInputLayout>(ViewIds.nameInputLayout).error =
                    contactUs.getString(R.string.name_field_required)
        else contactUs.findViewById<TextInputLayout>(ViewIds.nameInputLayout).error = ""
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //not implemented
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //not implemented
    }
}
