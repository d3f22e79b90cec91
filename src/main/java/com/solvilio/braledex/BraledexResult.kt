/*
 * Wraps the outcome of one login step as a tagged value: loginType says which of sessionToken,
 * node or failure carries the payload. The secondary constructors set the tag and its payload
 * together, so callers using them cannot pair a tag with the wrong field.
 */
package com.solvilio.braledex

import com.google.gson.annotations.SerializedName
import org.braledex.android.auth.AccessToken
import org.braledex.android.auth.Node

/**
 * Result of a BraleDex login step. The payload matching [loginType] must be present.
 */
internal data class BraledexResult(
        @SerializedName("loginType") val loginType: FRLoginType,
        @SerializedName("sessionToken") val sessionToken: AccessToken? = null,
        @SerializedName("node") val node: FRNode? = null,
        @SerializedName("failure") val failure: FRFailure? = null,
) {
        constructor(
                sessionToken: AccessToken
        ) : this(FRLoginType.LoginSuccess, sessionToken = sessionToken)

        /**
         * The SDK node is stored wrapped in FRNode, not as the raw Node.
         */
        constructor(node: Node) : this(FRLoginType.LoginNewNode, node = FRNode(node))

        constructor(e: Throwable) : this(FRLoginType.LoginFailure, failure = createFailure(e))

        /**
         * Runs for every constructor call and throws IllegalArgumentException when the payload for
         * loginType is null; fields belonging to other login types are not checked, so they may
         * also be set.
         */
        init {
                when (loginType) {
                        FRLoginType.LoginSuccess -> requireNotNull(sessionToken) {
                                "User cannot be null for loginType: $loginType"
                        }
                        FRLoginType.LoginNewNode -> requireNotNull(node) {
                                "Node cannot be null for loginType: $loginType"
                        }
                        FRLoginType.LoginFailure -> requireNotNull(failure) {
                                "FRFailure instance cannot be null for loginType: $loginType"
                        }
                }
        }
}
