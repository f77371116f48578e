package io.dalmetia.status_saver.listeners

import android.net.Uri

/**
 * Selection, refresh, save and reorder operations offered on media items.
 */
interface MediaActions {

    fun setSelection(uriList: List<Uri>)

    fun addToSelection(uriList: List<Uri>)

    fun refresh()

    fun buildUri(targetFolder: String, targetFile: String): Uri

    fun saveMedia(sourceUri: Uri?, targetFolder: String)

    fun onItemsMoved(fromPosition: Int, toPosition: Int)
}
