/*
 * Shows a list of countries with their currencies and lets the user pick one. onViewCreated
 * subscribes to the repository's countriesWithSelection stream on an IO thread, then stores the
 * emitted list and selection in fields and redraws the list on the main thread. Tapping a row does
 * not touch those fields. It calls selectCountry on the repository, and the new selection comes
 * back through the same stream. The toolbar close button finishes the hosting activity.
 */
package com.solvilio.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvilio.R
import com.solvilio.model.AirportCountry

import app.main.data.CountryCurrencyRepository
import com.solvilio.views.BaseFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_currency_picker.*
import kotlinx.android.synthetic.main.item_country_currency.view.*

class CurrencyPickerFragment : BaseFragment() {
    // Cleared in onDestroyView, so the subscription added in onViewCreated
    // lives as long as the fragment's view.
    private val disposables = CompositeDisposable()

    // The adapter reads this list on every bind. The subscriber only replaces it as a whole and
    // then calls notifyDataSetChanged, so the item count and the rows stay in step.
    var countries = listOf<AirportCountry>()
    // Each row is compared against this with equals to set its radio button, so null leaves every
    // row unchecked.
    var selectedCountry: AirportCountry? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_currency_picker, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setTitle(R.string.country_and_currency)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationContentDescription(R.string.close_button_accessiblity)
        toolbar.setNavigationOnClickListener { requireActivity().finish() }

        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return countries.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as CountryViewHolder).view.apply {
                    val country = countries[position]
                    // A country with a null currencyCode is shown with "CAD".
                    titleTextView.text = getString(R.string.country_currency_item, country.countryName, country.currencyCode ?: "CAD")

                    // The flag drawable is looked up by name at runtime, for example code "CA"
                    // gives "ic_3166_2_ca". getIdentifier returns 0 when no such drawable exists.
                    val countryImageResourceId = this@CurrencyPickerFragment.resources.getIdentifier("ic_3166_2_" + country.code.toLowerCase(), "drawable", requireActivity().packageName)
                    if (countryImageResourceId > 0) {
                        imageView.setImageResource(countryImageResourceId)
                        imageView.visibility = View.VISIBLE
                    } else {
                        // Rows are recycled, so visibility is set in both branches so that a
                        // reused row never keeps an earlier country's flag. INVISIBLE keeps the
                        // image's space in the layout.
                        imageView.visibility = View.INVISIBLE
                    }

                    selectionRadioButton.isChecked = country == selectedCountry
                    // The radio button and the whole row share this listener. The checked state
                    // changes only after the repository emits a new selection.
                    val clickListener = View.OnClickListener {
                        CountryCurrencyRepository.instance.selectCountry(country)
                    }
                    (selectionRadioButton as RadioButton).setOnClickListener(clickListener)
                    rootContainer.setOnClickListener(clickListener)
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_currency, parent, false))
            }
        }

        // Each emission is destructured into the country list and the selected country, which may
        // be null.
        disposables.add(CountryCurrencyRepository.instance.countriesWithSelection()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (countries, airportCountry) ->
                    this@CurrencyPickerFragment.countries = countries
                    this@CurrencyPickerFragment.selectedCountry = airportCountry
                    recyclerView.adapter?.notifyDataSetChanged()

                    // The selected country is re-sent to the repository and scrolled into view
                    // only when it is present in the list. indexOf uses the same equals as
                    // contains.
                    if (airportCountry != null && countries.contains(airportCountry)) {
                        CountryCurrencyRepository.instance.selectCountry(airportCountry)
                        recyclerView.scrollToPosition(countries.indexOf(airportCountry))
                    }
                }, CountryLoadErrorLogger.instance))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    // The view is kept so the bind code can reach the row's synthetic child views.
    inner class CountryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    }
}
