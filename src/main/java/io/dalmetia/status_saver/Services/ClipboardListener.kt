package io.dalmetia.status_saver.Services

import android.content.ClipboardManager

internal class ClipboardListener(
    private val service: InstaSaveService,
    private val clipboardManager: ClipboardManager
) : ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        val clip =
            clipboardManager.primaryClip ?: return
        // A first item without text, such as a URI or intent clip, is ignored.
        if (clip.itemCount > 0 && clip.getItemAt(0).text == null) return
        val url = clip.getItemAt(0).text
            .toString()
        InstaSaveService.logFor(service, "Copied Link = $url")
        //EveryThing is fine so far
        //Now Scrape the Page
        //Only if the link provided is an IGTV or Instagram link
        //because it may be anything
        if (url.contains("instagram.com/tv")
            || url.contains("instagram.com/p")
        ) {
            // Only post and IGTV links are scraped. Any other copied text is just logged.
            InstaSaveService.scrapeMediaPageFor(service, url)
        }
    }
}
