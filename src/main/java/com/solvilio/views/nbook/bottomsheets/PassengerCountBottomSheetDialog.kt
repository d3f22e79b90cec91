/*
 * Shows a bottom sheet where the user adjusts adult, child and infant counts kept in a
 * PassengerCountViewModel scoped to the navGraph back stack entry, so the same counts are visible
 * to other destinations in that graph. onViewCreated connects the six add and remove buttons to
 * listener objects that each receive this dialog, and connects cancel and confirm. refreshState
 * reads the view model's flags to set red borders, the confirm button state and at most one
 * validation message, then calls updateControls. updateControls brings button enablement, count
 * text and count colours in line with the view model, and announcePassengerCount sets and speaks
 * an accessibility description.
 */
package com.solvilio.views.nbook.bottomsheets

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.navGraphViewModels
import com.google.android.material.button.MaterialButton
import com.solvilio.R
import com.solvilio.data.config.ConfigurationManager
import app.core.views.booking.PassengerCountViewModel
import app.core.views.booking.bottomsheets.AddAdultListener
import app.core.views.booking.bottomsheets.AddChildListener
import app.core.views.booking.bottomsheets.AddInfantListener
import app.main.ui.booking.sheets.BaseBottomSheetDialog
import app.core.views.booking.bottomsheets.PairLinkSpan
import app.core.views.booking.bottomsheets.RemoveAdultListener
import app.core.views.booking.bottomsheets.RemoveChildListener
import app.core.views.booking.bottomsheets.RemoveInfantListener

class PassengerCountBottomSheetDialog : BaseBottomSheetDialog() {
    // region view model
    private val viewModel: PassengerCountViewModel by navGraphViewModels(R.id.navGraph)
    // endregion

    // region fragment lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_sheet_passenger_count_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener is handed the dialog itself rather than a view model, which gives it
        // access to the public refreshState, updateControls and announcePassengerCount methods.
        view.findViewById<ImageButton>(R.id.addAdultButton).setOnClickListener(AddAdultListener(this))
        view.findViewById<ImageButton>(R.id.removeAdultButton).setOnClickListener(RemoveAdultListener(this))
        view.findViewById<ImageButton>(R.id.addChildButton).setOnClickListener(AddChildListener(this))
        view.findViewById<ImageButton>(R.id.removeChildButton).setOnClickListener(RemoveChildListener(this))
        view.findViewById<ImageButton>(R.id.addInfantButton).setOnClickListener(AddInfantListener(this))
        view.findViewById<ImageButton>(R.id.removeInfantButton).setOnClickListener(RemoveInfantListener(this))

