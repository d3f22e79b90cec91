/*
 * A LinearLayout wraps a TextInputLayout whose edit field takes no focus, so a tap opens a date
 * picker instead of the keyboard, but only while editable. A date that is picked and accepted by
 * onValidate goes into the date subject and the field; a rejected one changes neither and shows
 * the message as the field's error. Subclasses adjust it through the open hooks, and disposables
 * is cleared when the view leaves the window.
 */
package app.core.widgets

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvilio.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * A date field: shows the chosen date and, while editable, opens the platform's date picker within
 * [minDate]..[maxDate]. The chosen date (a set of none or one) is sent on [date].
 */
open class BaseDateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val disposables = CompositeDisposable()
    /**
     * Starts with an empty set so a new subscriber gets a value at once; selectedDatesChanges
     * skips that value.
     */
    val date: BehaviorSubject<Set<DateTime>> = BehaviorSubject.createDefault(emptySet())
    var minDate: DateTime = DateTime.now().minusYears(100)
    var maxDate: DateTime = DateTime.now().plusYears(100)
    private var editable = true
    private val dateLayout = TextInputLayout(context)
    private val dateInput = TextInputEditText(dateLayout.context)

    open var label: String = ""
        set(value) {
            field = value
            dateLayout.hint = value
        }

    open var onValidate: ((DateTime) -> String?)? = null

    /**
     * initView runs in this constructor, so a subclass override runs before that subclass's own
     * properties are initialized.
     */
    init {
        orientation = VERTICAL
        initView(context, attrs)
    }

    open fun initView(context: Context, attrs: AttributeSet?) {
        dateInput.isFocusable = false
        dateInput.setOnClickListener { if (editable) pickDate() }
        dateLayout.addView(dateInput)
        addView(dateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        attrs?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.DateView, 0, 0).apply {
                // recycle in finally returns the TypedArray even if reading fails.
                try {
                    getString(0)?.let { text -> dateLayout.hint = text }
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun pickDate() {
        val now = DateTime.now()
        // The picker opens on the chosen date, or else on today clamped into range: with minDate a
        // week ahead, it opens on minDate.
        val shown = date.value?.firstOrNull() ?: if (now.isBefore(minDate)) minDate else if (now.isAfter(maxDate)) maxDate else now
        DatePickerDialog(context, { _, year, month, day ->
            val picked = DateTime(year, month + 1, day, 0, 0)
            val error = onValidate?.invoke(picked)
            if (error.isNullOrBlank()) {
                setInitialDate(picked)
                // An empty message clears any earlier error (see setError).
                setError("")
            } else {
                setError(error)
            }
        }, shown.year, shown.monthOfYear - 1, shown.dayOfMonth).apply {
            datePicker.minDate = minDate.millis
            datePicker.maxDate = maxDate.millis
        }.show()
    }

    open fun setupInputs() {}

    /**
     * Setting minDate and maxDate directly skips the setupInputs hook.
     */
    fun setDateRange(min: DateTime, max: DateTime) {
        minDate = min
        maxDate = max
        setupInputs()
    }

    open fun setInitialDate(date: DateTime) {
        this.date.onNext(setOf(date))
        dateInput.setText(formatDate(date))
    }

    open fun setInitialDate(dateString: String?) {
        if (dateString.isNullOrBlank()) {
            date.onNext(emptySet())
            dateInput.setText("")
        } else {
            // DateTime.parse reads ISO text and throws on anything else.
            setInitialDate(DateTime.parse(dateString))
        }
    }

    open fun setError(error: CharSequence) {
        // A blank message becomes null, which removes the error.
        dateLayout.error = error.takeUnless { it.isBlank() }
    }

    open fun showReadOnly() {
        editable = false
    }

    open fun showEditable() {
        editable = true
    }

    fun enableEditing() = showEditable()

    fun disableEditing() = showReadOnly()

    /** The chosen date now and on each change. */
    fun selectedDates(): Observable<Set<DateTime>> = date

    /** The chosen date on each change after now. */
    fun selectedDatesChanges(): Observable<Set<DateTime>> = date.skip(1)

    open fun formatDate(date: DateTime): String = DateTimeFormat.mediumDate().print(date)

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
