package aero.panasonic.inflight.services.advertisementlogger.request;

public class AdLoggerRequestConstants {

    /** Delimiter for obtaining parameters section from url */
    protected static final String PARAM_DELIMITER = "?";

    /** Separator for splitting parameters into key-value pairs */
    protected static final String PARAM_SEAPRATOR = "=";

    /** Character for grouping segments of a URL together */
    protected static final String PARAM_COMMA = ",";

    /** Delimiter for combining key-value pairs */
    protected static final String PARAM_COMBINE = "&";

    public static final String DATA = "data";
    public static final String ERROR = "error";
}
