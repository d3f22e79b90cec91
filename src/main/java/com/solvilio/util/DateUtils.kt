package com.solvilio.util

/**
 * Declares no members, so instances hold no state or behaviour.
 */
class DateUtils
