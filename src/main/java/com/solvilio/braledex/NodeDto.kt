/*
 * Holds one authentication stage with its SDK callbacks and flattens it into plain maps for Gson,
 * so the JSON carries only chosen fields per callback kind rather than each callback object's own
 * field layout.
 */
package com.solvilio.braledex

import com.google.gson.Gson
import org.braledex.android.auth.callback.AbstractPromptCallback
import org.braledex.android.auth.callback.Callback
import org.braledex.android.auth.callback.ChoiceCallback
import org.braledex.android.auth.callback.MetadataCallback
import org.braledex.android.auth.callback.TextOutputCallback

/**
 * Callbacks stay SDK objects here; only toJson reduces them to the fields it lists.
 */
data class NodeDto(
    val stage: String,
    val callbacks: List<Callback>,
) {
    /**
     * Serializes the node to JSON, writing each callback's `type` and `id` together with the
     * fields specific to its callback kind.
     */
    internal fun toJson(gson: Gson): String = gson.toJson(
        mapOf(
            "stage" to stage,
            "callbacks" to callbacks.map {
                // The when branches are tried in order, so ChoiceCallback gets its choice fields
                // even if it is also a prompt callback, and kinds matching no branch get only type
                // and id; MetadataCallback's value is written as its toString text, so it arrives
                // as a JSON string, not a nested object.
                mapOf(
                    "type" to it.type,
                    "id" to it._id,
                    *when (it) {
                        is ChoiceCallback -> arrayOf(
                            "prompt" to it.prompt,
                            "choices" to it.choices,
                            "defaultChoice" to it.defaultChoice,
                        )

                        is AbstractPromptCallback -> arrayOf(
                            "prompt" to it.prompt,
                        )

                        is MetadataCallback -> arrayOf(
                            "value" to it.value.toString(),
                        )

                        is TextOutputCallback -> arrayOf(
                            "message" to it.message,
                            "messageType" to it.messageType,
                        )

                        else -> arrayOf()
                    },
                )
            },
        ),
    )
}
