package aero.panasonic.inflight.services.surveys;

/**
 * System events of the surveys service; the ordinal crosses the service boundary.
 */
public enum SurveyEvents {
    SHOW
}
