// Small replacement for Fetch2 (not served here): downloads start in the order they are queued.
package com.tonyodev.fetch2

/**
 * Fetch2 also defines LOW.
 */
enum class Priority { NORMAL, HIGH }
