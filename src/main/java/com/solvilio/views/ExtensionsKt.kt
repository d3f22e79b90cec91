package com.solvilio.views

import android.view.View
import androidx.core.view.ViewCompat

/** Screen readers announce this view as a heading. */
fun View.setAccessibilityHeaderRole() = ViewCompat.setAccessibilityDelegate(this, AccessibilityHeaderRoleDelegate())
