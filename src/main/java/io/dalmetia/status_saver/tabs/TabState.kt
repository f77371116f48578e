/*
 * Holds app-wide state in a single instance that is created on first use. That state is five
 * status lists chosen by an integer code (0 statuses, 1 downloads, 2 savedStatuses, 3
 * savedDownloads, 4 selectedItems), a loading flag, and a call counter for ads. getList returns
 * the stored list itself, so callers change the shared state directly. setList replaces a whole
 * list.
 */
package io.dalmetia.status_saver.tabs

import io.dalmetia.status_saver.models.WhatsAppStatus

class TabState private constructor() {

    private var counter = -1
    private var loading = false
    private var statuses: MutableList<WhatsAppStatus>
    private var downloads: MutableList<WhatsAppStatus>
    private var savedStatuses: MutableList<WhatsAppStatus>
    private var selectedItems: MutableList<WhatsAppStatus>
    private var savedDownloads: MutableList<WhatsAppStatus>

    init {
        statuses = ArrayList()
        downloads = ArrayList()
        savedStatuses = ArrayList()
        selectedItems = ArrayList()
        savedDownloads = ArrayList()
    }

    // True on every fourth call while not loading
    fun shouldShowAd(): Boolean {
        // The counter starts at -1 and rises even while loading, so calls 1, 5 and 9 qualify. A
        // qualifying call made while loading is skipped, not put off.
        counter++
        return counter % 4 == 0 && !loading
    }

    fun getLoading(): Boolean {
        return loading
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * An unknown code changes nothing, and an index out of range throws IndexOutOfBoundsException.
     */
    fun removeItem(listType: Int, index: Int) {
        when (listType) {

            0 -> {
                statuses.removeAt(index)
            }

            1 -> {
                downloads.removeAt(index)
            }

            2 -> {
                savedStatuses.removeAt(index)
            }

            3 -> {
                savedDownloads.removeAt(index)
            }

            4 -> {
                selectedItems.removeAt(index)
            }
        }
    }

    fun getItem(listType: Int, index: Int): WhatsAppStatus {
        return getList(listType)[index]
    }

    fun getList(listType: Int): MutableList<WhatsAppStatus> {
        // An unknown code gets a new empty list, so changes made to it are not kept.
        return when (listType) {

            0 -> statuses

            1 -> downloads

            2 -> savedStatuses

            3 -> savedDownloads

            4 -> selectedItems

            else -> arrayListOf()

        }
    }

    fun setList(listType: Int, list: MutableList<WhatsAppStatus>) {
        when (listType) {

            0 -> {
                statuses = list
            }

            1 -> {
                downloads = list
            }

            2 -> {
                savedStatuses = list
            }

            3 -> {
                savedDownloads = list
            }

            4 -> {
                selectedItems = list
            }
        }
    }

    companion object {

        private var instance: TabState? = null

        fun getInstance(): TabState {
            if (instance == null) {
                instance = TabState()
            }
            // The throw cannot happen, because instance was set just above.
            return instance ?: throw NullPointerException()
        }

    }
}
