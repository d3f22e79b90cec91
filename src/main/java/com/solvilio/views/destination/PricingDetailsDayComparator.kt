/*
 * Sorts PricingDetailsDay items in ascending order of their day, compared after converting it with
 * toInt.
 */
package com.solvilio.views.destination

import com.solvilio.model.retail.PricingDetailsDay

import java.util.Comparator

class PricingDetailsDayComparator : Comparator<PricingDetailsDay> {

    override fun compare(o1: PricingDetailsDay, o2: PricingDetailsDay): Int {
        return o1.day.toInt().compareTo(o2.day.toInt())
    }

}
