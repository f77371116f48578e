package io.dalmetia.status_saver.Activities

import com.google.android.gms.ads.d.b_2
import com.google.android.gms.ads.d.c_2

/**
 * A singleton whose callback ignores its argument, including null.
 */
object NoOpAdCallback : c_2 {
    override fun a(p0: b_2?) {
        //no-op
    }

}
