package io.dalmetia.status_saver.listeners

import android.net.Uri

/**
 * Save, share and selection callbacks of the status grid.
 */
interface MediaActions {

    fun shareMultiple(uriList: List<Uri>)

    fun saveMultiple(uriList: List<Uri>)

    fun onItemAction()

    fun saveToGallery(filePath: String, mediaType: String): Uri

    fun shareMedia(uri: Uri?, mediaType: String)

    fun onSelectionChanged(count: Int, total: Int)
}
