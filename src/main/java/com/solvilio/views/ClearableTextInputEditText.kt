/*
 * A TextInputEditText with a trailing clear icon that fades in while the text is non-blank and the
 * view is enabled, and, in focus-only mode, only while it has focus. Styled attributes pick the
 * icon, an optional tint and that mode. Init builds the drawable once, and later code always reads
 * it back as compoundDrawables[2]. While attached, text changes and focus changes rerun the fade,
 * and an internal touch listener clears the text on taps over a visible icon, passing other events
 * to the caller's listener. An accessibility action offers the same clear.
 */
package com.solvilio.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.util.TypedValue.TYPE_INT_COLOR_ARGB4
import android.util.TypedValue.TYPE_INT_COLOR_ARGB8
import android.util.TypedValue.TYPE_INT_COLOR_RGB4
import android.util.TypedValue.TYPE_INT_COLOR_RGB8
import android.view.MotionEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.solvilio.R
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ClearableTextInputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyle) {
    /**
     * The tint is used only when the attribute resolves to one of these literal colour types; a
     * value of any other type leaves the icon untinted.
     */
    private val colorTypes = listOf(TYPE_INT_COLOR_ARGB4, TYPE_INT_COLOR_ARGB8, TYPE_INT_COLOR_RGB4, TYPE_INT_COLOR_RGB8)
    /**
     * Holds the caller's listener, because the overridden setOnTouchListener stores it instead of
     * installing it.
     */
    private var userTouchListener: OnTouchListener? = null
    val textChanges by lazy { RxTextView.textChanges(this) }
    private var clearIconRes: Int = R.drawable.ic_close_medium_24
    private var clearIconTint: ColorStateList? = null
    private var clearOnlyWhenFocused = false

    init {
        attrs?.run {
            // The default style attribute lets a theme supply these values when the layout omits
            // them.
            val a = context.obtainStyledAttributes(attrs, R.styleable.ClearableTextInputEditText, R.attr.textAppearanceClearableEditText, 0)
            try {
                // getResourceId gives 0 when the attribute is unset, so takeIf keeps the default
                // icon.
                a.getResourceId(R.styleable.ClearableTextInputEditText_clearIcon, 0).takeIf { it > 0 }?.also { clearIconRes = it }
                val typedValue = TypedValue()
                a.getValue(R.styleable.ClearableTextInputEditText_clearIconTint, typedValue)
                if (colorTypes.contains(typedValue.type)) {
                    a.getColorStateList(R.styleable.ClearableTextInputEditText_clearIconTint)?.also { clearIconTint = it }
                }
                clearOnlyWhenFocused = a.getBoolean(R.styleable.ClearableTextInputEditText_clearIconOnlyWhenFocused, clearOnlyWhenFocused)
            } finally {
                a.recycle()
            }
        }

        ContextCompat.getDrawable(context, clearIconRes)?.mutate()?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }.also { clearIcon ->
            clearIconTint?.let { clearIcon?.setTintList(it) }
            setCompoundDrawables(null, null, clearIcon, null)
        }

    }

    lateinit var disposables: CompositeDisposable
    var animator: ObjectAnimator? = null
    /**
     * The fade starts from this value, so a fade that is interrupted continues from its current
     * alpha instead of jumping.
     */
    private val startingAlpha: Int?
        get() = compoundDrawables[2]?.let { it.alpha }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables = CompositeDisposable()
        val clearIcon = compoundDrawables[2]
        // Calling super installs this internal listener, since the class's own override only
        // stores the caller's listener.
        super.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Alpha above 0 makes a tap count even while the icon is partly faded in, and
                // never while it is hidden, for example in focus-only mode without focus.
                if (
                    event.x > (width - paddingRight - clearIcon.intrinsicWidth) &&
                    text.isNullOrBlank().not() &&
                    compoundDrawables[2].alpha > 0
                ) {
                    setText("")
                    // The clearing tap is consumed, so the caller's listener never sees it.
                    requestFocus()
                    return@setOnTouchListener true
                }
            }

            // Returns false when there is no caller listener, letting normal EditText touch
            // handling run.
            return@setOnTouchListener userTouchListener?.onTouch(view, event) ?: false
        }
        disposables.add(textChanges.subscribe({ refreshClearIcon() }, TextChangesErrorHandler))
        updateClearIcon()
    }

    override fun onDetachedFromWindow() {
        disposables.dispose()
        super.onDetachedFromWindow()
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Reruns the fade on every focus change so focus-only mode follows focus.
        updateClearIcon()
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.addAction(AccessibilityNodeInfo.AccessibilityAction(R.id.actionClose, context.getString(R.string.action_clear_text)))
    }

    override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
        if (action == R.id.actionClose) {
            // Clearing through the Editable fires textChanges, which reruns the fade.
            text?.clear()
            return true
        }
        return super.performAccessibilityAction(action, arguments)
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        // Passing null removes the caller's listener; the internal one stays installed.
        userTouchListener = listener
    }

    // Fades the clear icon in or out depending on whether the field can be cleared
    private fun updateClearIcon() {
        val isClearable = text.isNullOrBlank().not() &&
                this.isEnabled &&
                (clearOnlyWhenFocused && hasFocus() || clearOnlyWhenFocused.not())
        val start = startingAlpha ?: 0
        val end = when {
            isClearable -> 255
            else -> 0
        }
        // Cancelling first keeps two fades from fighting over the same drawable.
        animator?.cancel()
        // Example: with the alpha at 255, deleting all the text animates it from 255 to 0 over 50
        // ms.
        animator = ObjectAnimator.ofPropertyValuesHolder(compoundDrawables[2], PropertyValuesHolder.ofInt("alpha", start, end)).also {
            it.target = compoundDrawables[2]
            it.duration = 50
            it.start()
        }
    }

    companion object {
        private fun ClearableTextInputEditText.refreshClearIcon() = updateClearIcon()
        /**
         * A no-op consumer keeps a text stream error off RxJava's unhandled-error path; the
         * subscription still ends after an error.
         */
        object TextChangesErrorHandler: Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // Errors from the text stream are ignored
            }
        }
    }
}
