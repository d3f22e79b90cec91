/*
 * Pushes fixed flight-data events through the shared IfeEventDispatcher so UI code can be
 * exercised without a live feed. For the chosen FlightDataV2Info value, the code builds a JSON
 * string and passes it to dispatchEvent. The JSON has a data object holding one param1 value and
 * an event_name naming the flight-data event. The values are hard-coded samples, so repeated calls
 * with the same argument send identical payloads.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;

public class IfeTestHelper {
    /**
     * Dispatches at most one event per call. Enum values without a case pass through the switch
     * and send nothing, and a null argument throws NullPointerException at the switch.
     */
    public static void triggerEventsUITest(FlightDataV2Info flightDataV2Info) {
        switch (flightDataV2Info) {
            case TAIL_NUMBER:
                // The strings' layout differs between cases, for example leading spaces or a blank
                // line after "data":. Whitespace between JSON tokens carries no meaning, so a
                // standard JSON parser reads every case with the same structure.
                IfeEventDispatcher.getInstance().dispatchEvent("  {\n" + " \"data\":\n\n" + "  {\n" + "   \"param1\": \"PANA-Y\"\n" +
                        "  },\n" + " \"event_name\": \"core.flightdata.tail_number\"\n" + " }");
                // Each case ends in break; removing one would fall through and also dispatch the
                // next case's event in the same call.
                break;
            case ALTITUDE:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"8888\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.altitude_feet\"\n}");
                break;
            case DEPARTURE_IATA:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"LAXX\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.departure_iata\"\n}");
                break;
            case DEPARTURE_ICAO:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"EGLLL\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.departure_icao\"\n}");
                break;
            case DESTINATION_IATA:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"LAXX\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.destination_iata\"\n}");
                break;
            case DESTINATION_ICAO:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"lax\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.destination_icao\"\n}");
                break;
            case TIME_AT_DESTINATION:
                // param1 is a quoted JSON string in every case, numeric-looking ones included:
                // "315" here, not the number 315.
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"315\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.time_at_destination\"\n}");
                break;
            case TIME_TO_DESTINATION:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"10\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.time_to_destination_minutes\"\n}");
                break;
            case ESTIMATED_ARRIVAL_TIME:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"06:00\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.estimated_arrival_time_utc\"\n}");
                break;
            case DESTINATION_UTC_OFFSET:
                // Negative samples, such as "-6" here and "-98" for outside air temperature, are
                // also quoted, so the minus sign is part of the string and not a JSON number.
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"-6\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.destination_utc_offset_minutes\"\n}");

                break;
            case DEPARTURE_UTC_OFFSET:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"2\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.departure_utc_offset_minutes\"\n}");

                break;
            case TRUE_HEADING:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"280\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.true_heading_degree\"\n}");
                break;
            case WIND_SPEED:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"16\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.wind_speed_knots\"\n}");
                break;
            case HEAD_WIND_SPEED:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"12\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.head_wind_speed_knots\"\n}");
                break;
            case WIND_DIRECTION:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"95\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.wind_direction_degree\"\n}");
                break;
            case OUTSIDE_AIR_TEMP:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"-98\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.outside_air_temp_celsius\"\n}");
                break;
            case GROUND_SPEED:
                IfeEventDispatcher.getInstance().dispatchEvent("{\n  \"data\":\n\n  {\n    \"param1\": \"125\"\n  },\n  " +
                        "\"event_name\": \"core.flightdata.ground_speed_knots\"\n}");
                break;
        }
    }
}
