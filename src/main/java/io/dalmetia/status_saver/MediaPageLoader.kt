/*
 * Each execute fetches one page. doInBackground downloads the page text, takes the post key from
 * the link, and looks for the og:video meta tag, then og:image. onPostExecute passes the media
 * link and file name to the PathListener on the main thread.
 */
package io.dalmetia.status_saver

import android.os.AsyncTask
import android.util.Log
import io.dalmetia.status_saver.listeners.PathListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Fetches the page of a copied post or IGTV link off the main thread and finds its media: the
 * video when the page has one, else the picture. The file name carries the post key between "("
 * and ")", which the Downloads info button and the preview read back. The listener gets an empty
 * link when the page or its media cannot be had.
 */
class MediaPageLoader(private val listener: PathListener) : AsyncTask<String, Void, Array<String>>() {

    override fun doInBackground(vararg links: String): Array<String> {
        val link = links[0]
        // A failed response, a missing body and an I/O error all leave the page empty, and an
        // empty page matches no meta tag.
        val page = try {
            OkHttpClient().newCall(Request.Builder().url(link).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string() ?: "" else ""
            }
        } catch (e: IOException) {
            Log.d(TAG, "Could not load $link", e)
            ""
        }
        // A link containing instagram.com/tv/Abc_1?x gives the key Abc_1, and for a video the name
        // insta_saver_(Abc_1).mp4. A link without /p/ or /tv/ gives an empty key.
        val key = POST_KEY.find(link)?.groupValues?.get(1) ?: ""
        findMeta(page, "og:video")?.let { return arrayOf(it, "insta_saver_($key).mp4") }
        findMeta(page, "og:image")?.let { return arrayOf(it, "insta_saver_($key).jpg") }
        return arrayOf("", "")
    }

    override fun onPostExecute(result: Array<String>) {
        listener.onPathSelected(result[0], result[1])
    }

    private fun findMeta(page: String, property: String): String? {
        // The property can sit anywhere inside the tag, so the content attribute may come before
        // or after it.
        val meta = Regex("<meta[^>]*property=\"$property\"[^>]*>").find(page)?.value ?: return null
        // Attribute values escape ampersands in HTML, so turning &amp; back into & restores the
        // query string of the media link.
        return CONTENT.find(meta)?.groupValues?.get(1)?.replace("&amp;", "&")
    }

    companion object {
        private const val TAG = "MediaPageLoader"
        private val POST_KEY = Regex("instagram\\.com/(?:p|tv)/([^/?#]+)")
        private val CONTENT = Regex("content=\"([^\"]+)\"")
    }
}
