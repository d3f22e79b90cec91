package com.dorvomex.sdk.llprivate

/** What a POI's link leads to. */
enum class LinkType { GRAB, PRIMARY, MENU, SHOP }
