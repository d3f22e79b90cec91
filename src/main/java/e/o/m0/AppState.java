package e.o.m0;

import com.solvilio.model.AppVersionState;

/**
 * Where the app's start-up stands: whether it has finished, and what the app-version service said
 * of this version (a version it can't ask about counts as supported).
 */
public final class AppState {
    public static volatile boolean ready;
    public static volatile boolean versionSupported = true;
    public static volatile AppVersionState versionState = AppVersionState.SUPPORTED;

    private AppState() {
    }
}
