package com.solvilio.views

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * This delegate can be used with non-Heading views that need to be announced as
 * headings when Talkback is active.
 */
class AccessibilityHeaderRoleDelegate : AccessibilityDelegateCompat() {
  override fun onInitializeAccessibilityNodeInfo(
    v: View,
    info: AccessibilityNodeInfoCompat
  ) {
    // The default node info is filled first, so the heading flag is added on top instead of being
    // overwritten.
    super.onInitializeAccessibilityNodeInfo(v, info)

    info.unwrap().isHeading = true
  }
}
