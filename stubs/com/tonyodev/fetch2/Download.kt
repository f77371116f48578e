// Small replacement for Fetch2 (not served here): the state of one download as listeners see it.
package com.tonyodev.fetch2

class Download internal constructor(val url: String, val file: String) {
    /** Bytes expected, or -1 while unknown. */
    var total = -1L
        internal set
    var downloaded = 0L
        internal set

    /** Percent done, or -1 while the size is unknown. */
    val progress: Int
        get() = if (total > 0) (downloaded * 100 / total).toInt() else -1

    override fun toString() = "Download(url=$url, file=$file, downloaded=$downloaded, total=$total)"
}
