package com.solvilio.views

import androidx.annotation.IdRes
import androidx.annotation.MenuRes

/**
 * Null resource ids mean no alternative toolbar or action menu is requested.
 */
data class ToolbarInfo @JvmOverloads constructor(
  @IdRes val alternativeToolbarId: Int? = null,
  @MenuRes val actionMenu: Int? = null,
  val hideNavigationIcon: Boolean = false,
  val stickyDisplayOfToolbarClose: Boolean = false
)
