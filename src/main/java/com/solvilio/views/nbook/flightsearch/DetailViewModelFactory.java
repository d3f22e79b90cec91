/*
 * Supplies the flight search detail view model: whatever class is requested, create returns a new
 * FlightSearchDetailViewModel built on AirportRepository.getInstance(), cast to the requested
 * type.
 */
package com.solvilio.views.nbook.flightsearch;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import shared.app.services.AirportRepository;
import app.main.ui.booking.flightsearch.FlightSearchDetailViewModel;

import kotlin.jvm.internal.Intrinsics;

final public class DetailViewModelFactory implements ViewModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        return (T) new FlightSearchDetailViewModel(AirportRepository.getInstance());
    }
}
