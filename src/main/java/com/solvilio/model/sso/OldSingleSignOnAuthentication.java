/*
 * Carries SSO credentials whose session cookies are OkHttp Cookie objects, and converts them to a
 * SingleSignOnAuthentication, which stores the cookies as strings.
 */
package com.solvilio.model.sso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class OldSingleSignOnAuthentication {
    private Token ssoToken;
    private List<Cookie> sessionCookies;

    public OldSingleSignOnAuthentication(Token ssoToken, List<Cookie> sessionCookies) {
        this.ssoToken = ssoToken;
        this.sessionCookies = sessionCookies;
    }

    public SingleSignOnAuthentication toNewSingleSignOnAuthentication() {
        List<String> cookies = new ArrayList<>();
        // sessionCookies must be non-null. Each cookie becomes a string in list order, and the
        // token is passed on as the same object.
        for (Cookie cookie : sessionCookies) {
            cookies.add(SessionCookieManager.generateCookieString(cookie));
        }
        return new SingleSignOnAuthentication(ssoToken, cookies);
    }
}
