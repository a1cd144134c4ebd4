/*
 * Shows a fixed list of view items, each as the platform's one-line text row holding its title. A
 * tap acts only on items that are SearchListWidget.Item: it tracks the selection and then opens
 * the search.
 */
package com.ebay.app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.home.models.ListWidget
import com.ebay.app.home.models.SearchListWidget

/**
 * The row of recent searches on the home feed card, one name each; a tap runs that search.
 */
class RecentSearchAdapter(private val context: Context, private val items: List<ListWidget.ViewItem>) :
    RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The platform's simple_list_item_1 layout is a single TextView, which is what this cast
     * relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        holder.itemView.setOnClickListener {
            (item as? SearchListWidget.Item)?.run {
                trackSelection()
                openSearch()
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
