package com.solvilio.persistence.rdb

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Room insert adapter typed to Favorite entities.
 */
class FavoriteDaoInsertAdapter: EntityInsertAdapter<Favorite>() {

    override fun createQuery(): String {
        TODO("Not yet implemented")
    }

    override fun bind(statement: SQLiteStatement, entity: Favorite) {
        TODO("Not yet implemented")
    }
}
