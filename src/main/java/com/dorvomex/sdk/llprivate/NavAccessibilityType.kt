/*
 * Two navigation accessibility choices; the companion helper maps each to the other, so applying
 * it twice returns the input.
 */
package com.dorvomex.sdk.llprivate

enum class NavAccessibilityType {
    Accessible, Direct;

    companion object {
        fun getOppositeNavAccessibilityType(navAccessibilityType: NavAccessibilityType): NavAccessibilityType {
            return when (navAccessibilityType) {
                Accessible -> Direct
                Direct -> Accessible
            }
        }
    }
}
