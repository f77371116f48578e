/*
 * After each edit, sets or clears the error on the contact form's message input layout based on
 * the trimmed text length.
 */
package io.dalmetia.status_saver.Activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds

class MessageTextWatcher(private val contactUs: ContactUs) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Needs at least ten characters after trimming: "  hi there " counts 8, so it shows the
        // required error; surrounding spaces never count.
        if (s.toString().trim().length < 10) {
            contactUs.findViewById<TextInputLayout>(ViewIds.msgInputLayout).error =
                    contactUs.getString(R.string.msg_field_required)
        } else {
            // An empty error string hides the shown error.
            contactUs.findViewById<TextInputLayout>(ViewIds.msgInputLayout).error = ""
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
