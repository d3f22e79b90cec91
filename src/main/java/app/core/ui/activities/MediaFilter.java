package app.core.ui.activities;

import aero.panasonic.inflight.services.metadata.v2.Metadata;

import com.solvilio.views.activities.EntertainmentActivity;

import io.reactivex.functions.Predicate;

/** Passes the metadata on only while the screen is still open. */
public class MediaFilter implements Predicate<Metadata> {
    private final EntertainmentActivity activity;

    public MediaFilter(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(Metadata metadata) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
