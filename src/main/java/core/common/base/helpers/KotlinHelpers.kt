package core.common.base.helpers

import android.app.Activity
import com.solvilio.data.config.ConfigurationManager

/**
 * The configuration lookups that the screens make with Kotlin's null checks spelt out: each text
 * names the expression that must not be null.
 */
object KotlinHelpers {
    /** The configured URL of [key], for [activity]. */
    @JvmStatic
    fun requireConfigString(activity: Activity?, activityExpression: String, key: String, urlExpression: String): String {
        checkNotNull(activity) { "$activityExpression must not be null" }
        return checkNotNull(ConfigurationManager.getInstance().getConfiguredUrl(key)) { "$urlExpression must not be null" }
    }
}
