/*
 * Finds the WhatsApp or WhatsApp Business status folder under parallel_intl storage and stores its
 * relative path in the base fragment's loader arguments. It then reports to the base fragment
 * whether a folder was found.
 */
package io.dalmetia.status_saver.fragments

import android.os.Environment
import io.dalmetia.status_saver.R
import java.io.File

class ParallelIntlSource: BaseWhatsAppFragment(){

    companion object {
        /**
         * This flag lives in the companion, so every instance shares it, and it is reset each time
         * the adapter content is initialized.
         */
        var isSelectionMode = false
    }

    private lateinit var parallelSpaceWhatsApp: File
    private lateinit var parallelSpaceWhatsAppBusiness: File

    private val intlStatusDirPath = "parallel_intl/0/WhatsApp/Media/.Statuses"
    private val intlBusinessDirPath = "parallel_intl/0/WhatsApp Business/Media/.Statuses"

    override val loaderId: Int
        get() = 1

    override fun clearViewCache() {}

    /**
     * Both File fields must be assigned before findStatusFolder runs, because reading a lateinit
     * field while it is unset throws.
     */
    override fun initAdapterContent() {
        isSelectionMode = false
        parallelSpaceWhatsApp = Environment.getExternalStoragePublicDirectory(intlStatusDirPath)
        parallelSpaceWhatsAppBusiness = Environment.getExternalStoragePublicDirectory(intlBusinessDirPath)
        setStatusFolderFound(findStatusFolder())
    }

    fun findStatusFolder(): Boolean {
        when{
            // The standard folder is checked first, so when both exist the Business path is never
            // stored. The stored value is the relative path string, not the File.
            parallelSpaceWhatsApp.exists() -> loaderArgs.putString(getFilePathKey(), intlStatusDirPath)
            parallelSpaceWhatsAppBusiness.exists() -> loaderArgs.putString(getFilePathKey(), intlBusinessDirPath)
            else -> {
                showNotFoundMessage(getString(R.string.parallel_whatsapp_not_found))
                // False leaves the statuses unloaded and shows the not-found message.
                return false
            }
        }

        return true
    }
}
