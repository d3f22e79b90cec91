package com.solvilio.legacy.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding and declares no view fields.
 */
public final class ActivityEmptyBinding implements ViewBinding {}
