/*
 * Restarts the preview's video each time it finishes, so a started video loops until stopped.
 */
package io.dalmetia.status_saver.fragments

import android.media.MediaPlayer

class VideoCompletionListener(private val playListener: PlayButtonListener): MediaPlayer.OnCompletionListener{

    override fun onCompletion(player: MediaPlayer?) {
        playListener.fragment.videoView.start()
    }
}
