/*
 * Date input view that defers everything to BaseDateView on API 21 and above; below that it
 * inflates separate year, month and day fields bound to lookup lists. setupInputs builds those
 * lists and binds them through lookupUtil, so lookupUtil must be assigned first. The three text
 * streams are then combined, so that every edit trims the day choices to the chosen month's
 * length, builds a full date when possible, runs onValidate and pushes either the date or an empty
 * set into date. The setError, show and setInitialDate overrides apply the same mode split.
 */
package com.solvilio.views

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import app.core.utils.formatMonthName
import app.core.widgets.BaseDateView
import app.core.widgets.LookupEntry
import app.core.widgets.LookupUtil

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R

import io.reactivex.Observable

import kotlinx.android.synthetic.main.view_date.view.*

import org.joda.time.DateTime

open class DateView : BaseDateView {

    /**
     * These emit the field's current text on subscribe, so the combined stream fires once all
     * three are subscribed, before any edit.
     */
    lateinit var yearTextChanges: InitialValueObservable<CharSequence>
    lateinit var monthTextChanges: InitialValueObservable<CharSequence>
    lateinit var dayTextChanges: InitialValueObservable<CharSequence>
    /**
     * Thirty-one entries "01" to "31", with text equal to value.
     */
    lateinit var dayLookupValues: List<LookupEntry>
    /**
     * Each value is the month number without padding, and each text is the formatted month name,
     * so a field's text must be mapped back through this list to get the number.
     */
    lateinit var monthLookupValues: List<LookupEntry>
    lateinit var yearLookupValues: List<LookupEntry>
    lateinit var lookupUtil: LookupUtil

    /**
     * A non-blank result rejects a complete date, and its message is shown; null or blank accepts
     * the date.
     */
    override var onValidate: ((DateTime) -> String?)? = null

