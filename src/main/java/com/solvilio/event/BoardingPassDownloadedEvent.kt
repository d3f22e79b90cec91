/*
 * Immutable holder of a nullable pnr and an all-guests boarding-pass flag.
 */
package com.solvilio.event

class BoardingPassDownloadedEvent(val pnr: String?, val isAddingBPForAllGuests: Boolean) {}
