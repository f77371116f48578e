/*
 * Finds the WhatsApp or WhatsApp Business status folder under parallel_lite storage, puts its
 * relative path into the base fragment's loader arguments, and tells the base fragment whether one
 * exists.
 */
package io.dalmetia.status_saver.fragments

import android.os.Environment
import io.dalmetia.status_saver.R
import java.io.File

class ParallelLiteSource: BaseWhatsAppFragment(){

    companion object{
        /**
         * This flag is kept in the companion, so all instances share it, and initAdapterContent
         * clears it before each lookup.
         */
        var isSelectionMode = false
    }

    private lateinit var parallelSpaceWhatsApp: File
    private lateinit var parallelSpaceWhatsAppBusiness: File
    private val liteStatusDirPath = "parallel_lite/0/WhatsApp/Media/.Statuses"
    private val liteBusinessDirPath = "parallel_lite/0/WhatsApp Business/Media/.Statuses"

    override val loaderId: Int
        get() = 2

    override fun clearViewCache() {}

    override fun initAdapterContent() {
        isSelectionMode = false
        // Both lateinit Files are assigned here, before findStatusFolder reads them, and that call
        // would throw if they were unset.
        parallelSpaceWhatsApp = Environment.getExternalStoragePublicDirectory(liteStatusDirPath)
        parallelSpaceWhatsAppBusiness = Environment.getExternalStoragePublicDirectory(liteBusinessDirPath)
        setStatusFolderFound(findStatusFolder())
    }

    fun findStatusFolder(): Boolean {
        when{
            // The checks run in order, so with both folders present only the standard WhatsApp
            // path is stored. The Business path is used only when the standard one is absent.
            parallelSpaceWhatsApp.exists() -> loaderArgs.putString(getFilePathKey(), liteStatusDirPath)
            parallelSpaceWhatsAppBusiness.exists() -> loaderArgs.putString(getFilePathKey(), liteBusinessDirPath)
            else -> {
                showNotFoundMessage(getString(R.string.parallel_lite_whatsapp_not_found))
                // False leaves the statuses unloaded and shows the not-found message.
                return false
            }
        }

        return true
    }
}
