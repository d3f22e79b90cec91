/*
 * Holds check-in settings: the mobile check-in URL, a language, and the mciSessionToken and
 * mciQuitToken values. All four start as null, have getters only, and are public fields, so they
 * can be set directly.
 */
package com.solvilio.data.config;

public class CheckInConfiguration {

    public String mobileCheckinUrl = null;
    public String language = null;
    public String mciSessionToken = null;
    public String mciQuitToken = null;

    public CheckInConfiguration() {
    }

    public String getLanguage() {
        return language;
    }

    public String getMciQuitToken() {
        return mciQuitToken;
    }

    public String getMciSessionToken() {
        return mciSessionToken;
    }

    public String getMobileCheckinUrl() {
        return mobileCheckinUrl;
    }
}
