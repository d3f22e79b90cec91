/*
 * Enumerates five sign-in context constants, with no fields or behavior.
 */
package com.solvilio.analytics;

public enum SignInContext {
    CMP,
    BOTTOM_NAV,
    DRAWER,
    DEEP_LINK,
    EXPIRY
}
