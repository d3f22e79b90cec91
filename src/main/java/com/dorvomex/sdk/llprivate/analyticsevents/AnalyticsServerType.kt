package com.dorvomex.sdk.llprivate.analyticsevents

/**
 * Where analytics events go. NONE sends nothing; each other type names the environment whose
 * event hub configuration is fetched.
 */
enum class AnalyticsServerType(val environmentName: String) {
    NONE("none"),
    DEVELOPMENT("dev"),
    PRODUCTION("prod")
}
