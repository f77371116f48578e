/*
 * Starts a preview's video on tap by hiding the play button and thumbnail and showing the video
 * view. It then hands looping to VideoCompletionListener.
 */
package io.dalmetia.status_saver.fragments

import android.view.View

class PlayButtonListener(internal val fragment: StatusPreviewFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        // Taps that arrive while the video is already playing are ignored.
        if (!fragment.videoView.isPlaying) {
            fragment.play.visibility = View.GONE
            fragment.imageView.visibility = View.GONE
            fragment.videoView.visibility = View.VISIBLE
            fragment.videoView.start()
            fragment.videoView.setOnCompletionListener(VideoCompletionListener(this))
        }
    }
}
