/*
 * Whether a boarding pass is shown full screen or in the normal layout.
 */
package com.solvilio.views.checkin

enum class PassViewMode {
    FULLSCREEN,
    NORMAL
}
