package com.solvilio.views

/**
 * NavInfo uses DEFAULT unless a screen asks for another colour.
 */
enum class StatusBarColor {
  DEFAULT,
  WHITE,
  TRANSPARENT,
  PACIFIC_BLUE
}
