/*
 * Holds one shared instance whose isInForeground asks ActivityManager for this process's memory
 * state and checks its importance.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the app is the one the user sees. */
public final class AppLifecycle {
    private static final AppLifecycle instance = new AppLifecycle();

    public static AppLifecycle getInstance() {
        return instance;
    }

    public boolean isInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        // Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not in the
        // foreground returns false.
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
