/*
 * Passes each LiveData value to FlightDetailAdapter: the value is cast to a List and handed to
 * submitList, so a value that is not a List fails the cast.
 */
package com.solvilio.views.nbook.flightsearch;

import androidx.lifecycle.Observer;

import app.main.ui.booking.flightsearch.FlightDetailAdapter;

import java.util.List;

public final class ListObserver<T> implements Observer {
    public final FlightDetailAdapter adapter;

    @Override
    public final void onChanged(Object t) {
        List list = (List) t;
        this.adapter.submitList(list);
    }

    public ListObserver(FlightDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
