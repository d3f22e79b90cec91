package com.solvilio.views

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.solvilio.StateKeeper

/** Screen readers announce this view as a heading. */
fun View.setAccessibilityHeaderRole() = ViewCompat.setAccessibilityDelegate(this, AccessibilityHeaderRoleDelegate())

/** Saves the fields marked [com.solvilio.Keep] into [outState]. */
fun Any.saveState(outState: Bundle) = StateKeeper.saveState(this, outState)

/** Restores the fields marked [com.solvilio.Keep] from [inState]. */
fun Any.restoreState(inState: Bundle?) = StateKeeper.restoreState(this, inState)

/** Hands [observer] the next value only, then stops observing. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}
