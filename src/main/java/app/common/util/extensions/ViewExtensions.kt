/*
 * Extensions for text fields and screen readers: setErrorMessage hands a TextInputLayout's error
 * to AppUtils, and setDisabledHint installs an accessibility delegate on the view.
 */
package app.common.util.extensions

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout
import core.common.base.utils.AppUtils

fun TextInputLayout.setErrorMessage(error: CharSequence?) = AppUtils.setErrorMessage(this, error)

/** What a screen reader says about the view while it is disabled. */
fun View.setDisabledHint(hint: String) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // This runs each time node info is built, so the hint follows later enable changes,
            // and enabled views keep the default info.
            if (!host.isEnabled) info.hintText = hint
        }
    })
}
