/*
 * Sorts contact entries by name using String.compareTo, which is case-sensitive.
 */
package com.solvilio.views.contact

import com.solvilio.model.ContactEntry

object ContactNameComparator : Comparator<ContactEntry> {
	override fun compare(first: ContactEntry, second: ContactEntry) = first.name.compareTo(second.name)
}
