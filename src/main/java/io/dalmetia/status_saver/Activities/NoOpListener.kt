package io.dalmetia.status_saver.Activities

import c.b.a.i.a_2.a_3

/**
 * A singleton that ignores every string it receives, including null.
 */
object NoOpListener: a_3 {
    override fun a(p0: String?) {
        //no-op
    }
}
