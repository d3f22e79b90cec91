package com.solvilio.persistence.rdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

/**
 * Room DAO of the Favorite table.
 */
@Dao
interface FavoriteDao {
    /**
     * REPLACE swaps out the row of the same route, so saving a route again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: Favorite)
}
