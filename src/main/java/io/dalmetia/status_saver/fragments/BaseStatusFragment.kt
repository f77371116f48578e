/*
 * Base for grid fragments that show saved status media from one external-storage folder, picked by
 * the subclass through getFolderName and getStatusType. After the view is created it builds a grid
 * and adapter. It starts a loader only if the folder exists; the loader's id is the status type
 * and its args carry the folder name. Loader results are stored in the TabState singleton under
 * the status type, then read back into the adapter with a layout animation. Adapter callbacks
 * drive sharing, opening a post link in a Custom Tab, and a contextual action mode whose dismissal
 * clears the stored mode.
 */
package io.dalmetia.status_saver.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.adapters.DownloadsAdapter
import io.dalmetia.status_saver.listeners.DownloadsActionCallback
import io.dalmetia.status_saver.loaders.MediaLoader
import io.dalmetia.status_saver.models.WhatsAppStatus
import io.dalmetia.status_saver.tabs.TabState

abstract class BaseStatusFragment : Fragment(), DownloadsAdapter.OnItemActionListener {

    /**
     * These views are assigned in onCreateView, so reading them any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerViewAdapter: DownloadsAdapter
    private lateinit var progressBar: ProgressBar
    lateinit var notFoundTxtView: TextView
    /**
     * Holds the folder name for the loader and is filled by ensureStatusDirectory before
     * startLoader reads it.
     */
    private val loaderArgs = Bundle()
    /**
     * Non-null while the contextual bar is shown, and reset to null through setActionMode once it
     * is dismissed.
     */
    private var actionMode: ActionMode? = null

    // One column per 160dp of screen width
    private fun calculateColumnCount(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        // The division truncates: for example, 1080 px at density 2.625 is about 411 dp, which
        // gives 2 columns.
        return (dpWidth / 160).toInt()
    }

    private fun setProgressVisible(show: Boolean) {
        if (show) progressBar.visibility = View.VISIBLE else progressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_whatsapp, container, false)
        mRecyclerView = view.findViewById(ViewIds.status_rv)
        progressBar = view.findViewById(ViewIds.progress_circular)
        notFoundTxtView = view.findViewById(ViewIds.message_txt_view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.layoutManager =
            GridLayoutManager(context, calculateColumnCount(context!!))
        mRecyclerView.setHasFixedSize(true)

        mRecyclerViewAdapter = DownloadsAdapter(this, context!!, getStatusType())
        mRecyclerView.adapter = mRecyclerViewAdapter

        // When the folder is missing, no loader starts and the grid stays empty.
        if (ensureStatusDirectory()) {
            startLoader()
        }
    }

    fun ensureStatusDirectory(): Boolean {
        // The folder name is resolved relative to the public external storage root.
        val file = Environment.getExternalStoragePublicDirectory(getFolderName())
        if (!file.exists()) {
            return false
        } else {
            loaderArgs.putString(BaseWhatsAppFragment.getFilePathKey(), getFolderName())
            return true
        }
    }

    private fun startLoader() {
        val loaderManager = LoaderManager.getInstance(this)
        // Using the status type as the id lets initLoader reuse an existing loader with that id
        // and redeliver its last result instead of loading again.
        loaderManager.initLoader(getStatusType(), loaderArgs, StatusLoaderCallbacks())
    }

    abstract fun getFolderName(): String
    abstract fun getStatusType(): Int

    override fun onShareMultiple(uriList: ArrayList<Uri>) {
        disableFileUriExposureCheck()
        val sendIntent = ShareCompat.IntentBuilder.from(activity)
            .setSubject(getString(R.string.app_name))
            .setText(getString(R.string.wateramark_text))
            .intent
        sendIntent.action = Intent.ACTION_SEND_MULTIPLE
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
        sendIntent.type = "*/*"
        // The wildcard type plus EXTRA_MIME_TYPES tells receivers the batch holds both images and
        // videos.
        sendIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(sendIntent)

    }

