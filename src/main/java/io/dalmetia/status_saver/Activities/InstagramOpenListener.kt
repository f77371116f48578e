/*
 * Starts the installed Instagram app from its launch intent; if starting it throws, opens the
 * Instagram website with a view intent instead.
 */
package io.dalmetia.status_saver.Activities

import android.content.Intent
import android.net.Uri
import android.view.View

class InstagramOpenListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = activity.packageManager?.getLaunchIntentForPackage("com.instagram.android")
        // When the app is not installed, the intent is null and the click does nothing.
        if (intent != null) {
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com"))
                activity.startActivity(websiteIntent)

            }

        }

    }

}
