/*
 * Narrows the base date picker to month and year: the day field is hidden and pinned to 1, year
 * and month lookups are bound to their text fields, and the read-only and initial-date paths
 * format dates as MM/yy. Each constructor runs configureLayout, which hides the day, sets it to 1
 * and re-anchors the year and month layouts on either side of a half-width guideline. Every view
 * lookup goes through findCachedView, so an id resolved once is reused from a lazily created map.
 */
package com.solvilio.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solvilio.R
import com.solvilio.util.DateUtils
import app.core.widgets.LookupEntry
import org.joda.time.DateTime
import java.util.HashMap

class MonthYearDateView : DateView {

    /**
     * Null until the first findCachedView call creates and stores the map.
     */
    private var viewCache: HashMap<Int, View>? = null

    override val shouldDisplayCalendarDateView: Boolean = false

    constructor(context: Context) : super(context) {
        configureLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configureLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        configureLayout()
    }

    override fun showReadOnly() {
        if (shouldDisplayCalendarDateView) {
            super.showReadOnly()
        } else {
            // With the calendar view off, the editable block is hidden and the read-only field
            // appears only when the date text is non-blank, so an empty date leaves nothing
            // visible.
            findCachedView<ConstraintLayout>(R.id.editable).visibility = View.GONE
            val textView = findCachedView<TextInputLayout>(R.id.readonly)
            textView.visibility = if (findCachedView<TextInputEditText>(R.id.dateEditText).text.toString().isNotBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun setupInputs() {
        if (!shouldDisplayCalendarDateView) {
            // Years run inclusive from minDate's year to maxDate's year, so 2020 to 2022 gives
            // three entries, each holding the year as both values.
            yearLookupValues = (minDate.year..maxDate.year).map { LookupEntry("$it", "$it") }

            // The first value stays unpadded and the second is two digits, so month 3 becomes
            // ("3", "03").
            monthLookupValues = (1..12).map {
                LookupEntry("$it", "$it".padStart(2, '0'))
            }

            // Both values are padded, so day 7 becomes ("07", "07").
            dayLookupValues = (1..31).map {
                LookupEntry("$it".padStart(2, '0'), "$it".padStart(2, '0'))
            }

            lookupUtil.bindLookup(
                findCachedView<TextInputEditText>(R.id.yearEditText),
                yearLookupValues,
                onPick = {
                    findCachedView<TextInputEditText>(R.id.yearEditText).setText(it.text)
                }
            )
            lookupUtil.bindLookup(
                findCachedView<TextInputEditText>(R.id.monthEditText),
                monthLookupValues,
                onPick = {
                    findCachedView<TextInputEditText>(R.id.monthEditText).setText(it.text)
                }
            )
            lookupUtil.bindLookup(
                findCachedView<TextInputEditText>(R.id.dayEditText),
                dayLookupValues,
                onPick = {
                    // Only month and year are chosen, so the day always stays 1
                    findCachedView<TextInputEditText>(R.id.dayEditText).setText("1")
                }
            )
        }
    }

    /**
     * Always accepts, since the day is hidden and fixed at 1 rather than picked.
     */
    override fun isDayValid(validDayValues: List<LookupEntry>): Boolean {
        return true
    }

    private fun configureLayout() {
        findCachedView<TextInputEditText>(R.id.dayEditText).run {
            visibility = View.GONE
        }

        // The day defaults to the 1st of the month
        findCachedView<TextInputEditText>(R.id.dayEditText).setText("1")

        // Cloning first keeps the editable layout's existing constraints, so only the two
        // connections below change when the set is applied back.
        ConstraintSet().run {
            clone(findCachedView<ConstraintLayout>(R.id.editable))

            // Year's left edge meets the guideline's right and month's right edge meets its left,
            // placing month on the left half and year on the right.
            connect(R.id.yearLayout, ConstraintSet.LEFT, R.id.halfGuideline, ConstraintSet.RIGHT, 0)
            connect(R.id.monthLayout, ConstraintSet.RIGHT, R.id.halfGuideline, ConstraintSet.LEFT, 0)

            applyTo(findCachedView<ConstraintLayout>(R.id.editable))
        }
    }

    override fun setInitialDate(initialValue: String?) {
        if (!initialValue.isNullOrBlank()) {
            // A null result from parseMonthYear skips everything; otherwise the non-calendar path
            // passes the parsed DateTime to the DateTime overload and writes its MM/yy text into
            // dateEditText.
            DateUtils.parseMonthYear(initialValue)?.run {
                if (shouldDisplayCalendarDateView) {
                    super.setInitialDate(this)
                } else {
                    setInitialDate(this)
                    findCachedView<TextInputEditText>(R.id.dateEditText).setText(formatDate(this))
                }
            }
        }
    }

    /**
     * Month 3 of a year ending in 24 gives "03/24".
     */
    override fun formatDate(date: DateTime): String = DateUtils.format(date, "MM/yy")

    /**
     * The cast is unchecked, so the caller's type parameter must match the real view for the id or
     * a ClassCastException surfaces where the result is used.
     */
    fun <T : View> findCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }
        return cache.getOrPut(id) {
            findViewById(id)
        } as T
    }
}
