/*
 * Implements the BoardingPassInfo DAO on Room's connection API. Writes pass an entity to
 * insertAdapter, which prepares an INSERT OR REPLACE and binds its eleven fields by position
 * inside a blocking write transaction. Reads come from RxRoom.createFlowable, which watches the
 * BoardingPassInfo table and reruns the SELECT to emit a fresh list whenever that table changes.
 * Both readers map result columns by index 0 to 10 from SELECT *, so they rely on the table's
 * column order matching the insert's column list.
 */
package com.solvilio.persistence.rdb

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Flowable
import org.joda.time.DateTime

class BoardingPassInfoDao_Impl(private val database: RoomDatabase) : BoardingPassInfoDao {

    private val dateTimeConverter = com.solvilio.persistence.rdb.DateTimeConverter()

    /**
     * Any existing row that conflicts with the new one on the table's key is deleted before the
     * new row is written, so inserting again overwrites rather than fails.
     */
    private val insertAdapter = object : EntityInsertAdapter<BoardingPassInfo>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `BoardingPassInfo` (`pnr`,`nameId`,`originAirportCode`,`destinationAirportCode`,`carrierCode`,`flightNumber`,`fileName`,`mediaType`,`refreshRequestKey`,`scheduledDepartureDateTimeLocal`,`updatedDateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        // Placeholders are 1-based and follow the column list in createQuery, so position 1 is pnr
        // and 11 is updatedDateTime.
        override fun bind(statement: SQLiteStatement, entity: BoardingPassInfo) {
            statement.bindText(1, entity.pnr)
            statement.bindText(2, entity.nameId)
            statement.bindText(3, entity.originAirportCode)
            statement.bindText(4, entity.destinationAirportCode)
            statement.bindText(5, entity.carrierCode)
            statement.bindText(6, entity.flightNumber)
            statement.bindText(7, entity.fileName)
            statement.bindText(8, entity.mediaType)
            statement.bindText(9, entity.refreshRequestKey)
            statement.bindText(10, entity.scheduledDepartureDateTimeLocal)
            // The update time is stored as epoch millis, or NULL when absent
            val updatedMillis = entity.updatedDateTime?.millis
            if (updatedMillis == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, updatedMillis)
            }
        }
    }

    companion object {}

    /**
     * Emits every row, and an empty table gives an empty list.
     */
    override fun observeAll(): Flowable<List<BoardingPassInfo>> = RxRoom.createFlowable(
        database, false, arrayOf("BoardingPassInfo")
    ) { connection: SQLiteConnection ->
        connection.prepare("SELECT * FROM BoardingPassInfo").use { statement ->
            buildList {
                // Each step moves to the next result row and returns false after the last, so
                // every row becomes one list element.
                while (statement.step()) {
                    add(
                        BoardingPassInfo(
                            pnr = statement.getText(0),
                            nameId = statement.getText(1),
                            originAirportCode = statement.getText(2),
                            destinationAirportCode = statement.getText(3),
                            carrierCode = statement.getText(4),
                            flightNumber = statement.getText(5),
                            fileName = statement.getText(6),
                            mediaType = statement.getText(7),
                            refreshRequestKey = statement.getText(8),
                            scheduledDepartureDateTimeLocal = statement.getText(9),
                            updatedDateTime = DateTime(statement.getLong(10)),
                        )
                    )
                }
            }
        }
    }

    /**
     * Binds pnr as the single parameter; like observeAll, the query reruns on any change to the
     * table, including rows of other PNRs.
     */
    override fun observeByPnr(pnr: String): Flowable<List<BoardingPassInfo>> = RxRoom.createFlowable(
        database, false, arrayOf("BoardingPassInfo")
    ) { connection: SQLiteConnection ->
        connection.prepare("SELECT * FROM BoardingPassInfo WHERE pnr = ?").use { statement ->
            statement.bindText(1, pnr)
            // Rows map by column index exactly as in observeAll, so both must change together if
            // the columns do.
            buildList {
                while (statement.step()) {
                    add(
                        BoardingPassInfo(
                            pnr = statement.getText(0),
                            nameId = statement.getText(1),
                            originAirportCode = statement.getText(2),
                            destinationAirportCode = statement.getText(3),
                            carrierCode = statement.getText(4),
                            flightNumber = statement.getText(5),
                            fileName = statement.getText(6),
                            mediaType = statement.getText(7),
                            refreshRequestKey = statement.getText(8),
                            scheduledDepartureDateTimeLocal = statement.getText(9),
                            updatedDateTime = DateTime(statement.getLong(10)),
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs on the calling thread and blocks until the write commits; the flags ask for a writable
     * connection inside a transaction.
     */
    override fun insert(boardingPassInfo: BoardingPassInfo): Unit = performBlocking(database, false, true) { connection ->
        insertAdapter.insert(connection, boardingPassInfo)
    }
}
