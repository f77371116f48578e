/*
 * Previews one saved status as either a zoomable image or a video with a thumbnail and play
 * button. newInstance packs an index and a type into the arguments, and onCreate turns them into a
 * Uri through TabState. onCreateView binds the views, and onViewCreated chooses image or video
 * from the path's ending. PlayButtonListener starts playback, and onHiddenChanged restores the
 * thumbnail and resets zoom when the fragment is shown again.
 */
package io.dalmetia.status_saver.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.tabs.TabState

class StatusPreviewFragment : Fragment(){

    companion object {

        private val uriIndexKey = "status.uri.index"
        private val typeKey = "whatsapp.type"

        /**
         * The values travel in the arguments Bundle because the system recreates fragments with
         * the no-argument constructor, so constructor parameters would be lost.
         */
        fun newInstance(index: Int, type: Int): StatusPreviewFragment{
            val bundle = Bundle().also {
                it.putInt(uriIndexKey, index)
                it.putInt(typeKey, type)
            }

            return StatusPreviewFragment().also{
                it.arguments = bundle
            }
        }
    }

    /**
     * Both values stay 0 when an argument key is missing, since getInt defaults to 0. With no
     * arguments at all, uri stays null and onViewCreated loads nothing.
     */
    private var index = 0
    private var whatsAppType = 0
    private var uri: Uri? = null

    /**
     * These views are assigned in onCreateView and are also read by PlayButtonListener and
     * VideoCompletionListener, so using them before the view exists throws.
     */
    lateinit var videoView: VideoView
    lateinit var imageView: PhotoView
    lateinit var videoLayout: FrameLayout
    lateinit var play: ImageView

    /**
     * The lookup requires that TabState holds an item for this type and index when onCreate runs.
     */
    private fun buildUri(): Uri = TabState.getInstance().getItem(whatsAppType, index).uri

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //only act once the view exists and the fragment is shown again
        view?.let {
            if (!hidden) {
                //if player is active, replace it with a thumbnail
                if (videoView.isPlaying) {
                    videoView.stopPlayback()
                    videoView.visibility = View.INVISIBLE

                    Glide.with(context!!).asBitmap()
                        .load(uri).into(imageView)
                    // After stopPlayback the video has to be set again before a later start can
                    // play it.
                    videoView.setVideoURI(uri)
                    play.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                }
                //if the image was zoomed earlier, reset zoom level to normal
                if (imageView.canZoom())
                    imageView.setScale(1.0F, false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_image_preview, container, false
            ).also{
                imageView = it.findViewById(ViewIds.photoView)
                videoLayout = it.findViewById(ViewIds.videoFrameLayout)
                videoView = it.findViewById(ViewIds.videoView)
                play = it.findViewById(ViewIds.play)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt(uriIndexKey)
            whatsAppType = it.getInt(typeKey)
            uri = buildUri()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uri?.path?.apply{
            // Matching is case-sensitive and checks only the path's ending. "a.jpg" becomes an
            // image and "a.mp4" a video, while "a.JPG" or "a.gif" matches neither branch and loads
            // nothing.
            when {
                //Image preview
                endsWith("jpg") || endsWith("jpeg") -> {
                    Glide.with(context!!).asBitmap()
                        .load(uri).into(imageView)
                    videoLayout.visibility = View.GONE
                }
                //Video preview
                endsWith("mp4") -> {
                    imageView.setZoomable(false)
                    // The video stays hidden while the thumbnail is shown in the image view, until
                    // the play button reveals it.
                    videoView.visibility = View.INVISIBLE

                    Glide.with(context!!).asBitmap()
                        .load(uri).into(imageView)
                    videoView.setVideoURI(uri)
                    videoView.setMediaController(MediaController(context))
                    videoView.requestFocus()
                    play.setOnClickListener(PlayButtonListener(this@StatusPreviewFragment))
                }
            }
        }
    }

}
