package com.solvilio.analytics;

/**
 * This enum models the Analytics Sites, each with the tag prefix used to compose
 * the Analytics call.
 */
public enum AnalyticsSite {

    SCREENLOAD("mobile-app"),
    CUSTOMLINK("mapp"),
    IFEC("ifec"),
    ICID("app"),
    NB_SCREENLOAD("native-booking"),
    NB_CUSTOMLINK("nbook");

    /**
     * Fixed per constant. For example, SCREENLOAD yields mobile-app and NB_CUSTOMLINK yields
     * nbook.
     */
    private String tagPrefix;

    private AnalyticsSite(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }

    /**
     * The site with the given tag prefix, such as "mapp"; null when none has it.
     */
    public static AnalyticsSite analyticsSiteForTagPrefix(String tagPrefix) {
        for (AnalyticsSite site : values()) {
            if (site.tagPrefix.equals(tagPrefix)) {
                return site;
            }
        }
        return null;
    }

}
