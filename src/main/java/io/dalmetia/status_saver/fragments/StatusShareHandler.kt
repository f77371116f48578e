/*
 * Carries out the adapter's media actions for a BaseWhatsAppFragment. Selection counts drive the
 * fragment's action mode. Save and share requests copy files into the gallery folder through
 * saveFileToGallery. Shares then build ACTION_SEND or ACTION_SEND_MULTIPLE intents, after the
 * fragment turns off file URI exposure checks.
 */
package io.dalmetia.status_saver.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.listeners.MediaActions
import java.util.ArrayList

internal class StatusShareHandler(private val fragment: BaseWhatsAppFragment) : MediaActions {
    /* Simply show updates to the user as multiple files are selected */
    override fun onSelectionChanged(count: Int, total: Int) {
        // The action mode starts on the first selection change. The host activity must be an
        // AppCompatActivity, or the cast throws.
        if (fragment.actionMode == null) {
            fragment.actionMode = (fragment.activity as AppCompatActivity).startActionMode(fragment.buildActionModeCallback())
        }
        when {
            // Three of ten selected shows "3/10". A count of zero finishes the mode; if no mode
            // existed, one is started and finished at once.
            count > 0 -> {
                fragment.actionMode?.title = "$count/$total"
            }
            else -> {
                fragment.actionMode?.finish()
            }
        }
    }

    override fun saveToGallery(filePath: String, mediaType: String): Uri {
        return fragment.saveFileToGallery(filePath, true)
    }

    override fun onItemAction() {
        fragment.listener?.onComplete()
    }

    override fun shareMultiple(uriList: List<Uri>) {
        fragment.disableFileUriExposure()
        val shareUriList = ArrayList<Uri>()
        for (uri in uriList) {
            val filePath = uri.path
            if (filePath != null) {
                // Each item is copied without a message, and the URI shared is the gallery copy's,
                // or the source's if copying failed. An item whose path is null is skipped and
                // reported.
                shareUriList.add(fragment.saveFileToGallery(filePath, false))
            } else {
                val errorMsg = fragment.getString(R.string.could_not_save_an_item)
                fragment.showStatusMessage(errorMsg)
            }
        }
        val shareIntent = ShareCompat.IntentBuilder
                .from(fragment.activity!!)
                .setSubject(fragment.getString(R.string.app_name))
                .setText(fragment.getString(R.string.wateramark_text)).intent
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUriList)
        // The batch can mix images and videos, so the intent uses a wildcard type and lists the
        // concrete types separately.
        shareIntent.type = "*/*"
        // Actual media types of the shared items
        shareIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(shareIntent)
    }

    override fun shareMedia(uri: Uri?, mediaType: String) {
        // With no URI, nothing is shared and no message is shown.
        if (uri == null) return
        val shareIntent = ShareCompat.IntentBuilder
                .from(fragment.activity)
                .setSubject(fragment.getString(R.string.app_name))
                .setText(fragment.getString(R.string.wateramark_text)).intent

        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = mediaType
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fragment.disableFileUriExposure()
        }
        // Starts the share only if some installed app can handle it; otherwise the call returns
        // silently.
        if (shareIntent.resolveActivity(fragment.activity!!.packageManager) != null) {
            fragment.startActivity(shareIntent)
        }
    }

    override fun saveMultiple(uriList: List<Uri>) {
        for (uri in uriList) {
            val filePath = uri.path
            if (filePath != null) {
                fragment.saveFileToGallery(filePath, false)
            }
        }
        // The count shown is uriList.size, which includes any entries skipped because their path
        // was null.
        fragment.showStatusMessage("${uriList.size} ${fragment.getString(R.string.items_succesfully_saved)}")
    }

}
