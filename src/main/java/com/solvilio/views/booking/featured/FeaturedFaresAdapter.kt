/*
 * Draws one card per valid featured deal and reads the view model's filtered list on every call.
 * It keeps no copy of its own, so notifyDataSetChanged after new content is enough to refresh it.
 */
package com.solvilio.views.booking.featured

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R

/** The featured fares' cards: destination, price and the date of the lowest price. */
class FeaturedFaresAdapter(private val viewModel: FeaturedFaresViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = viewModel.fares.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_featured_fare, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fare = viewModel.fares[position]
        holder.itemView.findViewById<TextView>(R.id.fareDestination).text = fare.destination
        holder.itemView.findViewById<TextView>(R.id.farePrice).text = "${fare.price} ${fare.currency}"
        // Falls back to the deal's own date when no lowest-price date is given.
        holder.itemView.findViewById<TextView>(R.id.fareDate).text = fare.lowestDate ?: fare.date
    }
}
