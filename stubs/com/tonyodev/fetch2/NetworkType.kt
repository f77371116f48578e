// Small replacement for Fetch2 (not served here): any network is used.
package com.tonyodev.fetch2

/**
 * Only ALL; Fetch2 also has WIFI_ONLY and UNMETERED.
 */
enum class NetworkType { ALL }
