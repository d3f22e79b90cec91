package aero.panasonic.inflight.services.common.v2;

/**
 * How a search value is matched. The ordinal is sent to the data service.
 */
public enum MatchType {
    EXACT_MATCH,
    PARTIAL_MATCH
}
