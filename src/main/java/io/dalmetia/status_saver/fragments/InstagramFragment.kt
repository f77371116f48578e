/*
 * Supplies the Instagram variant of BaseStatusFragment: folder name, status type 3, and a cache
 * cleared on view destruction. Selection mode lives in a companion flag shared by every instance.
 */
package io.dalmetia.status_saver.fragments

import java.util.HashMap

class InstagramFragment : BaseStatusFragment() {
    private var cache: HashMap<Any?, Any?>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getFolderName(): String {
        return "/Win Instagram"
    }

    override fun clearViewCache() {
        if (cache != null) cache!!.clear()
    }

    override fun getStatusType(): Int {
        return 3
    }

    companion object {
        private var selectionMode = false
        var isSelectionMode: Boolean
            get() = selectionMode
            set(enabled) {
                selectionMode = enabled
            }
    }
}
