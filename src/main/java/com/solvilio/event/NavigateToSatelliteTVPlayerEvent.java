/*
 * Navigation request from an origin Activity to the satellite TV player, carrying the Station to
 * play. The station field is public and can be reassigned.
 */
package com.solvilio.event;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;
import com.solvilio.model.ife.Station;

public class NavigateToSatelliteTVPlayerEvent extends NavigateWithOriginEvent {

    public Station station;

    public NavigateToSatelliteTVPlayerEvent(Activity origin, Station station) {
        super(origin);
        this.station = station;
    }

    public Station getStation() {
        return station;
    }
}
