/*
 * Swapping the operands puts later modification times first; equal times give 0.
 */
package io.dalmetia.status_saver.loaders

import java.io.File

/**
 * Orders files newest first by their last-modified time.
 */
class FileDateComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int {
        return second.lastModified().compareTo(first.lastModified())
    }
}
