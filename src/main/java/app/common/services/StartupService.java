package app.common.services;

import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.InitializationFinishedEvent;
import com.solvilio.event.StartInitializationEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the app's start-up: when a StartInitializationEvent arrives it announces, with an
 * InitializationFinishedEvent, that the app is ready. It listens from its creation on.
 */
public final class StartupService {
    public static final StartupService instance = new StartupService();

    private StartupService() {
        EventBusWrapper.bus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(StartInitializationEvent event) {
        EventBusWrapper.bus.removeStickyEvent(event);
        EventBusWrapper.bus.post(new InitializationFinishedEvent());
    }
}
