// Small replacement for Fetch2 (not served here): the replacement downloads in one block and
// reports no block details.
package com.tonyodev.fetch2core

/**
 * Empty here; Fetch2's DownloadBlock carries byte ranges.
 */
interface DownloadBlock
