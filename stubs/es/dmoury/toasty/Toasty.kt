// Small replacement for the Toasty library (not served here): each kind is a plain Toast.
package es.dmoury.toasty

import android.content.Context
import android.widget.Toast

/**
 * Unlike Toasty, no colour or icon per kind.
 */
object Toasty {
    fun success(context: Context, message: CharSequence, duration: Int): Toast =
        Toast.makeText(context, message, duration)

    fun error(context: Context, message: CharSequence, duration: Int): Toast =
        Toast.makeText(context, message, duration)

    fun info(context: Context, message: CharSequence, duration: Int): Toast =
        Toast.makeText(context, message, duration)
}
