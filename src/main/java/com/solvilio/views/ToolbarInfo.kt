package com.solvilio.views

import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.MenuRes

/**
 * Null resource ids mean no alternative toolbar, action menu or toolbar colour is requested.
 */
data class ToolbarInfo @JvmOverloads constructor(
  @IdRes val alternativeToolbarId: Int? = null,
  @MenuRes val actionMenu: Int? = null,
  val hideNavigationIcon: Boolean = false,
  val stickyDisplayOfToolbarClose: Boolean = false,
  val showUpButton: Boolean = false,
  @ColorRes val backgroundColorRes: Int? = null
) {
  /** The screen's title, when it has one to keep; cleared when the screen has none to show. */
  var title: CharSequence? = null

  fun clearTitle() {
    title = null
  }
}
