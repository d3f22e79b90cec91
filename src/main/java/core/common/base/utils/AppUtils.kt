/*
 * Static, Java-callable wrappers over the navigation controller, StateKeeper, ApplicationContext
 * and KeyValueStore, plus view, animation and accessibility helpers. Many entries are aliases that
 * forward to the same call under another name, so changing a target changes every alias of it.
 * Values kept on the device are strings: booleans and flags are read back as true only for the
 * exact text "true". expand and collapse share animateHeight, which drives the view's layout
 * height frame by frame and then runs a finishing step.
 */
package core.common.base.utils

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.core.anim.AnimationProgressListener
import com.google.android.material.textfield.TextInputLayout
import com.solvilio.ApplicationContext
import com.solvilio.StateKeeper
import com.solvilio.views.navigateSafely
import shared.app.data.storage.KeyValueStore

/**
 * The screens' small helpers: navigation that survives a repeated tap, error logging, state
 * saving (fields marked [com.solvilio.Keep]), flags and values kept on the device, view animation,
 * error texts and accessibility roles.
 */
object AppUtils {

    // navigation

    @JvmStatic
    fun navigate(navController: NavController, directions: NavDirections) = navController.navigateSafely(directions)

    /**
     * Same call as navigate; both reach the navigateSafely extension, so the two behave alike.
     */
    @JvmStatic
    fun navigateSafely(navController: NavController, directions: NavDirections) = navController.navigateSafely(directions)

    /** Goes to a destination or action by its id; an id unknown from here is logged. */
    @JvmStatic
    fun navigateTo(navController: NavController, id: Int) {
        // NavController.navigate(id) throws IllegalArgumentException when the id is neither an
        // action nor a destination reachable from the current one, as on a second tap after the
        // first already moved on. That case is logged instead of crashing; any other exception
        // propagates.
        try {
            navController.navigate(id)
        } catch (e: IllegalArgumentException) {
            Log.e("ERROR", "Multiple Navigation Event Error")
        }
    }

    /**
     * Alias of navigateTo, with the same catch and log.
     */
    @JvmStatic
    fun safeNavigate(navController: NavController, id: Int) = navigateTo(navController, id)

    @JvmStatic
    fun logError(message: String, throwable: Throwable) = com.solvilio.service.checkin.logError(message, throwable)

    // state saving: the fields marked @Keep of a fragment, activity or view model

    @JvmStatic
    fun saveState(target: Any, outState: Bundle) = StateKeeper.saveState(target, outState)

