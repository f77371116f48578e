// Stand-in for Crashlytics (not served here): log lines go to logcat instead of a crash report.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    @JvmStatic
    fun log(message: String?) {
        Log.d("Crashlytics", message ?: "")
    }
}
