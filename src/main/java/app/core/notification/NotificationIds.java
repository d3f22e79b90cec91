package app.core.notification;

/**
 * Ids of the app's notifications: one id per flight of a booking, so a repeated notification for
 * the same flight replaces the one showing.
 */
public final class NotificationIds {
    private NotificationIds() {
    }

    public static int create(String pnr, String flightNumber, String originAirportCode) {
        return (pnr + "-" + flightNumber + "-" + originAirportCode).hashCode();
    }
}
