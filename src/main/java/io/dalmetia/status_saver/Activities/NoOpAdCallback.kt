/*
 * Completion listener for ad SDK initialization that ignores the status, for calls that need a
 * listener but no result.
 */
package io.dalmetia.status_saver.Activities

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object NoOpAdCallback : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
        //no-op
    }

}
