package com.solvilio.views

/**
 * NavInfo defaults to NOT_SECURE; ALWAYS_SECURE and SECURE_WHEN_SIGNED_IN are the others.
 */
enum class SecureWindow {
  NOT_SECURE,
  ALWAYS_SECURE,
  SECURE_WHEN_SIGNED_IN
}
