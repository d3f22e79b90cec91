/*
 * Bridges a Flutter app to the auth SDK. onMethodCall takes calls from the "braledex" and "shape"
 * method channels and hands them to plain or suspend handlers through the execute helper. Results
 * go back as JSON strings or maps. The journey in progress lives in currentNode. authenticate,
 * startAuthenticationJourney and next set it, and the setName, setChoice and setPassword handlers
 * fill in its callbacks before next submits it. initializeSdk must run first, because it starts
 * FRAuth, sets logging, stores versionName and registers interceptors. Session-token changes go to
 * the "braledex/tokens" event channel through dispatchUpdateTokenSink, which builds them on a
 * shared single-thread dispatcher and delivers them on the main thread.
 */
package com.solvilio.braledex

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.solvilio.braledex.interceptors.AppOriginHeaderRequestInterceptor
import com.solvilio.braledex.interceptors.ShapeHeaderRequestInterceptor
import com.solvilio.braledex.interceptors.ShapeHeaderResponseInterceptor
import com.solvilio.braledex.interceptors.SourceSysIfecRequestInterceptor
import com.solvilio.braledex.utils.CallbackOption
import com.solvilio.braledex.utils.ShapeUtils
import com.solvilio.braledex.utils.execute
import com.solvilio.braledex.utils.suspendForNode
import com.solvilio.braledex.utils.suspendForNodeOrValue
import com.solvilio.braledex.utils.suspendForValue
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.braledex.android.auth.AccessToken
import org.braledex.android.auth.Action
import org.braledex.android.auth.FRAuth
import org.braledex.android.auth.FRLifecycle
import org.braledex.android.auth.FRLifecycleListener
import org.braledex.android.auth.FRListener
import org.braledex.android.auth.FROptionsBuilder
import org.braledex.android.auth.FRRequestInterceptor
import org.braledex.android.auth.FRSession
import org.braledex.android.auth.FRUser
import org.braledex.android.auth.Logger
import org.braledex.android.auth.Node
import org.braledex.android.auth.NodeListener
import org.braledex.android.auth.OAuthBuilder
import org.braledex.android.auth.RequestInterceptorRegistry
import org.braledex.android.auth.ResponseInterceptorRegistry
import org.braledex.android.auth.SSOToken
import org.braledex.android.auth.ServerBuilder
import org.braledex.android.auth.ServiceBuilder
import org.braledex.android.auth.UrlPathBuilder
import org.braledex.android.auth.UserInfo
import org.braledex.android.auth.callback.Callback
import org.braledex.android.auth.callback.ChoiceCallback
import org.braledex.android.auth.callback.NameCallback
import org.braledex.android.auth.callback.PasswordCallback
import org.braledex.android.auth.exception.AlreadyAuthenticatedException
import java.util.concurrent.Executors

/**
 * Tag passed to every Logger call in this file.
 */
const val logTag = "BraleDex"

/**
 * Flattens an access token into a channel-friendly map. A null token yields an empty map rather
 * than null, so the Dart side receives {}. Expiration is sent as its time value, or null when
 * absent. A null scope becomes an empty list. The session token is reduced to its string value.
 */
private fun accessTokenToJson(accessToken: AccessToken?): Map<String, Any?> {
    Logger.debug(logTag, "Converting access token to json => is null = ${accessToken == null}")
    if (accessToken == null) {
        return emptyMap()
    } else {
        Logger.debug(
            logTag,
            "Converting access token"
        )
        return mapOf(
            Pair("value", accessToken.value),
            Pair("idToken", accessToken.idToken),
            Pair("expiration", accessToken.expiration?.time),
            Pair("isPersisted", accessToken.isPersisted),
            Pair("refreshToken", accessToken.refreshToken),
            Pair("scope", accessToken.scope?.toList() ?: emptyList<String>()),
            Pair("tokenType", accessToken.tokenType),
            Pair("ssoToken", accessToken.sessionToken?.value),
        )
    }
}

