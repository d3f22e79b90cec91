/*
 * Room DAO for boarding passes: insert replaces any row with the same seven-column key, and both
 * queries return Flowables; observeByPnr may list several rows per pnr.
 */
package com.solvilio.persistence.rdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable

@Dao
interface BoardingPassInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(boardingPassInfo: BoardingPassInfo)

    @Query("SELECT * FROM BoardingPassInfo")
    fun observeAll(): Flowable<List<BoardingPassInfo>>

    @Query("SELECT * FROM BoardingPassInfo WHERE pnr = :pnr")
    fun observeByPnr(pnr: String): Flowable<List<BoardingPassInfo>>
}
