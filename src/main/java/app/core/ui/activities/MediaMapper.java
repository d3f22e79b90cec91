package app.core.ui.activities;

import aero.panasonic.inflight.services.metadata.v2.Metadata;

import app.core.data.MediaMetadataManager;

import com.solvilio.util.LocaleUtilsKt;
import com.solvilio.views.activities.EntertainmentActivity;

import io.reactivex.functions.Function;

/** Sets the metadata's language to the app's current locale before the screen uses it. */
public class MediaMapper implements Function<Metadata, Metadata> {
    private final EntertainmentActivity activity;
    private final MediaMetadataManager manager;

    public MediaMapper(EntertainmentActivity activity, MediaMetadataManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public Metadata apply(Metadata metadata) {
        return manager.setLocale(metadata, LocaleUtilsKt.getAppLocale());
    }
}