/**
 * Wraps the SSO token value under the single key "sso". A null token still produces the key, with
 * a null value, and dispatchUpdateTokenSink logs whether that entry is non-null.
 */
private fun tokensToJson(ssoToken: SSOToken?): Map<String, Any?> {
    return mapOf(
        Pair("sso", ssoToken?.value)
    )
}

/** BraledexPlugin */
class BraledexPlugin : FlutterPlugin, MethodCallHandler {

    private val mainThread = Handler(Looper.getMainLooper())
    private val gson = Gson()
    /**
     * The same instances of these interceptors are reused each time setupInterceptors runs; only
     * the shape request interceptor is rebuilt per call.
     */
    private val shapeResponseInterceptor = ShapeHeaderResponseInterceptor()
    private val appOriginInterceptor = AppOriginHeaderRequestInterceptor()
    private val sourceSysIfecRequestInterceptor = SourceSysIfecRequestInterceptor()

    /**
     * Node of the journey in progress. The set* handlers mutate its callbacks and next submits it.
     * Null means there is no journey, and requireNode then throws NoNode.
     */
    private var currentNode: Node? = null
    /**
     * Assigned in onAttachedToEngine. Any handler that reads applicationContext before attachment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var flutterPluginBinding: FlutterPluginBinding
    private lateinit var shapeChannel: MethodChannel
    private lateinit var braledexChannel: MethodChannel
    private var tokenEvents: EventChannel? = null

    /**
     * Non-null only while a Dart listener is subscribed. Token payloads dispatched while it is
     * null are built and then dropped.
     */
    private var tokenSink: EventSink? = null
    /**
     * Captured by initializeSdk and passed to the shape request interceptor and to
     * calculateHeaders. It stays null until initializeSdk has run.
     */
    private var versionName: String? = null
    /**
     * Per-instance flag that keeps repeated initializeSdk calls from stacking more lifecycle
     * listeners.
     */
    private var lifecycleListenerRegistered = false

    /**
     * Reads a required String argument. A missing or null key throws IllegalArgumentException with
     * no message.
     */
    private fun MethodCall.getValidatedArgument(key: String): String =
        argument(key) ?: throw IllegalArgumentException()


    /**
     * Starts FRAuth with options built from the call's "options" map and its "clientId". Both
     * casts throw if the key is missing or has another type. FRAuth.start runs on every call, so a
     * re-initialization applies the new options.
     */
    private fun applyConfig(call: MethodCall) {
        // A call without arguments falls back to an empty map, so the failure surfaces at the
        // casts below rather than here.
        val arguments = call.arguments<Map<*, *>>() ?: emptyMap<String, Any>()
        val options = arguments["options"] as Map<*, *>
        val clientId = arguments["clientId"] as String
        FRAuth.start(
            flutterPluginBinding.applicationContext,
            FROptionsBuilder.build { applyOptionsConfig(options, clientId, this) }
        )

        Logger.debug(logTag, SDK_INITIALIZED_MESSAGE)

        // The listener is added only the first time. Without this check, each re-initialization
        // would add another listener and every logout or token change would push duplicate events.
        if (lifecycleListenerRegistered) return
        lifecycleListenerRegistered = true
        FRLifecycle.registerFRLifeCycleListener(object : FRLifecycleListener {
            override fun onLogout() {
                // Logout re-reads the current session when it builds the payload.
                dispatchUpdateTokenSink()
            }

            override fun onCookiesUpdated(cookies: MutableCollection<String>?) {}

            override fun onSSOTokenUpdated(token: SSOToken?) {
                // Forwards the token the SDK reports, instead of re-reading the session.
                dispatchUpdateTokenSink(token)
            }
        })
    }

