package app.core.ui.navigation.routes;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;

/**
 * Event asking the app to open a screen of the navigation graph by its destination id.
 */
public class NavigateToScreenEvent extends NavigateWithOriginEvent {
    public final int destinationId;

    public NavigateToScreenEvent(Activity origin, int destinationId) {
        super(origin);
        this.destinationId = destinationId;
    }
}
