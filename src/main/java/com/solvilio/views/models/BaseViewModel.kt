package com.solvilio.views.models

import androidx.lifecycle.ViewModel

/** The screens' view models: AndroidX view models that live as long as their screen or graph. */
abstract class BaseViewModel : ViewModel()
