package com.solvilio.views

/**
 * NavInfo uses DEFAULT unless a screen asks for WHITE.
 */
enum class StatusBarColor {
  DEFAULT,
  WHITE
}
