/*
 * Shows the statuses of one source (statusType 0, 1 or 2) in a RecyclerView and routes per-item
 * preview, save, share and delete through a MediaActions listener. Holder taps go to onItemClick,
 * which either toggles selection or calls handleAction; long presses go to enterSelection.
 * Selection mode is a static flag on WhatsAppSource, ParallelIntlSource or ParallelLiteSource,
 * chosen by statusType, while the chosen items are kept here as status.index values. Every delete
 * passes through showDeleteDialog, which runs the delete at once when the stored preference says
 * to skip the prompt.
 */
package io.dalmetia.status_saver.adapters

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import io.dalmetia.status_saver.Activities.PreviewActivity
import io.dalmetia.status_saver.R
import io.dalmetia.status_saver.ViewIds
import io.dalmetia.status_saver.fragments.ParallelIntlSource
import io.dalmetia.status_saver.fragments.ParallelLiteSource
import io.dalmetia.status_saver.fragments.WhatsAppSource
import io.dalmetia.status_saver.listeners.MediaActions
import io.dalmetia.status_saver.models.WhatsAppStatus
import io.dalmetia.status_saver.tabs.PrefsManager
import java.io.File

/**
 * storage is only used for the flag that lets deletes skip the confirmation dialog.
 */
class WhatsAppAdapter(private val listener: MediaActions, val context: Context, val statusType: Int, val storage: PrefsManager)
    : RecyclerView.Adapter<WhatsAppAdapter.WhatsAppViewHolder>() {

    private val TAG: String = "WhatsAppAdapter"
    private var statusList: MutableList<WhatsAppStatus> = mutableListOf()
    /**
     * Holds status.index values in the order they were selected, not adapter positions.
     */
    private val selectedPositions: MutableList<Int> = mutableListOf()


    fun getSelectedPositions() = selectedPositions

    /**
     * Returns the live list, not a copy.
     */
    fun getStatuses(): MutableList<WhatsAppStatus> = statusList


    /**
     * Only jpg, jpeg and mp4 get a type. Any other extension is passed on with an empty type
     * string.
     */
    private fun shareItem(position: Int) {
        val filePath = getStatuses()[position].uri.path
        if (filePath != null) {
            val type: String = when {
                filePath.endsWith("jpg") || filePath.endsWith("jpeg") -> PreviewActivity.getImageMime()
                filePath.endsWith("mp4") -> PreviewActivity.getVideoMime()
                else -> ""
            }
            // The URI returned by saveToGallery is what gets shared, not the status file's own
            // URI, so sharing one item also saves it.
            val uri = listener.saveToGallery(filePath, type)
            listener.shareMedia(uri, type)
        }
    }

    /**
     * Any statusType other than 0, 1 or 2 is never in selection mode.
     */
    private fun isSelectionMode(): Boolean {
        // Selection state is kept by the fragment that owns the tab
        return when (statusType) {
            0 -> {
                return WhatsAppSource.isSelectionMode
            }
            1 -> {
                return ParallelIntlSource.isSelectionMode
            }
            2 -> {
                return ParallelLiteSource.isSelectionMode
            }
            else -> false
        }
    }

    /**
     * Passes the selected URIs to listener.saveMultiple before returning them, so sharing a
     * selection saves it too.
     */
    fun saveSelected(): List<Uri> {
        val uris: MutableList<Uri> = mutableListOf()
        if (selectedPositions.size < 1) {
            return uris
        }
        // URIs follow selection order. An index matched by several statuses adds each of their
        // URIs.
        for (index in selectedPositions) {
            for (status in getStatuses()) {
                if (index == status.index) {
                    uris.add(status.uri)
                }
            }
        }
        listener.saveMultiple(uris)
        return uris
    }

    override fun getItemCount(): Int {
        return getStatuses().size
    }

    /**
     * Nothing is saved or shared when the selection is empty, since saveSelected returns before
     * calling saveMultiple.
     */
    fun shareSelected() {
        val uris = saveSelected()
        if (uris.size > 0) {
            listener.shareMultiple(uris)
        }
    }

    fun deleteSelected() {
        if (selectedPositions.size < 1) {
            return
        }
        // When the skip flag is set, the delete runs inside this call. Otherwise the dialog is
        // only shown, and setSelectionMode(false) below runs before either button is pressed.
        showDeleteDialog(DeleteSelectedRunnable(this), ClearSelectionRunnable(this))
        setSelectionMode(false)
    }

    /**
     * The first long press turns selection mode on and redraws all rows so their buttons hide,
     * then toggles the pressed item.
     */
    fun enterSelection(position: Int) {
        if (!isSelectionMode()) {
            setSelectionMode(true)
            notifyDataSetChanged()
        }
        toggleSelection(position)
    }

    /**
     * Keeps the caller's list object and redraws all rows; the selection is not cleared.
     */
    fun setStatuses(whatsAppStatuses: MutableList<WhatsAppStatus>) {
        this.statusList = whatsAppStatuses
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhatsAppViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.status_layout, parent, false)
        return WhatsAppViewHolder(v)
    }


    /**
     * The item view is inflated with attachToRoot false, so rootView is that view itself.
     */
    inner class WhatsAppViewHolder(view: View) : RecyclerView.ViewHolder(view.rootView),
            View.OnClickListener, View.OnLongClickListener {

        val thumbnail: ImageView = view.findViewById(ViewIds.photoView)
        val playIcon: ImageView = view.findViewById(ViewIds.play_icon)
        val shareButton: ImageButton = view.findViewById(ViewIds.share_btn)
        val saveButton: ImageButton = view.findViewById(ViewIds.save_status)
        val deleteButton: ImageButton = view.findViewById(ViewIds.delete_btn)
        val rootCard: CardView = view.findViewById(ViewIds.root_container)
        val selectedIndicator: ImageView = view.findViewById(ViewIds.selected_image_indicator)

        init {
            bindClickListeners()
            bindLongClickListeners()
        }

        fun bindClickListeners() {
            thumbnail.setOnClickListener(this)
            playIcon.setOnClickListener(this)
            saveButton.setOnClickListener(this)
            shareButton.setOnClickListener(this)
            deleteButton.setOnClickListener(this)
        }

        fun bindLongClickListeners() {
            thumbnail.setOnLongClickListener(this)
            playIcon.setOnLongClickListener(this)
            saveButton.setOnLongClickListener(this)
            shareButton.setOnLongClickListener(this)
            deleteButton.setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            onItemClick(v?.id, adapterPosition)
        }

        /**
         * Returning true consumes the long press, so no click is delivered after it.
         */
        override fun onLongClick(v: View?): Boolean {
            enterSelection(adapterPosition)
            return true
        }
    }

    override fun onBindViewHolder(holder: WhatsAppViewHolder, position: Int) {
        val status = getStatuses()[position]
        val filePath = status.uri.path
        // A missing file gets the placeholder and no play badge; the selection and button setup
        // below still runs.
        if (!File(filePath).exists()) {
            val requestBuilder = Glide.with(context).asDrawable()
            requestBuilder.load(R.drawable.ic_status).into(holder.thumbnail)
            holder.playIcon.visibility = View.GONE
        } else if (filePath != null) {
            // Suffixes are matched without a dot. mp4 files take the same bitmap request and only
            // add the play badge.
            if (filePath.endsWith("jpg") || filePath.endsWith("mp4") || filePath.endsWith("jpeg")) {
                val requestManager = Glide.with(context).asBitmap()
                requestManager.load(filePath).into(holder.thumbnail)
                if (filePath.endsWith("jpg") || filePath.endsWith("jpeg")) {
                    holder.playIcon.visibility = View.GONE
                } else {
                    holder.playIcon.visibility = View.VISIBLE
                }
            } else {
                // Reached when the file exists but ends in none of the three suffixes; nothing is
                // loaded into the thumbnail.
                Log.d(TAG, "filePath is null")
                Crashlytics.log("filePath is null")
            }
        }

        // Compared by index, since that is what selectedPositions stores. The shaker animation
        // restarts each time a selected row is bound.
        if (selectedPositions.contains(status.index)) {
            holder.selectedIndicator.visibility = View.VISIBLE
            holder.rootCard.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shaker))
        } else {
            holder.selectedIndicator.visibility = View.GONE
        }
        // Rows in selection mode hide all three buttons, so a tap can only toggle.
        if (isSelectionMode()) {
            holder.shareButton.visibility = View.GONE
            holder.saveButton.visibility = View.GONE
            holder.deleteButton.visibility = View.GONE
        } else {
            holder.shareButton.visibility = View.VISIBLE
            holder.saveButton.visibility = View.VISIBLE
            holder.deleteButton.visibility = View.VISIBLE
        }


    }

    /**
     * Only writes the fragment's static flag, so rows keep their current buttons until they are
     * bound again. Other statusType values are ignored.
     */
    fun setSelectionMode(enabled: Boolean) {
        when (statusType) {
            0 -> {
                WhatsAppSource.isSelectionMode = enabled
            }

            1 -> {
                ParallelIntlSource.isSelectionMode = enabled
            }

            2 -> {
                ParallelLiteSource.isSelectionMode = enabled
            }
        }
    }


    /**
     * In selection mode any tapped view toggles the item; otherwise a null id does nothing. The
     * log reports the position counted from 1.
     */
    fun onItemClick(resId: Int?, position: Int) {
        if (isSelectionMode()) {
            toggleSelection(position)
        } else {
            if (resId == null) {
                return
            }
            handleAction(resId, position)
            Crashlytics.log("WhatsAppAdapter, Clicked an Item @ Position ${position + 1} on Recycler View")
        }
    }

    /**
     * listener.onItemAction runs before every action, even for an id that matches no branch.
     */
    private fun handleAction(resId: Int, position: Int) {
        listener.onItemAction()
        when (resId) {
            R.id.photoView, R.id.play_icon -> {
                // PreviewActivity is given the adapter position and statusType, not the file path.
                val intent = PreviewActivity.createIntent(context, position, statusType)
                context.startActivity(intent)
            }
            R.id.delete_btn -> {
                deleteItem(position)
            }
            R.id.share_btn -> {
                shareItem(position)
            }
            R.id.save_status -> {
                saveItem(position)
            }
        }
    }

    /**
     * Anything that does not end in jpg or jpeg is treated as video.
     */
    private fun saveItem(position: Int) {
        val filePath = getStatuses()[position].uri.path
        if (filePath != null) {
            val type = when {
                filePath.endsWith("jpg") || filePath.endsWith("jpeg") -> PreviewActivity.getImageMime()
                else -> PreviewActivity.getVideoMime()
            }
            // The URI that saveToGallery returns is not used here.
            listener.saveToGallery(filePath, type)
        }
    }

    /**
     * Converts the adapter position to the status index before toggling. Example: if index 4 is
     * the only selection and its row is toggled, the list becomes empty, selection mode turns off
     * and the listener gets (0, list size).
     */
    private fun toggleSelection(adapterPos: Int) {
        val index = getStatuses()[adapterPos].index
        if (selectedPositions.contains(index)) {
            selectedPositions.remove(index)
        } else {
            selectedPositions.add(index)
        }
        notifyItemChanged(adapterPos)
        if (selectedPositions.size < 1) {
            setSelectionMode(false)
        }
        listener.onSelectionChanged(selectedPositions.size, getStatuses().size)
    }

    /**
     * Only notifies. The status must already be gone from statusList, or the count RecyclerView
     * sees would not match getItemCount.
     */
    fun removeItemAt(position: Int) {
        notifyItemRemoved(position)
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * A single delete passes no onDismiss, so Cancel only closes the dialog.
     */
    private fun deleteItem(position: Int) {
        showDeleteDialog(DeleteItemRunnable(this, position), null)
    }

    private fun showDeleteDialog(onConfirm: Runnable, onDismiss: Runnable?) {
        // A stored true means the user chose not to be asked, so onConfirm runs with no dialog.
        if (storage.getBoolean("show.del.status.alert.dialog.key")) {
            onConfirm.run()
        } else {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.alert_dialog_delete, null)

            //Setup Dialog Views
            val confirmDeleteCheckbox: CheckBox = dialogView.findViewById(ViewIds.checkBox)
            builder.setView(dialogView)
            val alertDialog = builder.create()

            // Ticking the box disables Cancel, so the skip choice can only be saved together with
            // a delete.
            val checkboxListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                val cancelBtn: Button = dialogView.findViewById(ViewIds.cancel_button)
                if (isChecked) {
                    cancelBtn.isEnabled = false
                    cancelBtn.isClickable = false
                } else {
                    cancelBtn.isEnabled = true
                    cancelBtn.isClickable = true
                }

            }
            // The checkbox state is stored on every confirm, true or false, before onConfirm runs
            // and the dialog closes.
            val confirmClickListener = View.OnClickListener {
                if (confirmDeleteCheckbox.isChecked) {
                    storage.putBoolean("show.del.status.alert.dialog.key", true)
                } else {
                    storage.putBoolean("show.del.status.alert.dialog.key", false)
                }
                onConfirm.run()
                alertDialog.dismiss()
            }

            // onDismiss, when given, runs before the dialog closes; for deleteSelected that is
            // ClearSelectionRunnable.
            val dismissClickListener = View.OnClickListener {
                if (onDismiss != null) {
                    onDismiss.run()
                }
                alertDialog.dismiss()
            }

            confirmDeleteCheckbox.setOnCheckedChangeListener(checkboxListener)

            val confirmBtn: Button = dialogView.findViewById(ViewIds.del_button)
            confirmBtn.setOnClickListener(confirmClickListener)

            val cancelBtn: Button = dialogView.findViewById(ViewIds.cancel_button)
            cancelBtn.setOnClickListener(dismissClickListener)

            // Back presses and outside taps do not close the dialog, so it ends only through the
            // confirm or cancel button.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }
}
