/*
 * Wraps the boarding pass payload, which is a Data holding its media list.
 */
package com.solvilio.model.checkin

data class BoardingPassData(
    var data: Data
)
