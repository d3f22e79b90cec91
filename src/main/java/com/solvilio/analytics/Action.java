/*
 * Pairs each analytics action with the event name string it is reported under.
 */
package com.solvilio.analytics;

public enum Action {

    IFEC("appIFEtap"),
    IFEC_SEARCH_STARTED("searchStarted"),
    IFEC_SEARCH_SELECTED("searchSelected"),
    APP_ERROR("appErrorEvent"),
    ;

    public String name;

    Action(final String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Scans all constants in declaration order and returns null, not an exception, for an unknown
     * or null name.
     */
    public static Action actionForName(String name) {
        for (Action action : values()) {
            if (action.name.equals(name)) {
                return action;
            }
        }
        return null;
    }
}
