/*
 * Holds every boarding pass media entry; BoardingPassData exposes it through its data field.
 */
package com.solvilio.model.checkin

data class Data(
        var boardingPassesMedia: List<BoardingPassesMedia>
)