    /**
     * Runs the named tree through FRSession. If the server answers with a node, that node becomes
     * currentNode and is returned as a NodeDto. A finished session returns null and leaves
     * currentNode as it was. Missing arguments throw MissingParameters, and a missing "tree" fails
     * the cast.
     */
    suspend fun authenticate(call: MethodCall): NodeDto? {
        val arguments = call.arguments<Map<*, *>>() ?: throw PluginException.MissingParameters()
        val tree = arguments["tree"] as String
        val context = flutterPluginBinding.applicationContext

        val result =
            suspendForNodeOrValue { callback: NodeListener<FRSession> ->
                FRSession.authenticate(
                    context,
                    tree,
                    callback
                )
            }
        return when (result) {
            is CallbackOption.Callback -> {
                NodeDto(result.node.stage, result.node.callbacks).also {
                    currentNode = result.node
                }
            }

            is CallbackOption.Value -> null
        }

    }

    /**
     * With no signed-in user it returns null without a token request, but still pushes a token
     * update so the Dart stream sees the current session state. Otherwise it waits for
     * getAccessToken and then pushes an update before returning the token.
     */
    suspend fun getAuthHeader(): AccessToken? {
        val user = FRUser.getCurrentUser()
        if (user == null) {
            dispatchUpdateTokenSink()
            return null
        }
        Logger.debug(logTag, "getAuthHeader - user is valid")
        val accessToken = suspendForValue<AccessToken> { callback: FRListener<AccessToken> ->
            user.getAccessToken(callback)
        }
        dispatchUpdateTokenSink()

        return accessToken
    }

    /** Looks up a callback of the given type and id on the current node. */
    private inline fun <reified T : Callback> getCallback(id: Int): T =
        requireNode().callbacks.firstOrNull { it is T && it.get_id() == id } as? T
            ?: throw PluginException.NoCallback(T::class.java)

    private fun getNodeDetailsAndHandleResult(result: MethodChannel.Result) {
        currentNode?.let {
            try {
                val nodeDto = FRNode(it)
                result.success(gson.toJson(nodeDto))
            } catch (e: Exception) {
                result.error("500", JSON_CONVERSION_ERROR_MESSAGE, e.message)
            }
        } ?: result.error("400", NO_NODE_PRESENT_MESSAGE, null)

    }

    /**
     * Returns the raw session token string. The State message tells apart a missing session and a
     * session that has no token.
     */
    fun getSessionCookie(): String {
        val currentSession =
            FRSession.getCurrentSession() ?: throw PluginException.State("currentSession does not exist.")
        return currentSession.sessionToken?.value
            ?: throw PluginException.State("sessionToken does not exist.")
    }

    /**
     * Requires a signed-in user, else throws Unauthenticated, and then suspends until the
     * user-info request completes.
     */
    suspend fun getUserInfo(): UserInfo {
        val user = FRUser.getCurrentUser() ?: throw PluginException.Unauthenticated()

        return suspendForValue<UserInfo> { callback: FRListener<UserInfo> ->
            user.getUserInfo(callback)
        }
    }

    /**
     * The order matters here. Logging is set first, so later init steps log at the requested
     * level. The required environment is checked before anything is started. versionName is stored
     * before setupInterceptors reads it. ShapeUtils needs an Application, so the application
     * context is cast.
     */
    fun initializeSdk(call: MethodCall) {
        val arguments = call.arguments<Map<*, *>>() ?: emptyMap<String, Any>()
        val options = arguments["options"] as Map<*, *>
        val clientId = arguments["clientId"] as String
        val logLevel = call.argument<String>("logLevel")
        // A missing or unknown level turns logging off. "network" shares INFO with "info", and
        // both "verbose" and "all" map to DEBUG.
        Logger.set(
            when (logLevel) {
                "info" -> Logger.Level.INFO
                "error" -> Logger.Level.ERROR
                "network" -> Logger.Level.INFO
                "warning" -> Logger.Level.WARN
                "verbose" -> Logger.Level.DEBUG
                "all" -> Logger.Level.DEBUG
                else -> Logger.Level.NONE
            }
        )

        val context = flutterPluginBinding.applicationContext
        val environment = call.argument<String>("environment")
            ?: throw PluginException.State("Environment must not be null")
        versionName = call.argument<String>("versionName")
        ShapeUtils.initializeApiGuard(context as Application, environment)

        applyConfig(call)
        setupInterceptors()
    }

