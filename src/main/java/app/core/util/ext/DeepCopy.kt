package app.core.util.ext

import com.solvilio.data.json.Json

/** A copy that shares nothing with the original: a round trip through the app's JSON form. */
fun <T : Any> T.deepCopy(): T = Json.getGson().let { it.fromJson(it.toJson(this), this.javaClass) }