    @JvmStatic
    fun restoreState(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    /**
     * saveInstanceState, storeLastState, onSaveInstanceState and attachDialogsAndLoadingStates all
     * call saveState. The restore-side names, including onViewCreated and initFragment, only call
     * restoreState and do no other set-up.
     */
    @JvmStatic
    fun saveInstanceState(target: Any, outState: Bundle) = StateKeeper.saveState(target, outState)

    @JvmStatic
    fun restoreInstanceState(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    @JvmStatic
    fun storeLastState(target: Any, outState: Bundle) = StateKeeper.saveState(target, outState)

    @JvmStatic
    fun restoreLastState(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    @JvmStatic
    fun onSaveInstanceState(target: Any, outState: Bundle) = StateKeeper.saveState(target, outState)

    @JvmStatic
    fun onViewCreated(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    @JvmStatic
    fun initFragment(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    @JvmStatic
    fun attachDialogsAndLoadingStates(target: Any, outState: Bundle) = StateKeeper.saveState(target, outState)

    @JvmStatic
    fun bindDialogsAndLoadingStates(target: Any, inState: Bundle?) = StateKeeper.restoreState(target, inState)

    // the application and values kept on the device

    @JvmStatic
    fun getContext(): Context = ApplicationContext.getContext()

    /**
     * This and applicationContext return the same context as getContext.
     */
    @JvmStatic
    fun getApplicationContext(): Context = ApplicationContext.getContext()

    @JvmStatic
    fun applicationContext(): Context = ApplicationContext.getContext()

    /**
     * A flag is the stored string "true". clearFlag removes the key, and isFlagSet then reads
     * false.
     */
    @JvmStatic
    fun setFlag(key: String) = KeyValueStore.INSTANCE.put(key, "true")

    @JvmStatic
    fun clearFlag(key: String) = KeyValueStore.INSTANCE.remove(key)

    /**
     * isFlagSet and getBoolean compare the same way, so a key written by setFlag or putBoolean can
     * be read by either. putBoolean(key, false) stores "false", which reads false but still counts
     * for containsKey.
     */
    @JvmStatic
    fun isFlagSet(key: String) = KeyValueStore.INSTANCE.get(key) == "true"

    /**
     * JvmOverloads gives Java a one-argument putBoolean(key) that stores true.
     */
    @JvmStatic
    @JvmOverloads
    fun putBoolean(key: String, value: Boolean = true) = KeyValueStore.INSTANCE.put(key, value.toString())

    @JvmStatic
    fun getBoolean(key: String) = KeyValueStore.INSTANCE.get(key) == "true"

    @JvmStatic
    fun putString(key: String, value: String?) = KeyValueStore.INSTANCE.put(key, value)

    @JvmStatic
    fun getString(key: String): String? = KeyValueStore.INSTANCE.get(key)

    @JvmStatic
    fun containsKey(key: String) = KeyValueStore.INSTANCE.get(key) != null

    @JvmStatic
    fun removeKey(key: String) = KeyValueStore.INSTANCE.remove(key)

    // views

    /** Shows [text] in [view], or gives the view [hiddenVisibility] when there is none. */
    @JvmStatic
    fun setTextOrHide(text: CharSequence?, view: TextView, hiddenVisibility: Int) {
        // Whitespace-only text counts as none, so "  " gets hiddenVisibility rather than being
        // shown.
        if (text.isNullOrBlank()) {
            view.visibility = hiddenVisibility
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun setErrorText(layout: TextInputLayout, error: CharSequence?) {
        // Blank text becomes null, which clears the layout's error instead of showing an empty
        // one.
        layout.error = error?.takeIf { it.isNotBlank() }
    }

    /**
     * This and setErrorMessage forward to setErrorText.
     */
    @JvmStatic
    fun setErrorString(layout: TextInputLayout, error: CharSequence?) = setErrorText(layout, error)

    @JvmStatic
    fun setErrorMessage(layout: TextInputLayout, error: CharSequence?) = setErrorText(layout, error)

    @JvmStatic
    fun prependText(view: TextView, prefix: CharSequence) {
        // The string template flattens both parts to plain strings, so any spans in the prefix or
        // the current text are lost.
        view.text = "$prefix${view.text}"
    }

    /**
     * The pixel value is truncated; for example, 1.5 dp at density 2.625 is 3.9375, which gives 3
     * px.
     */
    @JvmStatic
    fun dpToPx(view: View, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics).toInt()

    /** The drawable drawn into a bitmap, so that it can be tiled. */
    @JvmStatic
    fun toBitmapDrawable(drawable: Drawable, resources: Resources): BitmapDrawable {
        // Colour and shape drawables can report -1 for intrinsic size, and createBitmap rejects
        // sizes of 0 or less, so at least 1×1 is used.
        val bitmap = Bitmap.createBitmap(maxOf(drawable.intrinsicWidth, 1), maxOf(drawable.intrinsicHeight, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    /** Sizes (in dp) the start, top, end and bottom drawables of [view]; 0 leaves one as it is. */
    @JvmStatic
    @JvmOverloads
    fun setCompoundDrawableSizes(view: TextView, resources: Resources, start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f) {
        // compoundDrawablesRelative is ordered start, top, end, bottom, which matches indexes 0 to
        // 3 of the size list.
        val drawables = view.compoundDrawablesRelative
        listOf(start, top, end, bottom).forEachIndexed { i, size ->
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics).toInt()
            // Each drawable becomes a square; for example, 24 dp at density 2 gives 48×48 px. A
            // size of 0 or less, or an empty slot, is left untouched.
            if (size > 0) drawables[i]?.setBounds(0, 0, px, px)
        }
        // setCompoundDrawablesRelative keeps the bounds already set on each drawable, so the new
        // sizes take effect only once the drawables are handed back.
        view.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /** A field that opens a picker when tapped rather than taking typed text. */
    @JvmStatic
    fun configure(editText: EditText) {
        // With no key listener nothing can be typed, and without focus the first tap reaches the
        // click listener.
        editText.keyListener = null
        editText.isFocusable = false
        editText.isCursorVisible = false
    }

    /** Grows [view] from nothing to its full height over [duration] ms. */
    @JvmStatic
    @JvmOverloads
    fun expand(view: View, duration: Long, listener: AnimationProgressListener? = null) {
        // The view is measured at its parent's exact width with no height limit, to learn its full
        // wrap-content height before growing. With no parent View, the width used is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Once done, the height returns to WRAP_CONTENT, so later content changes resize the view
        // instead of keeping the measured number.
        animateHeight(view, 0, view.measuredHeight, duration, listener) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // A view that stays GONE is not laid out, so its changing height would not show.
        view.visibility = View.VISIBLE
    }

    /** Shrinks [view] to nothing over [duration] ms, then hides it. */
    @JvmStatic
    @JvmOverloads
    fun collapse(view: View, duration: Long, listener: AnimationProgressListener? = null) {
        // The view shrinks from its current laid-out height, and GONE at the end stops it taking
        // space. Its layout height stays 0, which is why expand measures it again.
        animateHeight(view, view.height, 0, duration, listener) { view.visibility = View.GONE }
    }

    /**
     * Each frame sets the layout height, requests layout and reports the fraction. With the
     * default accelerate-decelerate interpolator, halfway through a 0 to 120 px run the fraction
     * is 0.5 and the height is 60.
     */
    private fun animateHeight(view: View, from: Int, to: Int, duration: Long, listener: AnimationProgressListener?, end: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
                listener?.onProgress(it.animatedFraction)
                // end runs inside the update on the frame that reaches fraction 1. If the animator
                // is cancelled before that, end never runs.
                if (it.animatedFraction >= 1f) end()
            }
            start()
        }
    }

    // accessibility

    @JvmStatic
    fun setSemanticsTextHeading(view: View) = ViewCompat.setAccessibilityHeading(view, true)

    /**
     * This and the button role go through setRole, replacing any delegate already on the view.
     */
    @JvmStatic
    fun setSemanticsTextRole(view: View) = setRole(view, TextView::class.java.name, null)

    @JvmStatic
    fun setSemanticsButtonRole(view: View) = setRole(view, android.widget.Button::class.java.name, null)

    @JvmStatic
    fun setupAccessibility(view: View) = setSemanticsButtonRole(view)

    /** [view] is announced as a button (with [label] when given); [container] is the view that holds it. */
    @JvmStatic
    @JvmOverloads
    fun setAccessibilityButtonRole(container: View?, view: View, label: String? = null) =
        setRole(view, android.widget.Button::class.java.name, label)

    /**
     * Removing the delegate drops any role or label that setRole installed.
     */
    @JvmStatic
    fun resetAccessibility(view: View) = ViewCompat.setAccessibilityDelegate(view, null)

    @JvmStatic
    fun prepareForAccessibility(view: View) {
        // This only makes the view reach accessibility services and sets no role.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * Each call installs a fresh delegate, so roles and labels do not stack; the last call wins.
     */
    private fun setRole(view: View, className: String, label: String?) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                // super fills in the standard node first. The class name then changes how the view
                // is announced, and the label adds a click action that screen readers speak in
                // place of the default.
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = className
                if (label != null) info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, label))
            }
        })
    }

    /** A date and time as the trip's texts show it, in its own zone. */
    @JvmStatic
    fun formatDateTime(dateTime: org.joda.time.DateTime?): String = dateTime?.toString("EEE d MMM yyyy, HH:mm") ?: ""
}
