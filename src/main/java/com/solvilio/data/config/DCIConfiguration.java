package com.solvilio.data.config;

import java.io.Serializable;

/**
 * Where digital check-in is: its web page and its API.
 */
public class DCIConfiguration implements Serializable {
    public String checkinUrl;
    public String checkinApiBaseUrl;

    public String getCheckinUrl() {
        return checkinUrl;
    }

    public String getCheckinApiBaseUrl() {
        return checkinApiBaseUrl;
    }
}
