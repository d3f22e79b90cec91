package com.solvilio.views.models

import androidx.lifecycle.ViewModel

/** The screens' view models: an AndroidX view model that a screen's navigation graph keeps. */
open class BaseViewModel : ViewModel()