    /**
     * The label is stored either way and shown through the base label in calendar mode, or as both
     * the read-only hint and the label text otherwise.
     */
    override var label: String = ""
        set(value) {
            field = value

            when (shouldDisplayCalendarDateView) {
                true -> {
                    super.label = value
                }
                false -> {
                    readonly.hint = value
                    dateLabel.text = value
                }
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView(context: Context, attrs: AttributeSet?) {
        when (shouldDisplayCalendarDateView) {
            true -> {
                super.initView(context, attrs)
            }
            false -> {
                LayoutInflater.from(context).inflate(R.layout.view_date, this, true)

                attrs?.let {
                    // A styled dateLabel is applied only when non-blank, and the attribute array
                    // is recycled even if reading fails.
                    context.theme.obtainStyledAttributes(it, R.styleable.DateView, 0, 0).apply {
                        try {
                            val dateLabel = getString(R.styleable.DateView_dateLabel)
                            if (!dateLabel.isNullOrBlank()) {
                                this@DateView.dateLabel.text = dateLabel
                                readonly.hint = dateLabel
                            }
                        } finally {
                            this.recycle()
                        }
                    }
                }

                // The streams, lookups and lateinit lists are assigned only under an Activity, so
                // the other members that read them need this branch to have run.
                if (context is Activity) {
                    yearTextChanges = RxTextView.textChanges(yearEditText)
                    monthTextChanges = RxTextView.textChanges(monthEditText)
                    dayTextChanges = RxTextView.textChanges(dayEditText)

                    // This must come before setupInputs, which binds every field through it.
                    lookupUtil = LookupUtil(context, this, disposables)

                    setupInputs()

                    // The mapper turns the combined array into a [year, month, day] list, and
                    // distinctUntilChanged drops emissions whose three texts are unchanged.
                    disposables.add(Observable
                            .combineLatest(listOf(yearTextChanges, monthTextChanges, dayTextChanges), CombinedValuesMapper<CharSequence>())
                            .distinctUntilChanged()
                            .subscribe {
                                // dayText is a var so it can be blanked when the day stops fitting
                                // the month.
                                var (yearText, monthText, dayText) = it
                                // The month field holds a month name, and this lookup turns it
                                // back into its number; an unknown name gives an empty string.
                                val monthValue = monthLookupValues.find { it.text == monthText.toString() }

                                val monthString = monthValue?.value ?: ""

                                // This reference date only fixes the month length: a blank year
                                // uses the current year, a blank month uses January, and both
                                // blank use now. For example, year 2020 with February gives
                                // 2020-02-01.
                                val selectedDate = when {
                                    (yearText.isNotBlank() && monthString.isNotBlank()) -> DateTime(yearText.toString().toInt(), monthString.toString().toInt(), 1, 0, 0)
                                    (yearText.isBlank() && monthString.isNotBlank()) -> DateTime(DateTime().year, monthString.toString().toInt(), 1, 0, 0)
                                    (yearText.isNotBlank() && monthString.isBlank()) -> DateTime(yearText.toString().toInt(), 1, 1, 0, 0)
                                    else -> DateTime.now()
                                }

                                // For 2020-02-01 this is 29, so only the first 29 day entries,
                                // "01" to "29", stay selectable.
                                val maxDays = selectedDate.dayOfMonth().maximumValue

                                // Only the days that exist in the selected month can be picked
                                val validDayValues = dayLookupValues.mapIndexed { index, item ->
                                    if (index < maxDays) {
                                        item
                                    } else {
                                        null
                                    }
                                }
                                        .filterNotNull()

                                // The day field is rebound on every emission with the trimmed
                                // list.
                                lookupUtil.bindLookup(dayEditText, validDayValues) {
                                    dayEditText.setText(it.text)
                                }

                                // Example: a day of 31 becomes invalid after switching to April.
                                // It is cleared, and dayText is blanked so no full date is built
                                // below.
                                if (!isDayValid(validDayValues)) {
                                    if (!dayEditText.text.isNullOrBlank()) dayEditText.setText("")
                                    date.onNext(setOf())
                                    setError(requiredFieldsError(context))
                                    dayText = ""
                                }

                                // A date is built only when all three parts are present. A
                                // non-numeric day throws NumberFormatException, and a day past the
                                // month's end throws from the DateTime constructor; both are
                                // IllegalArgumentException subclasses caught below.
                                if (!yearText.isNullOrBlank() && !monthString.isNullOrBlank() && !dayText.isNullOrBlank()) try {
                                    val day = dayText.toString().toInt()

                                    DateTime(yearText.toString().toInt(), monthString.toString().toInt(), day, 0, 0).apply {
                                        val errorMessage = onValidate?.invoke(this)

                                        if (!errorMessage.isNullOrBlank()) {
                                            if (!dayEditText.text.isNullOrBlank()) dayEditText.setText("")
                                            setError(errorMessage)
                                            date.onNext(setOf())
                                        } else {
                                            // On success the formatted date fills the read-only
                                            // field, the error is cleared, and date emits a
                                            // one-element set.
                                            dateEditText.setText(formatDate(this))
                                            setError("")
                                            date.onNext(setOf(this))
                                        }
                                    }
                                } catch (e: IllegalArgumentException) {
                                    // Any parse or range failure clears the day and reports the
                                    // required-fields error with an empty date.
                                    if (!dayEditText.text.isNullOrBlank()) dayEditText.setText("")
                                    setError(requiredFieldsError(context))
                                    date.onNext(setOf())
                                }
                            })
                }
            }
        }
    }

    private fun requiredFieldsError(context: Context) = context.getText(R.string.profile_personal_info_required_fields)

    override fun setupInputs() {
        if (!shouldDisplayCalendarDateView) {
            // Years are listed newest first, from maxDate's year down to minDate's.
            yearLookupValues = (maxDate.year downTo minDate.year)
                    .map {
                        LookupEntry(it.toString(), it.toString())
                    }

            // Months are narrowed only when maxDate equals minDate exactly. For example, both set
            // to a day in May give just May; otherwise all twelve months are offered.
            val minMonth = if (maxDate == minDate) minDate.monthOfYear else 1
            val maxMonth = if (maxDate == minDate) maxDate.monthOfYear else 12

            monthLookupValues = (minMonth..maxMonth).map {
                // The fixed year is used only to format the month's name.
                LookupEntry(it.toString(), formatMonthName(DateTime(2018, it, 1, 0, 0)) ?: "")
            }

            dayLookupValues = (MIN_DAY..MAX_DAY).map {
                // Days are padded to two digits so they match the padded day that setInitialDate
                // looks up.
                LookupEntry(it.toString().padStart(2, '0'), it.toString().padStart(2, '0'))
            }

            lookupUtil.bindLookup(yearEditText, yearLookupValues) {
                yearEditText.setText(it.text)
            }
            lookupUtil.bindLookup(monthEditText, monthLookupValues) {
                monthEditText.setText(it.text)
            }
            lookupUtil.bindLookup(dayEditText, dayLookupValues) {
                dayEditText.setText(it.text)
            }
        }
    }

    /**
     * A blank day counts as valid; otherwise its text must be among the entries still allowed for
     * the month.
     */
    open fun isDayValid(validDayValues: List<LookupEntry>) =
            dayEditText.text.isNullOrBlank()
                    || dayEditText.text.toString() in validDayValues.map { it.text }

    /**
     * In field mode the date is pushed first, and then each field is filled from the matching
     * lookup entry, or left blank if none matches. Each setText then fires the combined stream,
     * which revalidates the fields.
     */
    override fun setInitialDate(date: DateTime) = when (shouldDisplayCalendarDateView) {

        true -> super.setInitialDate(date)
        false -> {
            this.date.onNext(setOf(date))

            // The month stays unpadded to match the month values, while the day is padded to match
            // "01" to "31".
            val year = date.year.toString()
            val month = date.monthOfYear.toString()
            val day = date.dayOfMonth.toString().padStart(2, '0')

            yearEditText.setText(yearLookupValues.find { it.value == year }?.text ?: "")
            monthEditText.setText(monthLookupValues.find { it.value == month }?.text
                    ?: "")
            dayEditText.setText(dayLookupValues.find { it.value == day }?.text ?: "")

            // Returning Unit gives both branches the same return type.
            Unit
        }
    }

    override fun setError(error: CharSequence) {
        when (shouldDisplayCalendarDateView) {
            true -> super.setError(error)
            false -> {
                // A blank error hides the error text, and any other text shows it.
                errorTextView.text = error

                when (error.isBlank()) {
                    true -> errorTextView.visibility = View.GONE
                    false -> errorTextView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setInitialDate(dateString: String?) {
        when (shouldDisplayCalendarDateView) {
            true -> super.setInitialDate(dateString)
            false -> {
                // Null or blank strings are ignored; others are parsed with DateTime.parse in
                // ISO-8601 form, which throws on bad input.
                if (dateString != null && dateString.isNotBlank()) {
                    setInitialDate(DateTime.parse(dateString))
                }
            }
        }
    }

    override fun showReadOnly() {
        when (shouldDisplayCalendarDateView) {
            true -> super.showReadOnly()
            false -> {
                editable.visibility = View.GONE
                // The read-only field is shown only once a full date has been written into
                // dateEditText.
                readonly.visibility = if (!dateEditText.text.isNullOrBlank()) {
                    VISIBLE
                } else {
                    GONE
                }
            }
        }
    }

    override fun showEditable() {
        when (shouldDisplayCalendarDateView) {
            true -> super.showEditable()
            false -> {
                editable.visibility = View.VISIBLE
                readonly.visibility = View.GONE
            }
        }
    }

    /**
     * True on API 21 and above, which selects BaseDateView's behaviour; it is open so subclasses
     * can choose the mode.
     */
    open val shouldDisplayCalendarDateView: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    companion object {
        private const val MIN_DAY = 1
        private const val MAX_DAY = 31
    }
}