    // Allows sharing file:// URIs on Android N and above
    private fun disableFileUriExposureCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The hidden StrictMode method is found by reflection, and any failure is printed
                // and ignored, so sharing goes on regardless.
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSelectionChanged(selectedCount: Int, totalCount: Int) {
        // The first selection change opens the bar, and later changes only update its title.
        if (actionMode == null) {
            val appCompatActivity = activity as AppCompatActivity
            actionMode = appCompatActivity.startActionMode(createActionModeCallback())
        }
        if (selectedCount > 0) {
            // For example, 3 of 10 selected shows "3/10"; reaching zero finishes the mode.
            actionMode?.title = "$selectedCount/$totalCount"
        } else {
            actionMode?.finish()
        }
    }

    override fun onInfo(filepath: String) {
        Log.d("IG_KEY", "File Pathz: $filepath")
        // The post key sits between the parentheses of the file path
        val key = filepath.substring(filepath.indexOf("(") + 1, filepath.indexOf(")"))
        Log.d("IG_KEY", "Key: $key")
        val link = "https://www.instagram.com/p/$key"
        Log.d("IG_KEY", "IG Link: $link")
        val builder = CustomTabsIntent.Builder()
        builder.setStartAnimations(context!!, android.R.anim.fade_in, android.R.anim.fade_out)
        builder.setShowTitle(true)
        val customTabsIntent = builder.build()
        // The link opens in a Custom Tab with fade-in and fade-out animations and the page title
        // shown.
        customTabsIntent.launchUrl(context!!, Uri.parse(link))
    }

    private fun createActionModeCallback(): DownloadsActionCallback {
        // ActionModeCallback is passed as the dismiss listener, so ending the mode clears
        // actionMode and the next selection opens a fresh one.
        return DownloadsActionCallback(mRecyclerViewAdapter, ActionModeCallback(this))
    }

    fun setActionMode(actionMode: ActionMode?) {
        this.actionMode = actionMode
    }

    inner class StatusLoaderCallbacks : LoaderManager.LoaderCallbacks<ArrayList<WhatsAppStatus>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<WhatsAppStatus>> {
            // Hides any earlier empty message and shows progress while loading.
            notFoundTxtView.visibility = View.GONE
            setProgressVisible(true)
            return MediaLoader(context!!, args)
        }

        override fun onLoadFinished(
            loader: Loader<ArrayList<WhatsAppStatus>>,
            list: ArrayList<WhatsAppStatus>
        ) {

            // An empty result shows the empty text, but the list is still stored and handed to the
            // adapter below.
            if (list.size < 1) {
                notFoundTxtView.visibility = View.VISIBLE
                notFoundTxtView.text = getString(R.string.empty)
            } else {
                notFoundTxtView.visibility = View.GONE
            }

            // The list is stored per status type in TabState, and animateStatuses reads it back
            // from there.
            TabState.getInstance().setList(getStatusType(), list)
            animateStatuses()
            setProgressVisible(false)

        }

        override fun onLoaderReset(loader: Loader<ArrayList<WhatsAppStatus>>) {

        }
    }

    override fun onShare(uri: Uri) {

        // The MIME type comes from a substring test: a path containing "mp4" anywhere is sent as
        // video, and every other path as image.
        val type = when (uri.path!!.contains("mp4")) {
            true -> PreviewActivity.getVideoMime()
            else -> PreviewActivity.getImageMime()
        }

        val sendIntent = ShareCompat.IntentBuilder.from(activity)
            .setSubject(getString(R.string.app_name))
            .setText(getString(R.string.wateramark_text))
            .intent
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sendIntent.type = type
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        disableFileUriExposureCheck()
        // Sends only if some activity resolves the intent; otherwise the share does nothing.
        if (sendIntent.resolveActivity(activity!!.packageManager) != null) {
            startActivity(sendIntent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subclass hook run after the view is torn down.
        clearViewCache()
    }

    abstract fun clearViewCache()
    private fun animateStatuses() {
        val controller = AnimationUtils.loadLayoutAnimation(
            mRecyclerView.context,
            R.anim.layout_animation_from_bottom
        )
        // The animation is set before the items change, so scheduleLayoutAnimation plays it on the
        // next layout of the new rows.
        mRecyclerView.layoutAnimation = controller
        mRecyclerViewAdapter.setItems(TabState.getInstance().getList(getStatusType()))
        mRecyclerView.scheduleLayoutAnimation()
    }

}
