/*
 * A single tier benefit made of a content type, display text and a URL display string, built
 * either empty and filled by setters or all at once by the three-argument constructor.
 */
package com.solvilio.model.profile;

public final class TierBenefit {

    public String contentType;

    public String contentDisplay;

    public String URLDisplay;

    public final String getContentType() {
        return contentType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final String getContentDisplay() {
        return contentDisplay;
    }

    public final void setContentDisplay(String contentDisplay) {
        this.contentDisplay = contentDisplay;
    }

    public final String getURLDisplay() {
        return URLDisplay;
    }

    public final void setURLDisplay(String URLDisplay) {
        this.URLDisplay = URLDisplay;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public TierBenefit() {
        super();
    }

    /**
     * Arguments are stored as given, in the order content type, content display, URL display, with
     * no checks.
     */
    public TierBenefit(String contentType, String contentDisplay, String URLDisplay) {
        this.contentType = contentType;

        this.contentDisplay = contentDisplay;

        this.URLDisplay = URLDisplay;
    }
}
