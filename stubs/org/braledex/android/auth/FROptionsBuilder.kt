/*
 * Stand-in for the sign-in SDK (org.braledex.android.auth, not served by any registry): the
 * options the app configures it with, built through the SDK's Kotlin builder calls.
 */
package org.braledex.android.auth

class ServerBuilder {
    var url: String? = null
    var realm: String? = null
    var cookieName: String? = null
    var timeout: Int = 30
}

class OAuthBuilder {
    var oauthClientId: String? = null
    var oauthRedirectUri: String? = null
    var oauthScope: String? = null
    var oauthThresholdSeconds: Long = 0
}

class UrlPathBuilder {
    var authenticateEndpoint: String? = null
    var authorizeEndpoint: String? = null
    var tokenEndpoint: String? = null
    var userinfoEndpoint: String? = null
    var revokeEndpoint: String? = null
}

class ServiceBuilder {
    var authServiceName: String? = null
    var registrationServiceName: String? = null
}

class FROptions(
    val server: ServerBuilder,
    val oauth: OAuthBuilder,
    val urlPath: UrlPathBuilder,
    val service: ServiceBuilder,
)

class FROptionsBuilder {
    private val server = ServerBuilder()
    private val oauth = OAuthBuilder()
    private val urlPath = UrlPathBuilder()
    private val service = ServiceBuilder()

    fun server(block: ServerBuilder.() -> Unit) = server.block()
    fun oauth(block: OAuthBuilder.() -> Unit) = oauth.block()
    fun urlPath(block: UrlPathBuilder.() -> Unit) = urlPath.block()
    fun service(block: ServiceBuilder.() -> Unit) = service.block()

    companion object {
        fun build(block: FROptionsBuilder.() -> Unit): FROptions =
            FROptionsBuilder().apply(block).run { FROptions(server, oauth, urlPath, service) }
    }
}
