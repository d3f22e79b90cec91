package com.solvilio.views.airport

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solvilio.model.Airport
import com.solvilio.views.nbook.airport.adapter.AirportItemSectionType

/** The older airport picker's list: the text typed, and the airport tapped with its section. */
class AirportSearchListViewModel : ViewModel() {
    val searchQuery = MutableLiveData<String>()
    val searchResult = MutableLiveData<Pair<Airport, AirportItemSectionType>>()
}
