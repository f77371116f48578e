/*
 * After each edit, checks the trimmed email text and sets or clears the error on the contact
 * form's email input layout.
 */
package io.dalmetia.status_saver.Activities

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds

class EmailTextWatcher (private val contactUs: ContactUs) :  TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Under five characters after trimming, for example "a@b." at 4, shows the same error as
        // an invalid address; only longer text reaches isValidEmail.
        if (s.toString().trim().length < 5){
            contactUs.findViewById<TextInputLayout>(ViewIds.emailInputLayout).error = contactUs.getString(R.string.email_field_required)
        } else if (!contactUs.isValidEmail(s.toString().trim())){
            contactUs.findViewById<TextInputLayout>(ViewIds.emailInputLayout).error = contactUs.getString(R.string.email_field_required)
        } else {
            // An empty error string hides the shown error.
            contactUs.findViewById<TextInputLayout>(ViewIds.emailInputLayout).error = ""
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


}
