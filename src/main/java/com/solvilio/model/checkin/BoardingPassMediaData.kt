/*
 * Describes one boarding pass file: its media types, encoded content and filename.
 */
package com.solvilio.model.checkin

data class BoardingPassMediaData(
    var boardingPassMediaType: String,
    var data: String,
    var encoding: String,
    var filename: String,
    var ianaMediaType: String
)
