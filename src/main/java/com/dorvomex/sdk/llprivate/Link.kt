/*
 * Holds a link's type, target url and an optional display label.
 */
package com.dorvomex.sdk.llprivate

data class Link(
    val type: LinkType,
    val url: String,
    val label: String?
)