    /**
     * Drops the in-progress node before logging out the current user, if one exists. With no user,
     * only the node is cleared.
     */
    fun logout() {
        currentNode = null
        FRUser.getCurrentUser()?.logout()
    }

    /**
     * Submits the current node with its filled-in callbacks; it throws NoNode when none exists. A
     * returned node replaces currentNode and is returned. Completion returns null and keeps the
     * submitted node as currentNode.
     */
    suspend fun next(): Node? {
        val context = flutterPluginBinding.applicationContext

        val result =
            suspendForNodeOrValue { callback: NodeListener<FRUser> ->
                requireNode().next(
                    context,
                    callback
                )
            }

        when (result) {
            is CallbackOption.Callback -> {
                currentNode = result.node
                return currentNode
            }

            is CallbackOption.Value -> return null
        }
    }

    /**
     * Builds the request chain in the order app-origin, shape headers, then Interceptor(). An
     * optional extra interceptor is inserted at index 0 so that it runs first. The shape request
     * interceptor is constructed here, so it sees the versionName current at this call.
     */
    private fun setupInterceptors(interceptor: FRRequestInterceptor<Action>? = null) {
        val shapeInterceptor = ShapeHeaderRequestInterceptor(versionName)
        val interceptors: MutableList<FRRequestInterceptor<*>> =
            mutableListOf(
                appOriginInterceptor,
                shapeInterceptor,
                Interceptor()
            )
        interceptor?.let { interceptors.add(0, it) }
        RequestInterceptorRegistry.getInstance().register(*interceptors.toTypedArray())
        ResponseInterceptorRegistry.getInstance().register(shapeResponseInterceptor)
    }

    /**
     * Logs in with the default flow. An AlreadyAuthenticatedException is rethrown wrapped as
     * PluginException.AlreadyAuthenticated, and any other failure is rethrown unchanged. Only a
     * successful first node becomes currentNode. The final Result expression either yields the
     * NodeDto or rethrows the original exception.
     */
    suspend fun startAuthenticationJourney(): NodeDto {
        val context = flutterPluginBinding.applicationContext
        val result = suspendForNode { callback: NodeListener<FRUser> ->
            FRUser.login(
                context,
                callback
            )
        }

        val exception = result.exceptionOrNull()
        if (exception is AlreadyAuthenticatedException) {
            throw PluginException.AlreadyAuthenticated(exception)
        }

        if (result.isSuccess) {
            currentNode = result.getOrNull()
        }

        return if (result.isSuccess) {
            result.getOrThrow().let {
                Result.success(NodeDto(it.stage, it.callbacks))
            }
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }.getOrThrow()
    }

    fun terminateAuthJourney() {
        currentNode = null
    }

    private fun toJson(userinfo: UserInfo): Map<String, Any?> {
        return mapOf(
            "family_name" to userinfo.familyName,
            "given_name" to userinfo.givenName,
            "sub" to userinfo.sub,
            "name" to userinfo.name,
        )
    }

    private fun toMap(userInfo: UserInfo): Map<String, Any> =
        mapOf(
            "family_name" to userInfo.familyName,
            "given_name" to userInfo.givenName,
            "sub" to userInfo.sub,
            "name" to userInfo.name,
        )

