package core.ui.accessibility

import android.view.View
import android.widget.EditText
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Reads a field's container as its text field: its hint and text, and [disabledHint] while disabled. */
class EditTextAccessibilityDelegate(private val editText: EditText, private val disabledHint: String) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.text = listOfNotNull(editText.hint, editText.text?.takeIf { it.isNotEmpty() }).joinToString(", ")
        if (!host.isEnabled) info.hintText = disabledHint
    }
}
