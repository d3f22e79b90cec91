/*
 * Holds a single hand-off token string, read and written through plain accessors.
 */
package com.solvilio.model;

public class HandOffToken {

    public String handOffToken;

    /**
     * Hand Off Token
     */
    public String getHandOffToken() {
        return handOffToken;
    }

    /**
     * Hand Off Token
     */
    public void setHandOffToken(String handOffToken) {
        this.handOffToken = handOffToken;
    }

}
