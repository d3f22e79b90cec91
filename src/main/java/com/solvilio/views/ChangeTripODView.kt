/*
 * A ConstraintLayout that shows one flight leg either as an editable row (an opt-in checkbox plus
 * a departure date field) or, when flown is true, as a read-only ineligible summary. Callers set
 * its text through date, initialDate and flightSummary. They are told to show a date picker
 * through onDateRequestedHandler, and they observe the lazy Rx streams for date text, checkbox
 * state and checkbox clicks. The date field's clear icon is visible only while the box is checked
 * and the date is non-blank. Its alpha is recomputed on each checkbox emission and, between attach
 * and detach, on every date change.
 */
package com.solvilio.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solvilio.R
import core.common.base.utils.AppUtils
import app.core.views.ExpandCompleteListener
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.view_change_trip_od.view.*

class ChangeTripODView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Called when the user asks for a date, from the date icon or from any tap on the date field
    // that is not a clear tap; while null those taps do nothing.
    var onDateRequestedHandler: (() -> Unit)? = null
    // Called after every toggle of the flight details, whether it expanded or collapsed them.
    var onFlightDetailVisibilityChangeAnalyticsHandler: (() -> Unit)? = null

    // Writes only the ineligible display's date label; the editable field is set through date.
    var initialDate: String? = null
        set(value) {
            ineligibleFlightDepartureDate.text = value
            field = value
        }

    private var expandIcon: Drawable? = null
    private var collapseIcon: Drawable? = null

    // Lazy so the binding is built after init has inflated the layout; every caller shares the
    // same Observable.
    val dateChanges by lazy { RxTextView.textChanges(odDepartureDate) }

    val checkedChanges by lazy {
        // The side effects run only for subscribers, and RxBinding's checkedChanges emits the
        // current state on subscribe, so the icon and text colour sync as soon as someone
        // subscribes.
        RxCompoundButton.checkedChanges(checkbox)
                .doOnNext { checked ->
                    date_icon.isEnabled = checked
                    odDepartureDate.setTextColor(
                        ContextCompat.getColor(context,
                            if (checked) android.R.color.primary_text_light else R.color.disabled_grey
                        )
                    )
                    updateClearIconAlpha(this)
                }
    }

    val checkedClicks by lazy { RxView.clicks(checkbox) }

    var flown: Boolean = false
        set(value) {
            // Exactly one display is visible: true shows the ineligible summary, false shows the
            // editable row.
            when (value) {
                true -> {
                    ineligibleFlightDisplay.visibility = View.VISIBLE
                    eligibleDisplay.visibility = View.GONE
                }
                else -> {
                    ineligibleFlightDisplay.visibility = View.GONE
                    eligibleDisplay.visibility = View.VISIBLE
                }
            }
            field = value
        }

    // The getter wraps the text in a string template, so it never returns null and gives "" for an
    // empty field.
    var date: String?
        get() = "${odDepartureDate.text}"
        set(value) {
            odDepartureDate.setText(value)
        }

    var dateError: String?
        get() = departureDateLayout.error?.toString()
        set(value) {
            AppUtils.setErrorString(departureDateLayout, value)
        }

    var isChecked: Boolean
        get() = checkbox.isChecked
        set(value) {
            checkbox.isChecked = value
        }

    var flightSummary: String?
        get() = flight?.text?.toString()
        set(value) = flight.run {
            text = value
            this@ChangeTripODView.ineligibleFlight.text = value
        }

    // Decides whether the next header tap collapses or expands; it starts collapsed.
    private var flightExpanded: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_change_trip_od, this, true)
        // When attrs is null, as for a view built in code, none of these labels or descriptions is
        // set.
        attrs?.run {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ChangeTripODView, 0, 0)
            try {
                // The odDateLabel attribute supplies one string resource that labels the checkbox,
                // the date icon, the date field hint and the ineligible-date label. It falls back
                // to the default departure-date string when unset.
                a.getResourceId(R.styleable.ChangeTripODView_odDateLabel, R.string.change_trip_departure_date).let { it ->
                    val hint = context.getString(it)
                    checkbox.contentDescription = hint
                    date_icon.contentDescription = hint
                    departureDateLayout.hint = hint
                    ineligibleFlightDateLabel.text = hint
                }
            } finally {
                // Recycling in finally returns the TypedArray even if the string lookup throws.
                a.recycle()
            }
        }

        flight.setOnClickListener {
            if (flightExpanded) {
                flight.setCompoundDrawables(null, null, expandIcon, null)
                // Both directions animate over 300 ms.
                AppUtils.collapse(flight_details, 300.toLong())
                flightExpanded = false
            }else {
                flight.setCompoundDrawables(null, null, collapseIcon, null)
                AppUtils.expand(flight_details, 300.toLong(), ExpandCompleteListener(this@ChangeTripODView))
                flightExpanded = true
            }

            onFlightDetailVisibilityChangeAnalyticsHandler?.invoke()
        }

        // Mutated so the alpha changes made by updateClearIconAlpha stay on this field's copy.
        // Bounds are set because setCompoundDrawables does not size drawables itself.
        ContextCompat.getDrawable(context, R.drawable.ic_clear)?.mutate()?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }.also { clearIcon ->
            odDepartureDate.setCompoundDrawables(null, null, clearIcon, null)
        }

        ContextCompat.getDrawable(context, R.drawable.ic_expand)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.also { expandIcon ->
            this@ChangeTripODView.expandIcon = expandIcon
        }

        ContextCompat.getDrawable(context, R.drawable.ic_collapse)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.also { collapseIcon ->
            this@ChangeTripODView.collapseIcon = collapseIcon
        }
        // The date field's non-clear taps also end up calling the same handler.
        date_icon.setOnClickListener { onDateRequestedHandler?.invoke() }
    }

    // A new container is made on each attach because detach disposes the old one; it is read
    // before the first attach only at the cost of an exception.
    lateinit var disposables: CompositeDisposable

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables = CompositeDisposable()
        // Index 2 is the right-hand drawable, the clear icon installed in init; only its width is
        // used here.
        val clearIcon = odDepartureDate.compoundDrawables[2]
        // A tap on the clear icon empties the date and unchecks the box; any other tap asks for a date
        odDepartureDate.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Example: width 400, right padding 16 and icon width 24 make any x above 360 a
                // clear tap, but only while the date is non-blank and the box is checked, the same
                // test that makes the icon visible.
                val tapped = event.x > (odDepartureDate.width - odDepartureDate.paddingRight - clearIcon.intrinsicWidth)
                        && !odDepartureDate.text.isNullOrBlank() && checkbox.isChecked
                if (tapped) {
                    odDepartureDate.setText("")
                    isChecked = false
                } else {
                    onDateRequestedHandler?.invoke()
                }
            }
            // Every event is consumed, so the field never takes focus or text input itself; dates
            // arrive only through the handler.
            true
        }

        // RxBinding's textChanges emits the current text on subscribe, so the icon's alpha is set
        // as soon as the view is attached.
        disposables.add(
            dateChanges.subscribe(
                { updateClearIconAlpha(this) },
                DateChangesErrorHandler
            )
        )
    }

    override fun onDetachedFromWindow() {
        disposables.dispose()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Takes the view explicitly so both the checkbox side effect and the date subscription can
         * call it.
         */
        private fun updateClearIconAlpha(view: ChangeTripODView) {
            val alpha =
                view.odDepartureDate.text.isNullOrBlank().not() && view.checkbox.isChecked
            val clearIcon = view.odDepartureDate.compoundDrawables[2]
            // Switches between fully opaque and fully transparent with no fade.
            clearIcon.alpha = when {
                alpha -> 255
                else -> 0
            }
        }

        /**
         * A no-op consumer keeps a stream error from going to RxJava's unhandled-error path,
         * though the subscription still ends after an error.
         */
        object DateChangesErrorHandler : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // Errors from the date stream are ignored
            }
        }
    }
}
