/*
 * Translates in both directions between enum constants or integer ordinals and the dotted
 * event-name strings of the event server, and sorts an incoming name into an EventType. Four
 * static EnumMaps hold the enum-to-name tables, but only the constructor fills them. Until one
 * EventNameMapper has been built, every table lookup returns "", null or the seat fallback. The
 * list methods turn client ordinals into names for subscribing. eventTypeOf and the reverse
 * lookups take a received name back to its group or constant. Shopping, EPG, ExConnect and crew
 * events get their names from the event objects themselves, and several other events use fixed
 * strings that eventTypeOf compares against.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.crew.services.creworder.v1.CrewEvents;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ShoppingEventType;
import aero.panasonic.inflight.services.seatpairing.SeatEvents;
import aero.panasonic.inflight.services.surveys.SurveyEvents;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

final class EventNameMapper {
    /**
     * Static and shared by every instance; its entries exist only after the constructor has run,
     * and a later construction puts the same keys and values again, so building more instances
     * leaves it unchanged.
     */
    private static EnumMap<SystemV1Events, String> systemEventMap =
            new EnumMap<SystemV1Events, String>(SystemV1Events.class);

    /**
     * eventTypeOf compares a name against this same literal to return LTN_UPDATE, so the two must
     * change together; the name is not in flightDataMap, so the FLIGHT_DATA check does not claim
     * it first.
     */
    public static String ltnLastUpdateTimeEvent() {
        return "core.flightdata.td_id_ltn_last_update_time";
    }

    private static EnumMap<FlightDataV1Info, String> flightDataMap =
            new EnumMap<FlightDataV1Info, String>(FlightDataV1Info.class);

    /**
     * The name comes from the event object itself, so this works before the tables are filled; a
     * null eventObj throws NullPointerException.
     */
    public static String exConnectEventName(final ExConnectEvent eventObj) {
        return eventObj.getServerEvent();
    }

    /**
     * Holds a single entry, and seatEventNames and seatEventFor both fall back to that same notify
     * name or constant when a lookup misses.
     */
    private static EnumMap<SeatEvents, String> seatEventMap =
            new EnumMap<SeatEvents, String>(SeatEvents.class);

    private static EnumMap<SurveyEvents, String> surveyEventMap =
            new EnumMap<SurveyEvents, String>(SurveyEvents.class);

    // The shared event name tables are filled in when an instance is created
    public EventNameMapper() {
        // Any enum constant without a put here maps to "" in the name lookups and is never
        // returned by the reverse lookups.
        systemEventMap.put(SystemV1Events.PA, "core.flightdata.td_id_x2_pa_state");
        systemEventMap.put(SystemV1Events.DECOMPRESSION, "core.flightdata.td_id_decompression");
        systemEventMap.put(SystemV1Events.LOCAL_NETWORK_AVAILABILITY, "local.network.available");
        systemEventMap.put(SystemV1Events.NO_OP, "core.event_server.nop");
        systemEventMap.put(SystemV1Events.WEIGHT_ON_WHEELS, "core.flightdata.td_id_weight_on_wheels");
        systemEventMap.put(SystemV1Events.ZONAL_PA, "core.flightdata.zonal_passenger_announcement");
        flightDataMap.put(FlightDataV1Info.TAIL_NUMBER, "core.flightdata.tail_number");
        flightDataMap.put(FlightDataV1Info.ALTITUDE, "core.flightdata.altitude_feet");
        flightDataMap.put(FlightDataV1Info.DEPARTURE_IATA, "core.flightdata.departure_iata");
        flightDataMap.put(FlightDataV1Info.DEPARTURE_ICAO, "core.flightdata.departure_icao");
        flightDataMap.put(FlightDataV1Info.DESTINATION_IATA, "core.flightdata.destination_iata");
        flightDataMap.put(FlightDataV1Info.DESTINATION_ICAO, "core.flightdata.destination_icao");
        flightDataMap.put(FlightDataV1Info.DISTANCE_FROM_DEPARTURE, "core.flightdata.distance_from_departure_nautical_miles");
        flightDataMap.put(FlightDataV1Info.DISTANCE_TO_DESTINATION, "core.flightdata.distance_to_destination_nautical_miles");
        flightDataMap.put(FlightDataV1Info.FLIGHT_NUMBER, "core.flightdata.flight_number");
        flightDataMap.put(FlightDataV1Info.GROUND_SPEED, "core.flightdata.ground_speed_knots");
        flightDataMap.put(FlightDataV1Info.DEPARTURE_COORDINATES, "core.flightdata.departure_coordinates");
        flightDataMap.put(FlightDataV1Info.CURRENT_COORDINATES, "core.flightdata.current_coordinates");
        flightDataMap.put(FlightDataV1Info.DESTINATION_COORDINATES, "core.flightdata.destination_coordinates");
        flightDataMap.put(FlightDataV1Info.OUTSIDE_AIR_TEMP, "core.flightdata.outside_air_temp_celsius");
        flightDataMap.put(FlightDataV1Info.TIME_TO_DESTINATION, "core.flightdata.time_to_destination_minutes");
        flightDataMap.put(FlightDataV1Info.TRUE_HEADING, "core.flightdata.true_heading_degree");
        flightDataMap.put(FlightDataV1Info.WIND_DIRECTION, "core.flightdata.wind_direction_degree");
        flightDataMap.put(FlightDataV1Info.WIND_SPEED, "core.flightdata.wind_speed_knots");
        flightDataMap.put(FlightDataV1Info.HEAD_WIND_SPEED, "core.flightdata.head_wind_speed_knots");
        flightDataMap.put(FlightDataV1Info.DESTINATION_UTC_OFFSET, "core.flightdata.destination_utc_offset_minutes");
        flightDataMap.put(FlightDataV1Info.DEPARTURE_UTC_OFFSET, "core.flightdata.departure_utc_offset_minutes");
        flightDataMap.put(FlightDataV1Info.ESTIMATED_ARRIVAL_TIME, "core.flightdata.estimated_arrival_time_utc");
        flightDataMap.put(FlightDataV1Info.TIME_AT_TAKEOFF, "core.flightdata.takeoff_time_utc");
        flightDataMap.put(FlightDataV1Info.TIME_AT_ORIGIN, "core.flightdata.time_at_origin");
        flightDataMap.put(FlightDataV1Info.TIME_AT_DESTINATION, "core.flightdata.time_at_destination");
        flightDataMap.put(FlightDataV1Info.MACH, "core.flightdata.flight_speed_mach");
        flightDataMap.put(FlightDataV1Info.FLIGHT_PHASE, "core.flightdata.flight_phase");
        // These two names use the route_control prefix but still classify as FLIGHT_DATA in
        // eventTypeOf, because that check is by table membership, not by prefix.
        flightDataMap.put(FlightDataV1Info.OPEN_FLIGHT, "core.route_control.open_flight_complete");
        flightDataMap.put(FlightDataV1Info.CLOSE_FLIGHT, "core.route_control.close_flight_complete");
        flightDataMap.put(FlightDataV1Info.DISTANCE_COVERED_PERCENTAGE, "core.flightdata.distance_covered_percentage");
        flightDataMap.put(FlightDataV1Info.CURRENT_UTC_DATE, "core.flightdata.current_utc_date");
        flightDataMap.put(FlightDataV1Info.AIRCRAFT_TYPE, "core.flightdata.aircraft_type");
        seatEventMap.put(SeatEvents.S_SEAT_EVENTS_NOTIFY, "core.remote_comm.message");
        surveyEventMap.put(SurveyEvents.SHOW, "core.surveys.show");
    }

    /**
     * Each integer is taken as a SystemV1Events ordinal. Values at or past the number of constants
     * are skipped, while a known constant with no table entry yields "" so its slot is kept.
     * Example: if PA were ordinal 0, the input [0, 999] would give
     * ["core.flightdata.td_id_x2_pa_state"].
     */
    public static List<String> systemEventNames(final List<Integer> events) {
        ArrayList<String> eventNames = new ArrayList<String>();
        for (int event : events) {
            if (event < SystemV1Events.values().length) {
                SystemV1Events systemEvent = SystemV1Events.values()[event];
                eventNames.add(systemEventMap.containsKey(systemEvent) ?
                        systemEventMap.get(systemEvent) : "");
            }
        }
        return eventNames;
    }

    public static String shoppingEventName(ShoppingEventType event) {
        return event.getServerEvent();
    }

    /**
     * Returns "" rather than null for a constant with no table entry, and so for every constant
     * before any instance exists.
     */
    public static String systemEventName(final SystemV1Events systemEvent) {
        return systemEventMap.containsKey(systemEvent) ?
                systemEventMap.get(systemEvent) : "";
    }

    /**
     * Ordinals are handled as in systemEventNames, except that CURRENT_UTC_DATE adds two names,
     * the date and the separate current_utc_time event, so the result can be longer than the
     * input. Example: once the table is filled, an input holding only that ordinal gives
     * ["core.flightdata.current_utc_date", "core.flightdata.current_utc_time"].
     */
    public static List<String> flightDataNames(final List<Integer> events) {
        ArrayList<String> eventNames = new ArrayList<String>();
        for (int event : events) {
            if (event < FlightDataV1Info.values().length) {
                FlightDataV1Info flightDataEvent = FlightDataV1Info.values()[event];
                eventNames.add(flightDataMap.containsKey(flightDataEvent) ?
                        flightDataMap.get(flightDataEvent) : "");
                // The time name is added even when the date itself mapped to "". flightDataInfoFor
                // and eventTypeOf map it back to CURRENT_UTC_DATE and FLIGHT_DATA.
                if(FlightDataV1Info.values()[event] == FlightDataV1Info.CURRENT_UTC_DATE) {
                    eventNames.add("core.flightdata.current_utc_time");
                }
            }
        }
        return eventNames;
    }

    /**
     * Uses each constant's toString as its name, with no table. eventTypeOf recognises crew names
     * through CrewEvents.getServerEventSet instead, so a crew event is classified only if its
     * toString is in that set.
     */
    public static List<String> crewEventNames(final List<CrewEvents> events) {
        ArrayList<String> eventNames = new ArrayList<String>();
        for (CrewEvents event : events) {
            eventNames.add(event.toString());
        }
        return eventNames;
    }

    public static String crewEventName(final CrewEvents crewEvent) {
        return crewEvent.toString();
    }

    /**
     * Only SHOW has an entry, so every other survey constant gives "".
     */
    public static String surveyEventName(final SurveyEvents event) {
        return surveyEventMap.containsKey(event) ?
                surveyEventMap.get(event) : "";
    }

    public static String epgEventName(EPGEvent eventObj) {
        return eventObj.getServerEvent();
    }

    /**
     * eventTypeOf maps this literal to SERVICE_DISCOVERY.
     */
    public static String serviceDiscoveryStateChange() {
        return "cmi.service_discovery.service_state_change";
    }

    /**
     * Checks run in this order and the first match wins, so a name present in two groups gets the
     * earlier type. Table checks use exact equals, while the fixed literals are compared ignoring
     * case. For example, "CORE.LOGGING.SET" gives PAC_INTERNAL, but an upper-case copy of a table
     * name does not match its table. Unknown names give null. eventName must not be null: the
     * table checks accept it, but the first equalsIgnoreCase call on it throws.
     */
    public static EventType eventTypeOf(String eventName) {
        if (systemEventMap.containsValue(eventName)) {
            return EventType.SYSTEM;
        } else if (flightDataMap.containsValue(eventName) ||
                "core.flightdata.current_utc_time".equalsIgnoreCase(eventName)) {
            return EventType.FLIGHT_DATA;
        } else if (seatEventMap.containsValue(eventName)) {
            return EventType.SEAT_PAIRING;
        } else if (eventName.equalsIgnoreCase("core.maps.map_update")) {
            return EventType.BROADCAST_MAPS;
        } else if (eventName.equalsIgnoreCase("core.service_control.service_change")) {
            return EventType.SYSTEM_SERVICE;
        } else if (eventName.equalsIgnoreCase("core.logging.set")) {
            return EventType.PAC_INTERNAL;
        } else if (eventName.equalsIgnoreCase("cmi.shopping.inventory.item_adjustment")) {
            return EventType.INVT_ADJST;
        } else if (eventName.equalsIgnoreCase("cmi.service_discovery.service_state_change")) {
            return EventType.SERVICE_DISCOVERY;
        } else if (eventName.equalsIgnoreCase("core.lms.package_load_status")) {
            return EventType.CMNT_ACTIVATION;
        } else if (eventName.equalsIgnoreCase("core.flightdata.td_id_ltn_last_update_time")) {
            return EventType.LTN_UPDATE;
        } else if (eventName.equalsIgnoreCase("core.extv_metadata.stations_changed")) {
            return EventType.STN_LISTING_CHANGED;
        } else if (eventName.equalsIgnoreCase("core.connecting_gate.data_update") ||
                eventName.equalsIgnoreCase("core.connecting_gate.data_clear")) {
            return EventType.CG_UPDATE;
        } else if (ShoppingEventType.getServerEventSet().contains(eventName)) {
            return EventType.SHOPPING_AVAILABILITY;
        } else if (ExConnectEvent.getServerEventSet().contains(eventName)) {
            return EventType.EX_CONNECT;
        } else if (surveyEventMap.containsValue(eventName)) {
            return EventType.SURVEYS;
        } else if (CrewEvents.getServerEventSet().contains(eventName)) {
            return EventType.CREW_ORDER;
        }
        return null;
    }
    /**
     * Matches the literal that eventTypeOf maps to PAC_INTERNAL.
     */
    public static String loggingSetEvent() {
        return "core.logging.set";
    }
    /**
     * Matches the literal that eventTypeOf maps to INVT_ADJST.
     */
    public static String inventoryAdjustmentEvent(){
        return "cmi.shopping.inventory.item_adjustment";
    }

    /**
     * Matches the literal that eventTypeOf maps to SYSTEM_SERVICE.
     */
    public static String serviceChangeEvent() {
        return "core.service_control.service_change";
    }
    /**
     * Matches the literal that eventTypeOf maps to STN_LISTING_CHANGED.
     */
    public static String stationsChangedEvent(){
        return "core.extv_metadata.stations_changed";
    }

    /**
     * This name and the clear name below both map to CG_UPDATE in eventTypeOf, so update and clear
     * can be told apart only by the name itself.
     */
    public static String connectingGateDataUpdateEvent(){
        return "core.connecting_gate.data_update";
    }
    public static String connectingGateDataClearEvent(){
        return "core.connecting_gate.data_clear";
    }

    /**
     * Reverse lookup by exact equals. A name with no match, including any name before the table is
     * filled, gives S_SEAT_EVENTS_NOTIFY rather than null, so the result never signals a miss.
     */
    public static SeatEvents seatEventFor(String eventName) {
        for (SeatEvents event : seatEventMap.keySet()) {
            if (seatEventMap.get(event).equals(eventName)) {
                return event;
            }
        }
        return SeatEvents.S_SEAT_EVENTS_NOTIFY;
    }

    /**
     * Reverse lookup by exact equals, with current_utc_time in any case taken as CURRENT_UTC_DATE.
     * That special case is tested inside the loop, so it applies only when the table has at least
     * one entry; with an empty table it also returns null.
     */
    public static FlightDataV1Info flightDataInfoFor(String eventName) {
        for (FlightDataV1Info info : flightDataMap.keySet()) {
            if (flightDataMap.get(info).equals(eventName)) {
                return info;
            } else if (eventName.equalsIgnoreCase("core.flightdata.current_utc_time")) {
                return FlightDataV1Info.CURRENT_UTC_DATE;
            }
        }
        return null;
    }

    /**
     * Matches the literal that eventTypeOf maps to BROADCAST_MAPS.
     */
    public static String mapUpdateEvent() {
        return "core.maps.map_update";
    }

    /**
     * Matches the literal that eventTypeOf maps to CMNT_ACTIVATION.
     */
    public static String packageLoadStatusEvent() {
        return "core.lms.package_load_status";
    }

    /**
     * Exact-match reverse lookup over the filled table; null when no entry has that name.
     */
    public static SystemV1Events systemEventFor(String systemEventName) {
        for (SystemV1Events event : systemEventMap.keySet()) {
            if (systemEventMap.get(event).equals(systemEventName)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Unlike the other list methods, a constant with no table entry yields the notify name instead
     * of "". With the one-entry table, every in-range ordinal therefore produces
     * "core.remote_comm.message".
     */
    public static List<String> seatEventNames(final List<Integer> events) {
        ArrayList<String> eventNames = new ArrayList<String>();
        for (int event : events) {
            if (event < SeatEvents.values().length) {
                SeatEvents seatEvent = SeatEvents.values()[event];
                eventNames.add(seatEventMap.containsKey(seatEvent) ?
                        seatEventMap.get(seatEvent) : "core.remote_comm.message");
            }
        }
        return eventNames;
    }

    /**
     * Ordinals are handled as in systemEventNames; only SHOW maps to a name, and other in-range
     * ordinals give "".
     */
    public static List<String> surveyEventNames(List<Integer> events) {
        ArrayList<String> eventNames = new ArrayList<String>();
        for (int event : events) {
            if (event < SurveyEvents.values().length) {
                SurveyEvents surveyEvent = SurveyEvents.values()[event];
                eventNames.add(surveyEventMap.containsKey(surveyEvent) ?
                        surveyEventMap.get(surveyEvent) : "");
            }
        }
        return eventNames;
    }
}
