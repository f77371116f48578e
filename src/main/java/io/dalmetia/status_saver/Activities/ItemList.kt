/*
 * Shows each LanguageModel's name in a stock one-line row and passes taps to an ItemAction. Each
 * holder is its own ItemOwner, so the click listener made with it can ask, at tap time, which item
 * the row currently shows.
 */
package io.dalmetia.status_saver.Activities

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.dalmetia.status_saver.models.LanguageModel

/**
 * Rows of language names; a tap on a row hands its language to the action.
 */
class ItemList(private val items: List<LanguageModel>, private val action: ItemOwner.ItemAction) :
    RecyclerView.Adapter<ItemList.ItemHolder>() {

    interface ItemOwner {
        fun selectedItem(): LanguageModel

        interface ItemAction {
            fun onItemClick(item: LanguageModel)
        }
    }

    inner class ItemHolder(val textView: TextView) : RecyclerView.ViewHolder(textView), ItemOwner {
        /**
         * The position is read when asked, not when the row was made, so a recycled row reports
         * the language it shows now.
         */
        override fun selectedItem(): LanguageModel = items[adapterPosition]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // The root view of the stock one-line layout is a TextView, which this cast relies on.
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        val holder = ItemHolder(view)
        view.setOnClickListener(ItemClickListener(holder, action))
        return holder
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.textView.text = items[position].getName()
    }

    override fun getItemCount(): Int = items.size
}
