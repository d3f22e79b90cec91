package com.solvilio.persistence.rdb

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

/**
 * Room DAO over the Favorite table; inserts go through FavoriteDaoInsertAdapter.
 */
class FavoriteDao_Impl(private val database: RoomDatabase) : FavoriteDao {
    private val insertAdapter = FavoriteDaoInsertAdapter()

    companion object {}

    override fun insert(favorite: Favorite): Unit = performBlocking(database, false, true) { connection ->
        insertAdapter.insert(connection, favorite)
    }
}