    /**
     * Runs a login with the given username and password to learn the user's subject, then logs
     * that user out again. The first node must carry both a NameCallback and a PasswordCallback,
     * and a single submit must finish the journey. A missing username or password throws
     * IllegalArgumentException. currentNode is never read or changed.
     */
    suspend fun validateCredentials(call: MethodCall): String {
        val context = flutterPluginBinding.applicationContext
        val node: Node = suspendForNode { callback: NodeListener<FRUser> ->
            FRUser.login(
                context,
                callback
            )
        }.getOrThrow()
        val nameCallback = node.getCallback(NameCallback::class.java)
            ?: throw IllegalStateException("No name callback. Stage: ${node.stage}")
        val passwordCallback = node.getCallback(PasswordCallback::class.java)
            ?: throw IllegalStateException("No password callback. Stage: ${node.stage}")

        nameCallback.name = call.getValidatedArgument("username")
        passwordCallback.setPassword(call.getValidatedArgument("password").toCharArray())

        val result = suspendForNodeOrValue { callback: NodeListener<FRUser> ->
            node.next(
                context,
                callback
            )
        }
        // The Callback branch throws, so the cast after this block only sees a Value result, whose
        // user is logged out before the method returns. If the user-info lookup fails, the subject
        // becomes an empty string.
        val subject = when (result) {
            is CallbackOption.Callback -> {
                throw IllegalStateException("Failed to sign in within a single stage. Current stage: ${result.node.stage}.")
            }

            is CallbackOption.Value -> runCatching {
                val user = result.value as FRUser
                val userinfo = suspendForValue<UserInfo> { callback: FRListener<UserInfo> ->
                    user.getUserInfo(callback)
                }
                userinfo.sub
            }.getOrDefault("")
        }

        ((result as CallbackOption.Value).value as FRUser).logout()
        Logger.info(logTag, "Credentials have been validated.")
        return subject
    }

