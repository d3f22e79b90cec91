/*
 * Each constant pairs a service with the name it is initialised and requested under. Lookups must
 * go through getServiceName, since the name can differ from the constant's own name.
 */
package aero.panasonic.inflight.services;

/**
 * The SDK's services, by the name each is initialised and requested under.
 */
public enum InFlightServices {
    SHELL_APP_V1_SERVICE("ShellAppV1"),
    SYSTEM_V1_SERVICE("SystemV1"),
    /**
     * Named "SystemServiceV1", not after the constant, so name() and getServiceName() differ here.
     */
    SYSTEM_SERVICE_INFO_V1_SERVICE("SystemServiceV1"),
    MEDIA_PLAYER_V1_SERVICE("MediaPlayerV1"),
    METADATA_V1_SERVICE("MetadataV1"),
    METADATA_V2_SERVICE("MetadataV2"),
    GND_METADATA_V1_SERVICE("GroundMetadataV1"),
    EXTV_METADATA_V1_SERVICE("ExtvMetadataV1"),
    FLIGHTDATA_V1_SERVICE("FlightDataV1"),
    FLIGHTDATA_V2_SERVICE("FlightDataV2"),
    PAY_PER_VIEW_V1_SERVICE("PayPerViewV1"),
    EX_CONNECT("ExConnect"),
    RECOMMENDATION_V1_SERVICE("RecommendationV1"),
    SURVEYS_SERVICE("Surveys"),
    CONTENT_DISCOVERY("ContentDiscovery"),
    CREW_CART_V1_SERVICE("CrewCartV1"),
    GLOBAL_CART_V1("GlobalCartV1"),
    /**
     * AdLoggerService sends its requests through the RequestQueue kept for this constant.
     */
    INTERNAL("Internal");

    private final String serviceName;

    InFlightServices(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
