/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): see FRAuth.
 */
package org.braledex.android.auth;

public class UserInfo {
    private final String sub;
    private final String name;
    private final String givenName;
    private final String familyName;

    public UserInfo(String sub, String name, String givenName, String familyName) {
        this.sub = sub;
        this.name = name;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getSub() { return sub; }

    public String getName() { return name; }

    public String getGivenName() { return givenName; }

    public String getFamilyName() { return familyName; }
}
