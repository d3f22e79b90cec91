/*
 * Per-screen navigation settings; by default the bottom bar shows only when a nonzero bottom-nav
 * item is selected.
 */
package com.solvilio.views

data class NavInfo @JvmOverloads constructor(
  val selectedBottomNavItem: Int = 0,
  val showBottomNavBar: Boolean = selectedBottomNavItem != 0,

  val statusBarColor: StatusBarColor = StatusBarColor.DEFAULT,
  val reimagineTheme: Boolean = false,
  val secureWindow: SecureWindow = SecureWindow.NOT_SECURE,
)
