package io.dalmetia.status_saver.fragments

/**
 * Only a type and a folder name are given here. BaseStatusFragment does the rest.
 */
class WinWhatsAppSource: BaseStatusFragment(){

    companion object{
        var isEnabled = false
    }

    override val statusType: Int
        get() = 4

    override fun getFolderName(): String = "/Win WhatsApp"
}
