package shared.app.services;

/**
 * Keeps the push token that the push client issued to this app instance.
 */
public final class PushNotificationManager {
    private static final PushNotificationManager INSTANCE = new PushNotificationManager();
    private volatile String pushToken;

    private PushNotificationManager() { }

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
