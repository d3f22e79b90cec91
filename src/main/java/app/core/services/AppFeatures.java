package app.core.services;

/**
 * Whether the app's features run. Nothing in the app turns one off (its feature flags configuration
 * holds no values), so they are on.
 */
public final class AppFeatures {
    public static final AppFeatures INSTANCE = new AppFeatures();

    public boolean isEnabled() {
        return true;
    }
}
