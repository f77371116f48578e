// Small replacement for Fetch2 (not served here): why a download failed.
package com.tonyodev.fetch2

enum class Error { REQUEST_NOT_SUCCESSFUL, CONNECTION_FAILED }
