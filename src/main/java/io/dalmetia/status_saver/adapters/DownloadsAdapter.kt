/*
 * Shows saved statuses in a RecyclerView and handles per-item preview, share, info and delete,
 * plus multi-select share and delete. Holders send taps to onItemClick and long presses to
 * enterSelection. Selection mode is a static flag on WinWhatsAppSource for mediaType 4 or on
 * InstagramFragment for mediaType 3. The chosen items are kept here as status.index values, which
 * getSelectedUris and deleteSelected map back by scanning items. Share and info go out through
 * OnItemActionListener, while deletes remove the files directly.
 */
package io.dalmetia.status_saver.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import es.dmoury.toasty.Toasty
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.fragments.InstagramFragment
import io.dalmetia.status_saver.fragments.WinWhatsAppSource
import io.dalmetia.status_saver.models.WhatsAppStatus
import io.dalmetia.status_saver.tabs.TabState
import java.io.File
import java.util.ArrayList

class DownloadsAdapter(private val clickListener: OnItemActionListener, private val context: Context, private val mediaType: Int)
    : RecyclerView.Adapter<DownloadsAdapter.DownloadsViewHolder>() {

    /**
     * setItems keeps the caller's list object, not a copy.
     */
    private var items: MutableList<WhatsAppStatus> = mutableListOf()
    /**
     * Holds status.index values in selection order, not adapter positions. Example: picking rows 2
     * then 0, whose indexes are 7 and 5, gives [7, 5].
     */
    private val selectedPositions = mutableListOf<Int>()

    interface OnItemActionListener {
        fun onShare(uri: Uri)
        fun onShareMultiple(uriList: ArrayList<Uri>)
        fun onInfo(filepath: String)
        fun onSelectionChanged(selectedCount: Int, totalCount: Int)
    }


    /**
     * For any other mediaType this is false, so enterSelection toggles the pressed item but later
     * taps still run their normal action.
     */
    private fun isSelectionMode() : Boolean {
        // Selection state is kept by the fragment that owns the tab
        if(mediaType == 4) {
            return WinWhatsAppSource.isSelectionMode
        }
        else if(mediaType == 3) {
            return InstagramFragment.isSelectionMode
        }
        return false
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: MutableList<WhatsAppStatus>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.downloads_layout, parent, false)
        return DownloadsViewHolder(view)
    }

    /**
     * The toast, the TabState removal for this mediaType and the row removal happen only when
     * File.delete succeeds. A failed delete changes nothing and shows nothing.
     */
    private fun deleteItem(position: Int) {
        val file = File(items[position].uri.path)
        val deleted = file.delete()
        if (deleted) {
            Toasty.success(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
            TabState.getInstance().removeItem(mediaType, position)
            notifyItemRemoved(position)
        }
    }


    override fun onBindViewHolder(holder: DownloadsViewHolder, position: Int) {
        val status = items[position]
        val filePath = status.uri.path
        // A missing file gets the placeholder drawable and no play icon. The selection and button
        // setup below still runs, so a recycled holder keeps nothing of its last item.
        if (!File(filePath).exists()) {
            val requestBuilder = Glide.with(context).asDrawable()
            requestBuilder.load(R.drawable.ic_status).into(holder.thumbnail)
            holder.playIcon.visibility = View.GONE
        } else if (filePath != null) {
            // Suffixes are matched without a dot. mp4 files take the same bitmap request and
            // differ only by the play icon.
            if (filePath.endsWith("jpg") || filePath.endsWith("mp4") || filePath.endsWith("jpeg")) {
                val requestManager = Glide.with(context).asBitmap()
                requestManager.load(filePath).into(holder.thumbnail)
                if (filePath.endsWith("jpg") || filePath.endsWith("jpeg")) {
                    holder.playIcon.visibility = View.GONE
                } else {
                    holder.playIcon.visibility = View.VISIBLE
                }
            } else {
                // Reached when the file exists but has another suffix; nothing is loaded into the
                // thumbnail.
                Crashlytics.log("file is neither jpg, jpeg nor mp4")
            }
        }

        // Compared by index, since selectedPositions stores indexes. The shaker animation restarts
        // each time a selected row is bound.
        if (selectedPositions.contains(status.index)) {
            holder.selectedIndicator.visibility = View.VISIBLE
            holder.rootCard.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shaker))
        } else {
            holder.selectedIndicator.visibility = View.GONE
        }
        // Selection mode hides every button, so a tap can only toggle. mediaType 4 never shows the
        // info button.
        if (isSelectionMode()) {
            holder.shareButton.visibility = View.GONE
            holder.infoButton.visibility = View.GONE
            holder.deleteButton.visibility = View.GONE
        } else {
            holder.shareButton.visibility = View.VISIBLE
            if (mediaType != 4) {
                holder.infoButton.visibility = View.VISIBLE
            } else {
                holder.infoButton.visibility = View.GONE
            }
            holder.deleteButton.visibility = View.VISIBLE
        }
    }

    /**
     * URIs follow selection order, one for each item whose index matches. An empty selection gives
     * an empty list.
     */
    fun getSelectedUris(): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        if (selectedPositions.size < 1) {
            return uris
        }
        for (i in selectedPositions) {
            for (status in items) {
                if (i == status.index)
                    uris.add(status.uri)
            }
        }
        return uris
    }

    fun deleteSelected() {
        if (selectedPositions.size < 1) {
            return
        }
        // For each selected index, the matching status leaves both lists and its file is deleted
        // without checking the result. The row is then reported removed at the position counted in
        // this scan.
        val iterator = selectedPositions.listIterator()
        while (iterator.hasNext()) {
            var pos = 0
            val index = iterator.next()
            val itemIterator = items.listIterator()
            while (itemIterator.hasNext()) {
                val status = itemIterator.next()
                if (index == status.index) {
                    itemIterator.remove()
                    iterator.remove()
                    File(status.uri.path).delete()
                    notifyItemRemoved(pos)
                }
                pos++
            }
        }
        // setSelectionMode does not notify, so rows show their buttons again only when next bound.
        // The toast does not depend on the File.delete results.
        selectedPositions.clear()
        Toasty.success(context, context.getString(R.string.delete_successful), Toast.LENGTH_SHORT).show()
        setSelectionMode(false)
    }

    /**
     * Other mediaType values leave every flag unchanged.
     */
    fun setSelectionMode(enabled: Boolean) {
        if (mediaType == 4) {
            WinWhatsAppSource.isSelectionMode = enabled
        } else if (mediaType == 3) {
            InstagramFragment.isSelectionMode = enabled
        }
    }

    fun getSelectedPositions() = selectedPositions

    /**
     * The first long press turns selection mode on and redraws every row so the buttons hide, then
     * toggles the pressed item.
     */
    fun enterSelection(position: Int) {
        if (!isSelectionMode()) {
            setSelectionMode(true)
            notifyDataSetChanged()
        }
        toggleSelection(position)
    }

    /**
     * Example: if index 5 is the only selection and its row is toggled, the list empties,
     * selection mode switches off and the listener gets (0, items.size).
     */
    private fun toggleSelection(adapterPos: Int) {
        val index = items[adapterPos].index
        if (selectedPositions.contains(index)) {
            selectedPositions.remove(index)
        } else {
            selectedPositions.add(index)
        }
        notifyItemChanged(adapterPos)
        if (selectedPositions.size < 1) {
            setSelectionMode(false)
        }
        clickListener.onSelectionChanged(selectedPositions.size, items.size)
    }

    fun shareSelected() {
        val uris = getSelectedUris()
        if (uris.size > 0) {
            clickListener.onShareMultiple(uris)
        }
    }

    /**
     * In selection mode any tapped view toggles the item. Otherwise a null id or an unlisted id
     * does nothing.
     */
    fun onItemClick(resId: Int?, position: Int) {
        if (isSelectionMode()) {
            toggleSelection(position)
            return
        }
        when (resId) {
            null -> {

            }
            R.id.photoView, R.id.play_icon -> {
                // PreviewActivity gets the adapter position and mediaType, not the file.
                val intent = PreviewActivity.createIntent(context, position, mediaType)
                context.startActivity(intent)
            }
            R.id.delete_btn -> {
                deleteItem(position)
            }
            R.id.share_btn -> {
                clickListener.onShare(items[position].uri)
            }
            R.id.info_btn -> {
                clickListener.onInfo(items[position].uri.path!!)
            }
        }
    }

    /**
     * The item view is inflated with attachToRoot false, so rootView is that view itself.
     */
    inner class DownloadsViewHolder(view: View) : RecyclerView.ViewHolder(view.rootView),
            View.OnClickListener, View.OnLongClickListener {

        val thumbnail = view.findViewById<ImageView>(ViewIds.photoView)
        val playIcon = view.findViewById<ImageView>(ViewIds.play_icon)
        val shareButton = view.findViewById<ImageButton>(ViewIds.share_btn)
        val infoButton = view.findViewById<ImageButton>(ViewIds.info_btn)
        val deleteButton = view.findViewById<ImageButton>(ViewIds.delete_btn)
        val rootCard: CardView = view.findViewById(ViewIds.root_container)
        val selectedIndicator: ImageView = view.findViewById(ViewIds.selected_image_indicator)

        init {
            bindClickListeners()
            bindLongClickListeners()
        }

        fun bindClickListeners() {
            thumbnail.setOnClickListener(this)
            playIcon.setOnClickListener(this)
            infoButton.setOnClickListener(this)
            shareButton.setOnClickListener(this)
            deleteButton.setOnClickListener(this)
        }

        fun bindLongClickListeners() {
            thumbnail.setOnLongClickListener(this)
            playIcon.setOnLongClickListener(this)
            infoButton.setOnLongClickListener(this)
            shareButton.setOnLongClickListener(this)
            deleteButton.setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            onItemClick(v?.id, adapterPosition)
        }

        /**
         * Returning true consumes the long press, so no click follows it.
         */
        override fun onLongClick(v: View?): Boolean {
            enterSelection(adapterPosition)
            return true
        }

    }
}
