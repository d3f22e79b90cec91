package app.common;

import android.app.Application;

import com.medallia.digital.mobilesdk.MDExternalError;
import com.medallia.digital.mobilesdk.MDResultCallback;

import app.core.util.Logger;

/**
 * Reports how the feedback SDK's start went; a failure leaves the app running without it.
 */
public final class MedalliaInitCallback implements MDResultCallback {
    private final Application application;

    public MedalliaInitCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onSuccess() {
        Logger.INSTANCE.log("solvilio.Medallia", "Medallia initialized");
    }

    @Override
    public void onError(MDExternalError error) {
        Logger.INSTANCE.logError("solvilio.Medallia", "Medallia failed to initialize: " + error.getMessage());
    }
}
