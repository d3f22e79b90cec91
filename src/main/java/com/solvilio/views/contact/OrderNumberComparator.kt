package com.solvilio.views.contact

import com.solvilio.model.ContactEntry

/**
 * Ascending by orderAsNumber; the fragment only passes entries whose order is set.
 */
object OrderNumberComparator : Comparator<ContactEntry> {
	override fun compare(contactEntry: ContactEntry, contactEntry2: ContactEntry) = contactEntry.orderAsNumber.compareTo(contactEntry2.orderAsNumber)
}
