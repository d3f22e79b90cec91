package com.dorvomex.sdk.llpublic

/** Where a route asked for through the public API starts or ends. */
sealed class LLNavigationPoint

class LLNavigationPointForPOI(val poiID: String) : LLNavigationPoint()

/** The public name of the accessibility types (Accessible avoids stairs and escalators). */
typealias LLNavAccessibilityType = com.dorvomex.sdk.llprivate.NavAccessibilityType
