/*
 * Immutable set of four optional service URLs for a trip, with hasServices reporting whether any
 * of them is present.
 */
package com.solvilio.model.trip;

public final class ManageTripServiceInfo {
    public final String cancelUrl;
    public final String changeUrl;
    public final String manageGuestsUrl;
    public final String manageSeatsUrl;

    /**
     * manageSeatsUrl comes before manageGuestsUrl here, the reverse of the field order.
     */
    public ManageTripServiceInfo(String cancelUrl, String changeUrl, String manageSeatsUrl, String manageGuestsUrl) {
        this.cancelUrl = cancelUrl;
        this.changeUrl = changeUrl;
        this.manageSeatsUrl = manageSeatsUrl;
        this.manageGuestsUrl = manageGuestsUrl;
    }

    public final String getCancelUrl() {
        return this.cancelUrl;
    }

    public final String getChangeUrl() {
        return this.changeUrl;
    }

    public final String getManageGuestsUrl() {
        return this.manageGuestsUrl;
    }

    public final String getManageSeatsUrl() {
        return this.manageSeatsUrl;
    }

    public final boolean hasServices() {
        // False only when all four URLs are null; an empty string counts as present.
        return (this.cancelUrl == null && this.changeUrl == null && this.manageSeatsUrl == null && this.manageGuestsUrl == null) ? false : true;
    }
}
