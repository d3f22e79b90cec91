package com.solvilio.views.trips

import androidx.lifecycle.ViewModel

// The view models that the trip detail scopes to the trips graph (trips_navigation), so that the
// graph's screens share them; the trip detail keeps its state in its own TripDetailViewModel.

class TripDetailsViewModel : ViewModel()

class TripsViewModel : ViewModel()
