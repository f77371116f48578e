/*
 * Collects a name, an e-mail address and a message, each watched by its own text watcher. When
 * Send is tapped it runs those checks again and builds a mailto: intent for an e-mail app, but
 * only if no input layout shows an error. The watchers are created with the activity itself and
 * are attached to the fields in onCreate. send reads the layouts' error text, so it depends on the
 * watchers having set or cleared those errors first.
 */
package io.dalmetia.status_saver.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds

/**
 * A name, an e-mail address and a message, checked as they are typed; Send hands a valid message
 * to an e-mail app.
 */
class ContactUs : AppCompatActivity() {

    private lateinit var nameEditText: TextInputEditText
    private lateinit var emailEditText: TextInputEditText
    private lateinit var msgEditText: TextInputEditText
    private val nameWatcher = NameFieldWatcher(this)
    private val emailWatcher = EmailTextWatcher(this)
    private val messageWatcher = MessageTextWatcher(this)

    /**
     * True only when the whole string matches the platform's e-mail pattern; a match on part of
     * it, such as an address followed by a space, does not count.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        nameEditText = findViewById(ViewIds.nameEditText)
        emailEditText = findViewById(ViewIds.emailEditText)
        msgEditText = findViewById(ViewIds.msgEditText)
        nameEditText.addTextChangedListener(nameWatcher)
        emailEditText.addTextChangedListener(emailWatcher)
        msgEditText.addTextChangedListener(messageWatcher)
        findViewById<Button>(ViewIds.send_btn).setOnClickListener { send() }
    }

    private fun send() {
        // The watchers' own checks run once more, so a field never typed in shows its error too.
        nameWatcher.afterTextChanged(nameEditText.text)
        emailWatcher.afterTextChanged(emailEditText.text)
        messageWatcher.afterTextChanged(msgEditText.text)
        val layouts = listOf(ViewIds.nameInputLayout, ViewIds.emailInputLayout, ViewIds.msgInputLayout)
        // A null or empty error means the field passed. A non-empty error on any of the three
        // layouts stops the send before any intent is built.
        if (layouts.any { !findViewById<TextInputLayout>(it).error.isNullOrEmpty() }) return

        val name = nameEditText.text.toString().trim()
        val email = emailEditText.text.toString().trim()
        // SENDTO with a bare mailto: URI can only resolve to apps that take mailto: links, so
        // other share targets are not offered.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.app_name)}: ${getString(R.string.contact_us)} - $name")
        // The body is the trimmed message, a blank line, then the trimmed name and address on
        // lines of their own; the subject ends with the trimmed name.
        intent.putExtra(Intent.EXTRA_TEXT, "${msgEditText.text.toString().trim()}\n\n$name\n$email")
        // resolveActivity gives null when no installed app takes the intent. Starting it anyway
        // would throw, so a toast is shown instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toasty.error(this, getString(R.string.no_email_app), Toast.LENGTH_SHORT).show()
        }
    }
}
