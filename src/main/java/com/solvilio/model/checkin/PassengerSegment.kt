/*
 * Pairs a passenger identifier with a segment identifier; equality and hashing use both.
 */
package com.solvilio.model.checkin

data class PassengerSegment(var passengerId: String, var segmentId: String)
