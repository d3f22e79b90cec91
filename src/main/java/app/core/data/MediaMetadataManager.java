package app.core.data;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.metadata.v2.Metadata;

import com.solvilio.ApplicationContext;

import io.reactivex.Observable;

import java.util.Locale;

/**
 * The in-flight media metadata of the entertainment screens: the SDK's metadata service, bound on
 * first use, and the locale whose language it was last set to.
 */
public final class MediaMetadataManager {
    public static final MediaMetadataManager INSTANCE = new MediaMetadataManager();

    /** The locale of the metadata's language; null until it is first set. */
    public Locale locale;

    private Metadata metadata;

    private MediaMetadataManager() {
    }

    /** The bound metadata service; an error when the SDK can't bind it. */
    public Observable<Metadata> getMedia() {
        if (metadata != null) {
            return Observable.just(metadata);
        }
        return Observable.create(emitter -> Metadata.initService(ApplicationContext.getContext(), new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                metadata = (Metadata) service;
                emitter.onNext(metadata);
                emitter.onComplete();
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                emitter.tryOnError(new IllegalStateException(serviceName + ": " + error));
            }
        }, new InFlight()));
    }

    /** Sets the metadata's language to the locale's: French, else English. */
    public Metadata setLocale(Metadata metadata, Locale locale) {
        metadata.setLanguage(Locale.FRENCH.getLanguage().equals(locale.getLanguage()) ? "FRE" : "ENG");
        this.locale = locale;
        return metadata;
    }
}
