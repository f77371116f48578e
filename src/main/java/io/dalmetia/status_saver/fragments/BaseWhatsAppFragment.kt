/*
 * Shows a grid of statuses loaded through LoaderManager and copies chosen files into a public
 * gallery folder. onCreateView finds the views, then onViewCreated builds the grid and adapter and
 * starts the loader, but only if setStatusFolderFound(true) was called earlier.
 * WhatsAppLoaderCallbacks stores each result in TabState under loaderId, and the adapter is
 * refreshed from there. The adapter's media actions go to StatusShareHandler, which calls back
 * into saveFileToGallery, disableFileUriExposure and buildActionModeCallback. Subclasses supply
 * loaderId, initAdapterContent and clearViewCache; clearViewCache runs whenever the view is
 * destroyed.
 */
package io.dalmetia.status_saver.fragments

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.adapters.WhatsAppAdapter
import io.dalmetia.status_saver.listeners.MediaActions
import io.dalmetia.status_saver.listeners.StatusActionCallback
import io.dalmetia.status_saver.listeners.StatusListener
import io.dalmetia.status_saver.loaders.MediaLoader
import io.dalmetia.status_saver.models.WhatsAppStatus
import io.dalmetia.status_saver.tabs.PrefsManager
import io.dalmetia.status_saver.tabs.TabState
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.util.ArrayList

abstract class BaseWhatsAppFragment : Fragment() {
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: WhatsAppAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var notFoundTextView: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Set in onAttach only when the host context implements StatusListener; while null, status
     * messages are silently dropped.
     */
    var listener: StatusListener? = null
        private set
    /**
     * Handed to MediaLoader through initLoader. Because LoaderManager reuses an existing loader
     * for the same id, entries added after the loader is created never reach it.
     */
    val loaderArgs: Bundle = Bundle()
    // When set, the statuses are loaded as soon as the view is created
    private var statusFolderFound = false
    /**
     * Non-null while a multi-select action mode is showing. StatusShareHandler starts one when
     * this is null, and ActionModeClearer nulls it when the callback reports dismissal.
     */
    var actionMode: ActionMode? = null
    /**
     * Shows the message twice: inline in the text view and through the listener.
     */
    fun showNotFoundMessage(msg: String) {
        notFoundTextView.text = msg
        notFoundTextView.visibility = View.VISIBLE
        showStatusMessage(msg)
    }

    fun showStatusMessage(msg: String) {
        if (listener != null) {
            listener!!.onStatusMessage(msg)
        }
    }

    private val mediaActions: MediaActions = StatusShareHandler(this)

    abstract fun clearViewCache()

    /**
     * Screen width in dp divided by 160, truncated: 1080 px at density 3.0 gives 360 dp, 360 / 160
     * = 2.25, so 2 columns.
     */
    private val columnCount: Int
        get() {
            val displayMetrics = this.context!!.resources.displayMetrics
            return (displayMetrics.widthPixels / displayMetrics.density / 160).toInt()
        }

    abstract val loaderId: Int
    abstract fun initAdapterContent()
    /**
     * Copies the file to the public storage root plus galleryFolderPath plus the file name, so
     * /x/abc.jpg becomes .../Win WhatsApp/win_status_saver_abc.jpg. Returns the copy's URI, or the
     * source URI if the copy fails.
     */
    internal fun saveFileToGallery(path: String, showMessage: Boolean): Uri {
        val src = File(path)
        val dest = Environment.getExternalStoragePublicDirectory(galleryFolderPath + src.name)
        // An existing copy is skipped only when showMessage is true. With showMessage false, the
        // else branch runs and the copy is written again over it.
        if (dest.exists() && showMessage) {
            showStatusMessage(getString(R.string.already_in_gallery))
        } else {
            try {
                FileUtils.copyFile(src, dest)
            } catch (e1: IOException) {
                e1.printStackTrace()
                Crashlytics.log(e1.message)
                // Fall back to the original file
                if (showMessage) {
                    showStatusMessage(getString(R.string.error_saving_whatsapp_status))
                }
                // The caller still gets a usable URI, so a share can go ahead with the source
                // file.
                return Uri.fromFile(src)
            }
            if (showMessage) {
                showStatusMessage(getString(R.string.saving_successful))
            }
            // The scan lets the gallery see the new file; its result is only logged by
            // MediaScanLogger.
            scanMediaFile(dest.path)
        }
        return Uri.fromFile(dest)
    }

