/*
 * Binds one search result row in a RecyclerView. The three child views are looked up once when the
 * holder is built, and each assignment to searchResult fills in the title, the subtitle and an
 * icon chosen by result type.
 */
package com.selvonor.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvonor.R
import com.selvonor.models.GSSearchResult

class ListSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.subtitleTextView)
    private val iconView: ImageView = itemView.findViewById(R.id.iconView)

    var searchResult: GSSearchResult = GSSearchResult()
        set(value) {
            titleTextView.text = value.title
            subtitleTextView.text = value.subtitle

            // This when covers every ResultType, so a new type needs an icon here before the code
            // compiles.
            val drawableResource = when (value.resultType) {
                GSSearchResult.ResultType.HISTORY -> R.drawable.history
                GSSearchResult.ResultType.SAVED -> R.drawable.favorite
                GSSearchResult.ResultType.GENERIC -> R.drawable.place
            }
            iconView.setImageDrawable(itemView.resources.getDrawable(drawableResource, null))

            field = value
        }
}
