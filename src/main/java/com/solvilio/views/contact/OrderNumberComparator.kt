/*
 * Sorts contact entries in ascending order of orderAsNumber; the international list uses it for
 * entries that carry an order.
 */
package com.solvilio.views.contact

import com.solvilio.model.ContactEntry

object OrderNumberComparator : Comparator<ContactEntry> {
	override fun compare(first: ContactEntry, second: ContactEntry) = first.orderAsNumber.compareTo(second.orderAsNumber)
}
