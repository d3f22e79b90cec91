/*
 * Lists the international contact numbers passed in through navigation arguments, then shows an
 * alternate local number line. Entries that carry an order come first, sorted by their order
 * number. The rest follow, sorted by name, and each entry is added as a section through the base
 * class. When an accessibility service is on, the alternate-info row becomes clickable and the
 * phone number in its text is coloured.
 */
package com.solvilio.views.contact

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import com.solvilio.R
import com.solvilio.model.ContactEntry
import app.core.analytics.AnalyticsTracker
import app.core.service.AccessibilityHelper

class InternationalNumbersFragment : ContactUsBaseFragment() {
	private val navArgs: InternationalNumbersArgs by navArgs()

	override fun titleResId() = R.string.international_contact_numbers_navigation_title

	override fun subtitleResId() = R.string.international_contact_numbers_navigation_sub_title

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		AnalyticsTracker.trackPage("contact-us:flights-int")

		//data
		val model = navArgs.model
		// Copied into a new mutable list so the removal below leaves the model's list untouched.
		val fullNumbersList = model.internationalContactEntries.toMutableList()
		val orderedContactEntries = mutableListOf<ContactEntry>()

		fullNumbersList.filterTo(orderedContactEntries) { it.order != null }

		// Leaves only the entries without an order in fullNumbersList.
		fullNumbersList.removeAll { orderedContactEntries.contains(it) }
		orderedContactEntries.sortWith(OrderNumberComparator)
		fullNumbersList.sortWith(ContactNameComparator)
		// For example, entries with orders 2 and 1 plus unordered Beta and Alpha end up as 1, 2,
		// Alpha, Beta.
		orderedContactEntries.addAll(fullNumbersList)

		//adding all contact sections at once
		orderedContactEntries.forEach { entry -> this.addContactSection(entry, null) }

		//alternate info
		requireView().findViewById<TextView>(R.id.tv_contact_us_alternate_info).text = String.format(resources.getString(R.string.contact_us_international_alternate_info), model.alternateLocalPhoneNumber)
		// The plain text is always shown; the accessibility branch below replaces it with a
		// coloured version.
		requireView().findViewById<LinearLayout>(R.id.ll_contact_us_alternate_info).visibility = View.VISIBLE

		//if any accessibility service is active
		if (AccessibilityHelper.getInstance().isAccessibilityEnabled(requireActivity())) {
			requireView().findViewById<LinearLayout>(R.id.ll_contact_us_alternate_info).setOnClickListener(ContactClickListener(this,model))
			//change the text color
			requireView().findViewById<TextView>(R.id.tv_contact_us_alternate_info).apply {
				// Markers are wrapped around the number so its position can be found after
				// formatting.
				var alternativeContactString = String.format(
					this@InternationalNumbersFragment.resources
						.getString(R.string.contact_us_international_alternate_info),
					"<phone>" + model.alternateLocalPhoneNumber + "</phone>"
				)
				val phoneStart = alternativeContactString.indexOf("<phone>")
				// Subtracts the opening marker's length because that marker is stripped before the
				// span is applied. In "Call <phone>123</phone>", phoneStart is 5, and the closing
				// marker sits at 15, giving 8, so the span covers "123" in "Call 123".
				val phoneEnd = alternativeContactString.indexOf("</phone>") - "<phone>".length
				alternativeContactString = alternativeContactString
					.replace("<phone>", "")
					.replace("</phone>", "")

				val colouredString = SpannableString(alternativeContactString).apply {
					// If the format string has no placeholder, no marker is found and the text
					// stays uncoloured.
					if (phoneStart != -1) {
						setSpan(
							ForegroundColorSpan(this@InternationalNumbersFragment.resources.getColor(R.color.accent)),
							phoneStart, phoneEnd, 0
						)
					}
				}
				text = colouredString
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
