package app.core.service

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.solvilio.ApplicationContext
import io.reactivex.Observable

/** Tells screens when the device's accessibility services are turned on or off. */
class AccessibilityHelper private constructor() {
    /** Emits the new state on each change, until the subscription ends. */
    fun observeChanges(): Observable<Boolean> = Observable.create { emitter ->
        val manager = ApplicationContext.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val listener = AccessibilityManager.AccessibilityStateChangeListener { emitter.onNext(it) }
        manager.addAccessibilityStateChangeListener(listener)
        emitter.setCancellable { manager.removeAccessibilityStateChangeListener(listener) }
    }

    companion object {
        private val instance = AccessibilityHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