    /**
     * The "braledex" channel handles calls on the platform thread, while "shape" uses a background
     * task queue that keeps its header work off the main thread. Both channels route to
     * onMethodCall, so method names are shared across them.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
        braledexChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "braledex")
        braledexChannel.setMethodCallHandler(this)
        val backgroundTaskQueue = flutterPluginBinding.binaryMessenger.makeBackgroundTaskQueue()

        shapeChannel = MethodChannel(
            flutterPluginBinding.flutterEngine.dartExecutor,
            "shape",
            StandardMethodCodec.INSTANCE,
            backgroundTaskQueue
        )
        shapeChannel.setMethodCallHandler(this)

        tokenEvents = EventChannel(flutterPluginBinding.binaryMessenger, "braledex/tokens").also {
            it.setStreamHandler(object : EventChannel.StreamHandler {
                override fun onCancel(arguments: Any?) {
                    // Later dispatches become no-ops until a new listener subscribes.
                    tokenSink = null
                }

                override fun onListen(arguments: Any?, sink: EventSink?) {
                    // A null sink returns early and leaves the previous tokenSink untouched.
                    // Otherwise the new listener immediately receives the current token.
                    tokenSink = sink ?: return
                    dispatchUpdateTokenSink()
                }
            })
        }
    }

    /**
     * Unhooks the two method channels and the event stream, then closes the shared dispatcher.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        braledexChannel.setMethodCallHandler(null)
        shapeChannel.setMethodCallHandler(null)
        tokenEvents?.setStreamHandler(null)

        // Clearing the instance under the same lock the getter uses means the next read of
        // braledexDispatcher builds a fresh executor instead of handing out the closed one.
        synchronized(Companion) {
            braledexDispatcherInstance.also {
                braledexDispatcherInstance = null
            }?.also { it.close() }
        }
    }

    /**
     * Handles and forwards all the invocation across both method channels available in this plugin.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Logger.debug(logTag, "Calling method ${call.method}")
        // Handlers with a mapper reply with the mapped value. "next" maps a null node to a null
        // reply, and "initializeSdk" replies with the initialized message.
        when (call.method) {
            "setName" -> result.execute(call, ::setName)
            "setChoice" -> result.execute(call, ::setChoice)
            "setPassword" -> result.execute(call, ::setPassword)
            "startAuthenticationJourney" -> result.execute(::startAuthenticationJourney) { nodeDto ->
                nodeDto.toJson(gson)
            }

            "validateCredentials" -> result.execute(call, ::validateCredentials)
            "getUserInfo" -> result.execute(::getUserInfo) { userInfo ->
                gson.toJson(toJson(userInfo))
            }

            "refreshToken" -> result.execute(::refreshToken)
            "getAuthHeader" -> result.execute(::getAuthHeader) { accessTokenToJson(it) }
            "getSessionCookie" -> result.execute(::getSessionCookie)
            "next" -> result.execute(::next) { node ->
                node?.let { NodeDto(it.stage, it.callbacks).toJson(gson) }
            }
            "initializeSdk" -> result.execute(call, ::initializeSdk) { SDK_INITIALIZED_MESSAGE }
            "authenticate" -> result.execute(call, ::authenticate) { nodeDto ->
                nodeDto?.toJson(gson)
            }

            "logout" -> result.execute(::logout)
            "terminateAuthJourney" -> result.execute(::terminateAuthJourney)
            "updateTokenSink" -> result.execute(::dispatchUpdateTokenSink) { true }
            "consumeHeaders" -> {
                // These two branches hand the raw result to ShapeUtils, which is left to send the
                // reply.
                val headers = call.argument<Map<String, String>>("headers")
                ShapeUtils.consumeHeaders(headers, result)
            }

            "calculateHeaders" -> {
                val method = call.argument<String>("method")
                val uri = call.argument<String>("uri")
                val headers = call.argument<Map<String, String>>("headers")
                // Uses the stored versionName, which is null if initializeSdk has not run.
                ShapeUtils.calculateHeaders(method, uri, headers, versionName, result)
            }

            else -> result.notImplemented()
        }
    }

    @Throws(PluginException.NoNode::class)
    fun requireNode(): Node =
        currentNode ?: throw PluginException.NoNode()


    private fun dispatchUpdateTokenSink(ssoToken: SSOToken? = null) {
        // Builds the token payload on the plugin's dispatcher and pushes it into the sink
        // on the main thread.
        CoroutineScope(braledexDispatcher).launch {
            // An explicit token takes precedence. Without one, the payload reports whatever
            // session exists when the coroutine runs, not when the call was made.
            val tokenJson = tokensToJson(ssoToken ?: FRSession.getCurrentSession()?.sessionToken)
            Logger.debug(logTag, "updating token sink, has token = ${tokenJson["sso"] != null}")

            // Event sinks must be called on the main thread. tokenSink is read only after this
            // switch, so a listener cancelled in the meantime receives nothing.
            withContext(Dispatchers.Main) {
                tokenSink?.success(tokenJson)
            }
        }
    }

    /**
     * Finds the ChoiceCallback with this id on the current node and sets its selected index. Both
     * id and value arrive as Ints. No match throws NoCallback, and no node throws NoNode.
     */
    fun setChoice(call: MethodCall) {

        val arguments = call.arguments as Map<*, *>

        val id = arguments["id"] as Int
        val value = arguments["value"] as Int
        val callback = requireNode().callbacks.firstOrNull { it is ChoiceCallback && it.get_id() == id }
            ?.let { it as ChoiceCallback }
            ?: throw PluginException.NoCallback(ChoiceCallback::class.java)
        callback.selectedIndex = value
    }

    /**
     * Same lookup as setChoice for a NameCallback, setting its name text.
     */
    fun setName(call: MethodCall) {
        val arguments = call.arguments as Map<*, *>
        val id = arguments["id"] as Int
        val value = arguments["value"] as String

        val callback = requireNode().callbacks.firstOrNull { it is NameCallback && it.get_id() == id }
            ?.let { it as NameCallback }
            ?: throw PluginException.NoCallback(NameCallback::class.java)
        callback.name = value

    }

    /**
     * Same lookup for a PasswordCallback; the password string is handed over as a char array.
     */
    fun setPassword(call: MethodCall) {
        val arguments = call.arguments as Map<*, *>
        val id = arguments["id"] as Int
        val value = arguments["value"] as String

        val callback = requireNode().callbacks.firstOrNull { it is PasswordCallback && it.get_id() == id }
            ?.let { it as PasswordCallback }
            ?: throw PluginException.NoCallback(PasswordCallback::class.java)

        callback.setPassword(value.toCharArray())
    }

