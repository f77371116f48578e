/*
 * Opens the Instagram app on click, and falls back to viewing the Instagram website when starting
 * the app's launch intent throws.
 */
package io.dalmetia.status_saver.fragments

import android.content.Intent
import android.net.Uri
import android.view.View

class OpenInstagramListener(
    private val fragment: InstaSaveFragment
): View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.context?.packageManager?.getLaunchIntentForPackage("com.instagram.android").apply {
            // A null launch intent, for example when the package is not installed or the fragment
            // has no context, makes the click do nothing.
            this?.let {
               try {
                   fragment.startActivity(this)
               }catch (e: Exception){
                   e.printStackTrace()
                   val viewIntent =
                       Intent(Intent.ACTION_VIEW,
                           Uri.parse("https://www.instagram.com"))
                   fragment.startActivity(viewIntent)
               }
            }
        }
    }
}
