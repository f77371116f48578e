/*
 * Supplies the folder name "/Win WhatsApp" and status type 4 to BaseStatusFragment, along with a
 * shared selection flag.
 */
package io.dalmetia.status_saver.fragments

class WinWhatsAppSource: BaseStatusFragment(){

    companion object{
        var isSelectionMode = false
    }

    override fun getStatusType(): Int = 4

    override fun clearViewCache() {}

    override fun getFolderName(): String = "/Win WhatsApp"
}
