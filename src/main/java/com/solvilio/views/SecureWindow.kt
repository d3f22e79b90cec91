package com.solvilio.views

/**
 * NavInfo defaults to NOT_SECURE; ALWAYS_SECURE is the only other value.
 */
enum class SecureWindow {
  NOT_SECURE,
  ALWAYS_SECURE
}
