/*
 * Puts the deals' origin into the origin label and has the carousel adapter rebind from the view
 * model's list. Nothing happens when the fragment has no view, as after its view is destroyed.
 */
package com.solvilio.views.booking.featured

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.retail.Deals

/** Shows the fares fetched and the airport they leave from. */
class FaresContentObserver(private val fragment: FeaturedFaresFragment) : Observer<Deals> {
    override fun onChanged(deals: Deals) {
        val view = fragment.view ?: return
        view.findViewById<TextView>(R.id.originTextView).text = fragment.getString(R.string.featured_fares_origin, deals.origin)
        view.findViewById<RecyclerView>(R.id.featuredFaresRecyclerView).adapter?.notifyDataSetChanged()
    }
}
