/*
 * Finds the status folder of standard, GB or Business WhatsApp in external storage and stores its
 * relative path in the base fragment's loader arguments. It reports the result so the base
 * fragment knows whether a folder exists.
 */
package io.dalmetia.status_saver.fragments

import android.os.Environment
import io.dalmetia.status_saver.R
import java.io.File

class WhatsAppSource: BaseWhatsAppFragment(){

    companion object{
        /**
         * Companion storage makes this flag shared by all instances, and initAdapterContent resets
         * it.
         */
        var isSelectionMode = false
    }

    private lateinit var normalWhatsApp: File
    private lateinit var gbWhatsApp: File
    private lateinit var businessWhatsApp: File

    private val normalDirPath = "WhatsApp/Media/.Statuses"
    private val businessDirPath = "WhatsApp Business/Media/.Statuses"
    private val gbDirPath = "GB WhatsApp/Media/.Statuses"

    /**
     * Each source returns its own id here: 0 in this class, and 1 and 2 in the two parallel
     * sources.
     */
    override val loaderId: Int
        get() = 0

    override fun clearViewCache() {}

    override fun initAdapterContent(){
        isSelectionMode = false
        normalWhatsApp = Environment.getExternalStoragePublicDirectory(normalDirPath)
        gbWhatsApp = Environment.getExternalStoragePublicDirectory(gbDirPath)
        businessWhatsApp = Environment.getExternalStoragePublicDirectory(businessDirPath)
        setStatusFolderFound(findStatusFolder())
    }

    fun findStatusFolder(): Boolean {
       when {
            // The order decides the winner. With GB and Business folders both present, only the GB
            // path is stored, and Business is used only when neither of the others exists.
            normalWhatsApp.exists() -> loaderArgs.putString(getFilePathKey(), normalDirPath)
            gbWhatsApp.exists() -> loaderArgs.putString(getFilePathKey(), gbDirPath)
            businessWhatsApp.exists() -> loaderArgs.putString(getFilePathKey(), businessDirPath)
            else -> {
                showNotFoundMessage(getString(R.string.whatsapp_not_found))
                // False leaves the statuses unloaded and shows the not-found message.
                return false
            }
        }
        return true
    }
}
