package app.core.ui.activities;

import aero.panasonic.inflight.services.metadata.v2.Metadata;

import com.solvilio.views.activities.EntertainmentActivity;

import io.reactivex.functions.Consumer;

/** Hands the metadata to the tabs that exist, which load their media from it. */
public class MediaSuccessConsumer implements Consumer<Metadata> {
    private final EntertainmentActivity activity;

    public MediaSuccessConsumer(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Metadata metadata) {
        if (activity.primaryMediaFragment != null) {
            activity.primaryMediaFragment.load(metadata);
        }
        if (activity.secondaryMediaFragment != null) {
            activity.secondaryMediaFragment.load(metadata);
        }
    }
}
