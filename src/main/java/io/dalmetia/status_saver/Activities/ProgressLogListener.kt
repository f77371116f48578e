package io.dalmetia.status_saver.Activities

import android.util.Log
import c.b.a.i.a_2.b_2

object ProgressLogListener : b_2{
    override fun a(p0: Float, p1: Boolean) {
        // Logs an empty message; both arguments are ignored.
        Log.d(MainActivity.tag,"")
    }
}
