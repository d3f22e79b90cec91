/*
 * Holds a passenger's given name and last name as two separate mutable strings.
 */
package com.solvilio.model.checkin

data class PassengerName(var givenName: String, var lastName: String)