    /**
     * Does nothing when no user is signed in. Otherwise it waits for the refresh, discards the
     * returned token and pushes the session token to the stream.
     */
    suspend fun refreshToken() {
        val user = FRUser.getCurrentUser() ?: return
        suspendForValue<AccessToken> { callback: FRListener<AccessToken> -> user.refresh(callback) }
        dispatchUpdateTokenSink()
    }

    private fun refreshAccessToken(result: MethodChannel.Result) {
        val user = FRUser.getCurrentUser()
        if (user == null) {
            result.success(null)
            return
        }
        user.refresh(object : FRListener<AccessToken> {
            override fun onSuccess(token: AccessToken) {
                result.success(null)
            }

            override fun onException(exception: Exception) {
                result.error("500", exception.message, null)
            }
        })
    }

    companion object {
        /**
         * Shared by all plugin instances. braledexDispatcher creates it lazily, and
         * onDetachedFromEngine nulls it.
         */
        private var braledexDispatcherInstance: ExecutorCoroutineDispatcher? = null
        private const val JSON_CONVERSION_ERROR_MESSAGE = "Error while serializing object to JSON"
        private const val NO_NODE_PRESENT_MESSAGE = "No node present"
        private const val SDK_INITIALIZED_MESSAGE = "BraleDex SDK is initialized"

        /**
         * Returns the existing dispatcher or creates one under the companion lock. Because it has
         * one thread, token dispatches run one at a time.
         */
        val braledexDispatcher: CoroutineDispatcher
            get() = synchronized(this) {
                braledexDispatcherInstance ?: Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                    .also {
                        braledexDispatcherInstance = it
                    }
            }

        /**
         * Fills the four builder sections from the Dart options map. Every key read below is
         * required except registrationServiceName, and a missing or mistyped key throws while the
         * options are built.
         */
        private fun applyOptionsConfig(
            options: Map<*, *>,
            clientId: String,
            builder: FROptionsBuilder
        ) {
            builder.server { applyServerConfig(options, this) }
            builder.oauth { applyOAuthConfig(clientId, options, this) }
            builder.urlPath { applyUrlPathConfig(options, this) }
            builder.service { applyServiceConfig(options, this) }
        }

        private fun applyServerConfig(options: Map<*, *>, builder: ServerBuilder) {
            builder.url = options["serverUrl"] as String
            builder.realm = options["realm"] as String
            builder.cookieName = options["cookieName"] as String
            // Numbers go through Number because the standard codec can deliver a Dart int as
            // Integer or Long. For example, 30 arrives as Integer 30 and is set as 30.
            builder.timeout = (options["timeout"] as Number).toInt()
        }

        private fun applyOAuthConfig(
            clientId: String,
            options: Map<*, *>,
            oauthBuilder: OAuthBuilder
        ) {
            oauthBuilder.oauthClientId = clientId
            oauthBuilder.oauthRedirectUri = options["oauthRedirectUri"] as String
            oauthBuilder.oauthScope = options["oauthScope"] as String
            oauthBuilder.oauthThresholdSeconds = (options["oauthThresholdSeconds"] as Number).toLong()
        }

        private fun applyUrlPathConfig(options: Map<*, *>, urlBuilder: UrlPathBuilder) {
            urlBuilder.authenticateEndpoint = options["authenticateEndpoint"] as String
            urlBuilder.authorizeEndpoint = options["authorizeEndpoint"] as String
            urlBuilder.tokenEndpoint = options["tokenEndpoint"] as String
            urlBuilder.userinfoEndpoint = options["userinfoEndpoint"] as String
            urlBuilder.revokeEndpoint = options["revokeEndpoint"] as String
        }

        private fun applyServiceConfig(options: Map<*, *>, serviceBuilder: ServiceBuilder) {
            serviceBuilder.authServiceName = options["authServiceName"] as String

            // When the key is absent, the builder's registrationServiceName is left untouched.
            val registrationServiceName = options["registrationServiceName"] as String?
            registrationServiceName?.let {
                serviceBuilder.registrationServiceName = it
            }
        }
    }
}
