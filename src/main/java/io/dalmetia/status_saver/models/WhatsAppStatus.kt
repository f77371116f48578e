/*
 * Pairs a media file's Uri with its list position. Two statuses are equal only when both the Uri
 * and the index match, and hashCode combines the same two fields.
 */
package io.dalmetia.status_saver.models

import android.net.Uri

class WhatsAppStatus(
    val uri: Uri,
    val index: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WhatsAppStatus) return false

        return uri == other.uri &&
                index == other.index
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "WhatsAppStatus(uri=$uri, id=$index)"
    }


}
