package com.solvilio.views.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.Country
import com.solvilio.model.profile.Passport

/**
 * The member's passports (issuing country and masked number), then a row that adds one. A tap
 * opens the passport through the view model.
 */
class PassportListAdapter(private val viewModel: PassportViewModel) : RecyclerView.Adapter<PassportListAdapter.Holder>() {
    private var passports: List<Passport> = emptyList()
    private var countries: List<Country> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.passportItemTitle)
        val number: TextView = view.findViewById(R.id.passportItemNumber)
    }

    fun setPassports(list: List<Passport>) {
        passports = list
        notifyDataSetChanged()
    }

    fun setCountries(list: List<Country>) {
        countries = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = passports.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_passport, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val passport = passports.getOrNull(position)
        if (passport == null) {
            holder.title.setText(R.string.passport_list_add)
            holder.number.visibility = View.GONE
            holder.itemView.setOnClickListener { viewModel.openPassport(Passport()) }
        } else {
            holder.title.text = countries.firstOrNull { it.code == passport.issuingCountry }?.text ?: passport.issuingCountry
            holder.number.visibility = View.VISIBLE
            holder.number.text = passport.maskedNumber
            holder.itemView.setOnClickListener { viewModel.openPassport(passport) }
        }
    }
}
