/*
 * An OkHttp interceptor that passes each request through unchanged and inspects the response. When
 * the response has Set-Cookie headers and a valid single sign-on record is stored under
 * AuthStoreKeys.SSO_AUTH, it saves a new record holding the stored SSO token and the cookies from
 * this response. The response itself is always returned as received.
 */
package com.solvilio.api;

import com.solvilio.model.sso.OldSingleSignOnAuthentication;
import com.solvilio.model.sso.SessionCookieManager;
import com.solvilio.model.sso.SingleSignOnAuthentication;

import app.common.auth.store.AuthStoreKeys;
import app.common.services.ApiSession;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class WebSEALCookiesInterceptor implements Interceptor {

    public WebSEALCookiesInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Cookies come from the response, so this step runs after the network call.
        Response response = chain.proceed(request);
        // Save session cookies when the response sets any and a valid SSO login exists.
        List<String> headers = response.headers("Set-Cookie");
        if (!headers.isEmpty()) {
            List<Cookie> cookies = SessionCookieManager.extractCookiesFromResponse(response);
            SingleSignOnAuthentication savedCredentials = ApiSession.getSingleSignOnAuthentication(AuthStoreKeys.SSO_AUTH);
            if (savedCredentials != null && savedCredentials.isValid()) {
                // The new record takes the saved token and only this response's cookies, then goes
                // through the old type's conversion before it is saved.
                SingleSignOnAuthentication credentialsToSave = new OldSingleSignOnAuthentication(savedCredentials.getSsoToken(), cookies).toNewSingleSignOnAuthentication();
                ApiSession.ssoStore.save(credentialsToSave);
            }
        }
        return response;
    }
}
