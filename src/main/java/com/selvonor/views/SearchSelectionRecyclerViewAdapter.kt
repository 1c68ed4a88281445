/*
 * Binds an array of GSSearchResult to rows inflated from search_result_view_holder, hands each
 * result to its ListSelectionViewHolder and reports row clicks through listItemClicked.
 */
package com.selvonor.views

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvonor.R
import com.selvonor.models.GSSearchResult

class SearchSelectionRecyclerViewAdapter : RecyclerView.Adapter<ListSelectionViewHolder>() {

    var searchResults: Array<GSSearchResult> = arrayOf()

    var listItemClicked: ((result: GSSearchResult) -> Unit)? = null

    override fun onBindViewHolder(holder: ListSelectionViewHolder, position: Int) {
        val searchResult = searchResults[position]
        holder.searchResult = searchResult

        // The listener is replaced on every bind, so a recycled row reports the result it now
        // shows; clicks do nothing while listItemClicked is null.
        holder.itemView.setOnClickListener {
            listItemClicked?.invoke(searchResult)
        }
    }

    override fun getItemCount(): Int {
        return searchResults.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListSelectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.search_result_view_holder, parent, false)
        return ListSelectionViewHolder(view)
    }
}
