package com.solvilio.analytics;

public enum CustomLink {

    // freeform custom links
    DEFAULT_LINK_TRACK("linkTrack"),
    APP_ERROR("appError"),

    // internal campaign link
    ICID("internalCampaign"),

    // in-flight entertainment taps and search selections
    IFEC("ifecTap"),
    IFEC_SEARCH_SELECTION("ifecSearchSelection");

    private String name;

    /**
     * Instantiates a new CustomLink.
     *
     * @param aName the a name
     */
    CustomLink(String aName) {
        name = aName;
    }

    /**
     * Returns the CustomLink with the given name.
     *
     * @param aLinkName the a link name
     * @return the custom link
     */
    public static CustomLink customLinkForName(String aLinkName) {
        // Matches on the wire name such as "linkTrack", not the constant name. An unknown or null
        // name returns null rather than throwing.
        for (CustomLink customLink : values()) {
            if (customLink.name.equals(aLinkName)) {
                return customLink;
            }
        }

        return null;
    }

    /**
     * Get the name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }
}
