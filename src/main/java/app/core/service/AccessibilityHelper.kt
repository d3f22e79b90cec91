package app.core.service

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import core.common.base.utils.AppUtils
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

    /** Whether an accessibility service (a screen reader, ...) is on. */
    fun isAccessibilityEnabled(context: Context) =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled

    companion object {
        private val instance = AccessibilityHelper()

        @JvmStatic
        fun getInstance() = instance

        /** A text that opens a page is announced as a button. */
        @JvmStatic
        fun configureLink(view: View) = AppUtils.setSemanticsButtonRole(view)

        /** A row read as one item: [description] (when given) is what is announced, [importance] its importance. */
        @JvmStatic
        fun configureGroup(view: View, description: CharSequence?, importance: Int) {
            description?.let { view.contentDescription = it }
            view.importantForAccessibility = importance
        }
    }
}
