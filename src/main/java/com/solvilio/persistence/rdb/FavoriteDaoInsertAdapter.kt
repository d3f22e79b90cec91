/*
 * Prepares the Favorite insert that FavoriteDao_Impl runs, replacing any row with the same origin
 * and destination key.
 */
package com.solvilio.persistence.rdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class FavoriteDaoInsertAdapter: EntityInsertAdapter<Favorite>() {

    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `Favorite` (`originAirportCode`,`destinationAirportCode`,`preferredTravelMonth`,`preferredDepartureWeekDays`,`travelMonthOpen`,`monitoredPrice`,`updatedDateTime`) VALUES (?,?,?,?,?,?,?)"

    /**
     * Binds the seven columns in the table's order; the update time is stored as epoch millis.
     */
    override fun bind(statement: SQLiteStatement, entity: Favorite) {
        statement.bindText(1, entity.originAirportCode)
        statement.bindText(2, entity.destinationAirportCode)
        // Null month or weekday preferences are bound as SQL NULL rather than text.
        entity.preferredTravelMonth?.let { statement.bindText(3, it) } ?: statement.bindNull(3)
        entity.preferredDepartureWeekDays?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
        // The flag is stored as an integer, true as 1 and false as 0.
        statement.bindLong(5, if (entity.travelMonthOpen) 1L else 0L)
        // The price widens from Int to Long without loss.
        statement.bindLong(6, entity.monitoredPrice.toLong())
        statement.bindLong(7, entity.updatedDateTime.millis)
    }
}