        view.findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener { dismiss() }
        // Only confirm calls viewModel.confirm() before dismissing; cancel dismisses without it.
        view.findViewById<MaterialButton>(R.id.confirmationButton).setOnClickListener {
            viewModel.confirm()
            dismiss()
        }
        // updateControls fills in the counts and button states first; the confirm button is then
        // forced off whatever the flags say, and it stays off until refreshState recomputes it.
        this.updateControls()
        requireView().findViewById<Button>(R.id.confirmationButton).isEnabled = false
    }
    // endregion
    // region user interface
    fun refreshState() {
        // The adult border turns red only when the counts are invalid and adults are not at their
        // minimum; for example, isValid false with isAdultsAtMinimum false gives border_red.
        // Setting null clears a border left by an earlier call.
        val adultTextView = requireView().findViewById<TextView>(R.id.adultCountTextView)
        adultTextView.background =
            if (viewModel.isValid || viewModel.isAdultsAtMinimum) null else ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_red
            )

        val childView = requireView().findViewById<TextView>(R.id.childCountTextView)
        childView.background =
            if (viewModel.isValid || viewModel.isChildrenAtMinimum) null else ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_red
            )

        // Infants use their own rule, independent of isValid: the border is red when the infant
        // maximum is reached or when infants require an adult.
        val infantTextView = requireView().findViewById<TextView>(R.id.infantCountTextView)
        infantTextView.background =
            if (viewModel.isInfantsAtMaximum || viewModel.isInfantsRequireAdult) ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_red
            ) else null

        // All three conditions must hold, so a single infant problem blocks confirmation even when
        // the overall count is valid.
        val confirmationButton = requireView().findViewById<Button>(R.id.confirmationButton)
        confirmationButton.isEnabled =
            viewModel.isValid && !viewModel.isInfantsAtMaximum && !viewModel.isInfantsRequireAdult

        // The branches are checked in priority order (invalid count, then infant maximum, then
        // infant needs adult), so only the first matching message is shown even if several apply.
        if (!viewModel.isValid) {
            val message = resources
                .getString(
                    R.string.booking_to_many_passengers_body_link_group_quote_form_text
                )
            // The configured URL for "groupBookingQuoteForm" is paired with its link text so that
            // PairLinkSpan can attach both to the matching words of the message.
            val messageUrl = ConfigurationManager.getInstance().getConfiguredUrl(
                "groupBookingQuoteForm"
            )

            val linkGroupQuoteFormText = Pair(message, messageUrl)

            val html = resources
                .getString(R.string.booking_to_many_passengers_body)
            // Parsing the HTML resource turns its anchor tags into URLSpans, and the loop below
            // restyles those spans.
            val spanned = Html.fromHtml(html)
            val spannable = SpannableString(spanned)

            let {
                // Replace the HTML links with copies that are drawn without underline
                for (urlSpan in spannable.getSpans(
                    0,
                    spannable.length,
                    URLSpan::class.java
                )) {
                    // The span's bounds are read before removeSpan, because after removal the span
                    // no longer has a position in the text to reuse for its replacement.
                    val start = spannable.getSpanStart(urlSpan)
                    val end = spannable.getSpanEnd(urlSpan)
                    spannable.removeSpan(urlSpan)
                    spannable.setSpan(
                        object : URLSpan(urlSpan.url) {
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = false
                            }
                        },
                        start, end,
                        0
                    )
                }
                // A second copy made from the unmodified spanned text is run through Linkify to
                // find plain addresses, emails and phone numbers. Both copies share the same
                // characters, so the offsets of the spans it finds carry over directly onto
                // spannable.
                val linkified = SpannableString(spanned)
                Linkify.addLinks(linkified, Linkify.ALL)
                for (link in linkified.getSpans(0, linkified.length, URLSpan::class.java)) {
                    spannable.setSpan(link, linkified.getSpanStart(link), linkified.getSpanEnd(link), 0)
                }
            }

            // The search is case-sensitive. If the link text is absent, start is -1 and no
            // PairLinkSpan is added; if it is found at index 40, for example, a 10-character text
            // would be spanned over 40 to 50.
            val start = spannable.indexOf(linkGroupQuoteFormText.first, 0, false)
            if (start >= 0) {
                spannable.setSpan(
                    PairLinkSpan(linkGroupQuoteFormText, this, spannable),
                    start, start + linkGroupQuoteFormText.first.length, 0
                )
            }
            // isError false gives this message the grey background, while the infant messages use
            // the red one.
            showValidationMessage(spannable, false)
            // Without LinkMovementMethod, taps on the clickable spans in this TextView would not
            // be delivered and the links would do nothing.
            requireView().findViewById<TextView>(R.id.validationMessage).movementMethod =
                LinkMovementMethod.getInstance()
        } else if (viewModel.isInfantsAtMaximum) {
            showValidationMessage(resources.getString(R.string.booking_infant_max), true)
        } else if (viewModel.isInfantsRequireAdult) {
            showValidationMessage(
                resources.getString(R.string.booking_infant_requires_adult),
                true
            )
        } else {
            // GONE also frees the message's space in the layout; showValidationMessage makes it
            // visible again on the next message.
            requireView().findViewById<TextView>(R.id.validationMessage).visibility =
                View.GONE
        }
        updateControls()
    }

    /**
     * Every visible message goes through this method, which sets the text, picks the background
     * colour from isError and restores visibility after an earlier GONE.
     */
    private fun showValidationMessage(message: CharSequence, isError: Boolean) {
        val view = requireView().findViewById<TextView>(R.id.validationMessage)
        view.text = message

        if (isError) {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.light_red_2
                )
            )
        } else {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.tailwind_grey
                )
            )
        }
        view.visibility = View.VISIBLE
    }

    /**
     * The same formatted string becomes the content description, so it is re-read when the view
     * gains focus, and it is also spoken at once.
     */
    fun announcePassengerCount(view: View, label: CharSequence, count: Int) {
        val description = getString(R.string.passenger_counter_updated, label, count)
        view.contentDescription = description
        view.announceForAccessibility(description)
    }

    /**
     * Everything here is derived from the view model, so calling it again with unchanged counts
     * produces the same state.
     */
    fun updateControls() {
        // Adults and children can only be added while the counts are valid; once they become
        // invalid, only the remove buttons stay usable.
        requireView().findViewById<ImageButton>(R.id.addAdultButton).isEnabled =
            viewModel.isValid
        // Removing an adult is also blocked while isInfantsRequireAdult is set.
        requireView().findViewById<ImageButton>(R.id.removeAdultButton).isEnabled =
            !viewModel.isAdultsAtMinimum && !viewModel.isInfantsRequireAdult
        requireView().findViewById<ImageButton>(R.id.addChildButton).isEnabled =
            viewModel.isValid
        requireView().findViewById<ImageButton>(R.id.removeChildButton).isEnabled =
            !viewModel.isChildrenAtMinimum
        requireView().findViewById<ImageButton>(R.id.addInfantButton).isEnabled =
            !viewModel.isInfantsAtMaximum && !viewModel.isInfantsRequireAdult
        requireView().findViewById<ImageButton>(R.id.removeInfantButton).isEnabled =
            !viewModel.isInfantsAtMinimum

        requireView().findViewById<TextView>(R.id.adultCountTextView).text =
            viewModel.adultCount.toString()
        requireView().findViewById<TextView>(R.id.childCountTextView).text =
            viewModel.childCount.toString()
        requireView().findViewById<TextView>(R.id.infantCountTextView).text =
            viewModel.infantCount.toString()

        // The infant and child counts are greyed at their minimum; the adult count colour is not
        // changed here.
        if (viewModel.isInfantsAtMinimum) {
            requireView().findViewById<TextView>(R.id.infantCountTextView)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.silver_darker
                    )
                )
        } else {
            requireView().findViewById<TextView>(R.id.infantCountTextView)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primaryTextColor
                    )
                )
        }
        if (viewModel.isChildrenAtMinimum) {
            requireView().findViewById<TextView>(R.id.childCountTextView)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.silver_darker
                    )
                )
        } else {
            requireView().findViewById<TextView>(R.id.childCountTextView)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primaryTextColor
                    )
                )
        }
    }

    // endregion

    // region fragment lifecycle teardown
    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion
}
