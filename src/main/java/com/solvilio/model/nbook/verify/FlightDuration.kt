/*
 * Splits a duration into nullable hours and minutes, and no range is enforced.
 */
package com.solvilio.model.nbook.verify

data class FlightDuration(var hrs: Int?, var mins: Int?)
