package app.common.services;

import com.solvilio.api.ApiClient;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.InitializationFinishedEvent;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.event.UnsupportedVersionEvent;
import com.solvilio.model.AppVersionState;

import app.main.services.TripsService;
import e.o.m0.AppState;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the app's start-up: when a StartInitializationEvent arrives it starts the trips service and
 * asks the app-version service about the version the event names, then announces, with an
 * InitializationFinishedEvent, that the app is ready. An unsupported version is announced (sticky)
 * with an UnsupportedVersionEvent. A version the service can't be asked about counts as supported. It listens from its creation on.
 */
public final class StartupService {
    public static final StartupService instance = new StartupService();

    private StartupService() {
        EventBusWrapper.bus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(StartInitializationEvent event) {
        EventBusWrapper.bus.removeStickyEvent(event);
        TripsService.getInstance();
        ApiClient.getInstance().getInitializationApi().getVersionState(event.getAppVersion())
                .subscribeOn(Schedulers.io())
                .subscribe(state -> finish(state.getAppVersionState()), error -> finish(AppVersionState.SUPPORTED));
    }

    private void finish(AppVersionState state) {
        AppState.versionState = state;
        AppState.versionSupported = state != AppVersionState.UNSUPPORTED;
        AppState.ready = true;
        if (state == AppVersionState.UNSUPPORTED) {
            EventBusWrapper.bus.postSticky(new UnsupportedVersionEvent());
        }
        EventBusWrapper.bus.post(new InitializationFinishedEvent());
    }
}
