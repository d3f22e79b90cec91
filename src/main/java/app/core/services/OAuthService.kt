package app.core.services

import app.common.auth.store.AuthStoreKeys
import app.common.services.ApiSession
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.sso.SessionCookieManager
import com.solvilio.model.sso.SingleSignOnAuthentication
import io.reactivex.Observable
import okhttp3.Cookie

/**
 * The signed-in member's single sign-on for web pages, from the session store: the credentials saved at
 * sign-in and the WebSEAL session cookies that the member's services set since.
 */
class OAuthService private constructor() {

    /** The session's single sign-on credentials; UnauthorizedException when none valid are kept. */
    fun singleSignOn(): Observable<SingleSignOnAuthentication> = Observable.fromCallable {
        ApiSession.getSingleSignOnAuthentication(AuthStoreKeys.SSO_AUTH)?.takeIf { it.isValid } ?: throw UnauthorizedException()
    }

    /** The session's WebSEAL cookies, as the host of the member's services set them. */
    fun authToken(): Observable<List<Cookie>> = singleSignOn().map { credentials ->
        val host = ConfigurationManager.getInstance().apiAccessConfiguration.websealApiConfigItem.baseUrl.trimEnd('/')
        credentials.sessionCookies.mapNotNull { SessionCookieManager.fromCookieString(it, host) }
    }

    companion object {
        private val instance = OAuthService()

        @JvmStatic
        fun getInstance() = instance
    }
}
