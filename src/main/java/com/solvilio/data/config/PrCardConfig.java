/*
 * Holds the list of issuing country codes; the getter and setter pass the list reference through
 * without copying.
 */
package com.solvilio.data.config;

import java.util.List;

public final class PrCardConfig {

    public List<String> issuingCountryCodes;

    public final List<String> getIssuingCountryCodes() {
        return this.issuingCountryCodes;
    }

    public final void setIssuingCountryCodes(List<String> list) {
        this.issuingCountryCodes = list;
    }
}
