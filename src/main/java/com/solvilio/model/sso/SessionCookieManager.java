/*
 * Turns OkHttp cookies into Set-Cookie style strings and back, and reads the cookies a response
 * sets. This lets cookies be kept as text and rebuilt against a domain later. getCookies can also
 * drop cookies marked Secure. Every method is static, and they share no state.
 */
package com.solvilio.model.sso;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class SessionCookieManager {

    /**
     * Builds a cookie string. With useCapitals the attribute names are capitalized and the
     * domain gets a leading period; otherwise attribute names are lower case.
     */
    public static String generateCookieString(final Cookie cookie, final boolean useCapitals) {
        StringBuilder result = new StringBuilder();
        result.append(cookie.name()).append('=').append(cookie.value());

        if (cookie.persistent()) {
            // A persistent cookie whose expiry is Long.MIN_VALUE is written as Max-Age=0 instead
            // of an Expires date.
            if (cookie.expiresAt() == Long.MIN_VALUE) {
                result.append(useCapitals ? "; Max-Age=0" : "; max-age=0");
            } else {
                result.append(useCapitals ? "; Expires=" : "; expires=");
                // A new formatter is made on each call because SimpleDateFormat keeps mutable
                // state. The US locale and GMT zone keep the day and month names in English and
                // the time in GMT whatever the device settings.
                DateFormat expiresFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                expiresFormat.setLenient(false);
                expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                result.append(expiresFormat.format(new Date(cookie.expiresAt())));
            }
        }

        if (!cookie.hostOnly()) {
            result.append(useCapitals ? "; Domain=" : "; domain=");
            // Only the capitalised form adds a leading period, so domain d becomes ".d"; the
            // lower-case form writes d bare.
            if (useCapitals) result.append(".");
            result.append(cookie.domain());
        }

        result.append(useCapitals ? "; Path=" : "; path=").append(cookie.path());

        if (cookie.secure()) {
            result.append(useCapitals ? "; Secure" : "; secure");
        }

        if (cookie.httpOnly()) {
            result.append(useCapitals ? "; HTTPOnly" : "; httponly");
        }

        return result.toString();
    }

    /**
     * Defaults to the capitalised attribute names.
     */
    public static String generateCookieString(final Cookie cookie) {
        return generateCookieString(cookie, true);
    }

    public static Cookie fromCookieString(String cookieString, String domain) {
        return Cookie.parse(HttpUrl.get(domain + "/"), cookieString);
    }

    /** The cookies that the response sets, as its request's URL scopes them. */
    public static List<Cookie> extractCookiesFromResponse(Response response) {
        return Cookie.parseAll(response.request().url(), response.headers());
    }

    // Returns a list of cookies, filtering out the secure ones only if includeSecureCookies is false
    @NonNull
    public static List<Cookie> getCookies(@NonNull final List<Cookie> cookiesToFilter, boolean includeSecureCookies) {
        // With secure cookies included, the input list itself is returned, not a new one.
        if (includeSecureCookies) return cookiesToFilter;

        List<Cookie> listOfCookies = new ArrayList<>();
        // Otherwise builds a new list in the same order; an empty input gives an empty list.
        for(Cookie cookie : cookiesToFilter) {
            if (!cookie.secure()) {
                listOfCookies.add(cookie);
            }
        }
        return listOfCookies;
    }
}
