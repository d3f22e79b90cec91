/*
 * Gson-serializable snapshot of a journey node, with its fields renamed to the JSON keys
 * callbacks, authId, stage, header and description. Each callback is stored as its parsed JSON
 * content rather than as the callback object.
 */
package com.solvilio.braledex

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.braledex.android.auth.Node

data class FRNode(
    @SerializedName("callbacks")
    var frCallbacks: List<Map<String, Any>>,
    @SerializedName("authId")
    var authId: String,
    @SerializedName("stage")
    var stage: String?,
    @SerializedName("header")
    var pageHeader: String?,
    @SerializedName("description")
    var pageDescription: String?,
) {
    // Parses each callback's JSON content into a map, turning whole-number doubles into ints.
    constructor(node: Node) : this(
        node.callbacks.map {
            // fromJson returns null for empty or "null" content, so the !! throws there. The map
            // cast holds because convertDoublesToInts returns a Map when given one.
            convertDoublesToInts(
                Gson().fromJson<Map<String, Any>>(
                    it.content,
                    object : TypeToken<Map<String, Any>>() {}.type
                )!!
            ) as Map<String, Any>
        },
        node.authId,
        node.stage,
        node.header,
        node.description,
    )

}
