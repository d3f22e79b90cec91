package app.core.ui.events;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;

/**
 * Event asking the app to open the country and currency picker.
 */
public class CountryAndCurrencyEvent extends NavigateWithOriginEvent {
    public CountryAndCurrencyEvent(Activity origin) {
        super(origin);
    }
}