    private fun scanMediaFile(path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path),
                null, MediaScanLogger)
    }

    private fun loadStatuses() {
        // On a repeat call for the same loaderId, the existing loader and its cached data are
        // reused instead of creating a new load.
        LoaderManager.getInstance(this).initLoader(loaderId, loaderArgs, WhatsAppLoaderCallbacks())
    }

    private fun animateAndRefreshList() {
        // Use a smooth animation when reloading
        val animation: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.layout_animation_from_bottom)
        recyclerView.layoutAnimation = animation
        // The adapter reads from TabState, so onLoadFinished must store the data there before
        // calling this.
        adapter.setStatuses(TabState.getInstance().getList(loaderId))
        recyclerView.scheduleLayoutAnimation()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_whatsapp, container, false)
        recyclerView = rootView.findViewById(ViewIds.status_rv)
        progressBar = rootView.findViewById(ViewIds.progress_circular)
        notFoundTextView = rootView.findViewById(ViewIds.message_txt_view)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = this.context!!
        // GridLayout supports recyclerview item with grid and list
        recyclerView.layoutManager = GridLayoutManager(ctx, columnCount)
        recyclerView.setHasFixedSize(true)
        adapter = WhatsAppAdapter(mediaActions, ctx, loaderId, PrefsManager(ctx))
        recyclerView.adapter = adapter
        initAdapterContent()
        // When the flag is false, no loader starts and the list stays empty.
        if (statusFolderFound) {
            loadStatuses()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StatusListener) {
            listener = context
        }
    }

    /**
     * Takes effect only if called before onViewCreated; a later call does not start loading.
     */
    fun setStatusFolderFound(found: Boolean) {
        this.statusFolderFound = found
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Gives subclasses a point to drop per-view caches each time the view is torn down.
        clearViewCache()
    }

    inner class WhatsAppLoaderCallbacks : LoaderManager.LoaderCallbacks<ArrayList<WhatsAppStatus>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<WhatsAppStatus>> {
            // A new load hides any earlier not-found text and shows the spinner until
            // onLoadFinished.
            notFoundTextView.visibility = View.GONE
            setProgressVisible(true)
            return MediaLoader(this@BaseWhatsAppFragment.context!!, args)
        }

        override fun onLoadFinished(loader: Loader<ArrayList<WhatsAppStatus>>, data: ArrayList<WhatsAppStatus>) {
            // An empty result shows the "empty" string in place of the grid contents.
            if (data.size < 1) {
                notFoundTextView.visibility = View.VISIBLE
                notFoundTextView.text = getString(R.string.empty)
            } else {
                notFoundTextView.visibility = View.GONE
            }
            // Must come before animateAndRefreshList, which reads the list back from TabState by
            // loaderId.
            TabState.getInstance().setList(loaderId, data)
            animateAndRefreshList()
            setProgressVisible(false)
        }

        override fun onLoaderReset(loader: Loader<ArrayList<WhatsAppStatus>>) {}
    }

    companion object {
        private val filePathKey = "file.path.key"
        /**
         * Relative to the public external storage root; it ends in a file-name prefix, not a
         * slash, so the name is appended directly.
         */
        private val galleryFolderPath = "/Win WhatsApp/win_status_saver_"
        fun getGalleryFolderPath(): String {
            return galleryFolderPath
        }

        fun getFilePathKey(): String {
            return filePathKey
        }
    }

    internal fun disableFileUriExposure() {
        // Allows file:// URIs to be shared without FileUriExposedException
        try {
            // Looks the method up by reflection. If it is missing or the call fails, the exception
            // is printed and sharing goes ahead without it.
            val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
            m.invoke(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun buildActionModeCallback(): StatusActionCallback {
        // The dismiss listener resets actionMode, so the next selection change starts a new action
        // mode.
        return StatusActionCallback(adapter, ActionModeClearer(this))
    }
}
