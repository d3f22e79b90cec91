/*
 * Defines the system events a client can subscribe to and turns each into a string name and a
 * number. Each name matches the constant's own identifier: PA and DECOMPRESSION take it from
 * EventName, and the rest use name(). The number is the constant's ordinal.
 */
package aero.panasonic.inflight.services.systemevents;

/**
 *
 * <p>
 *	System Events</p>
 *
 */

public enum SystemV1Events {
    /**
     * Declaration order sets the numbers returned by getSystemV1EventNum, from PA as 0 through
     * ZONAL_PA as 5, so inserting or reordering constants shifts them.
     */
    PA,                     // PASSENGER ADDRESS
    DECOMPRESSION,                  // DECOMPRESSION
    LOCAL_NETWORK_AVAILABILITY, // LOCAL NETWORK AVAILABILITY
    NO_OP,                  // NO OPERATION
    WEIGHT_ON_WHEELS,       // WEIGHT ON WHEELS
    ZONAL_PA;               // ZONAL PASSENGER ADDRESS

    /**
     * For example, DECOMPRESSION yields "DECOMPRESSION" through EventName.S_DECOMPRESSION, and
     * WEIGHT_ON_WHEELS yields "WEIGHT_ON_WHEELS" through name(). A null event throws
     * NullPointerException at the switch.
     */
    public static String getSystemV1EventName(SystemV1Events event) {
        String eventName;

        switch (event) {
            case DECOMPRESSION:
                eventName = EventName.S_DECOMPRESSION.toString();
                break;
            case LOCAL_NETWORK_AVAILABILITY:
                eventName = LOCAL_NETWORK_AVAILABILITY.name();
                break;
            case NO_OP:
                eventName = NO_OP.name();
                break;
            case PA:
                eventName = EventName.S_PA.toString();
                break;
            case WEIGHT_ON_WHEELS:
                eventName = WEIGHT_ON_WHEELS.name();
                break;
            case ZONAL_PA:
                eventName = ZONAL_PA.name();
                break;

            // No current constant reaches this branch; only a constant added without its own case
            // would get null.
            default:
                eventName = null;
                break;
        }

        return eventName;
    }

    public static int getSystemV1EventNum(SystemV1Events event){
        // With no default branch, a constant added without a case returns this 0, the same number
        // as PA.
        int num = 0;

        switch (event) {
            case PA:
                num = PA.ordinal();
                break;
            case DECOMPRESSION:
                num = DECOMPRESSION.ordinal();
                break;
            case LOCAL_NETWORK_AVAILABILITY:
                num = LOCAL_NETWORK_AVAILABILITY.ordinal();
                break;
            case NO_OP:
                num = NO_OP.ordinal();
                break;
            case WEIGHT_ON_WHEELS:
                num = WEIGHT_ON_WHEELS.ordinal();
                break;
            case ZONAL_PA:
                num = ZONAL_PA.ordinal();
                break;
        }

        return num;
    }

    /**
     * The available event names for {@link SystemV1Events}
     */
    public enum EventName{

        S_PA("PA"),
        S_DECOMPRESSION("DECOMPRESSION"),
        S_LOCAL_NETWORK_AVAILABILITY("LOCAL_NETWORK_AVAILABILITY"),
        S_NO_OP("NO_OP"),
        S_WEIGHT_ON_WHEELS("WEIGHT_ON_WHEELS"),
        S_ZONAL_PA("ZONAL_PA");

        private String mEventName;

        EventName(String eventName) {
            mEventName = eventName;
        }

        /**
         * Returns the stored string rather than the constant name, and getSystemV1EventName relies
         * on it for PA and DECOMPRESSION.
         */
        @Override
        public final String toString() {
            return mEventName;
        }
    }
}
