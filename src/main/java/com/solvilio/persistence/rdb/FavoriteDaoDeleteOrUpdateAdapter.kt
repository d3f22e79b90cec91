/*
 * Subclasses Room's EntityDeleteOrUpdateAdapter for Favorite, whose createQuery gives the
 * statement text and bind fills its parameters per entity.
 */
package com.solvilio.persistence.rdb

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class FavoriteDaoDeleteOrUpdateAdapter: EntityDeleteOrUpdateAdapter<Favorite>() {

    override fun createQuery(): String {
        TODO("Not yet implemented")
    }

    override fun bind(statement: SQLiteStatement, entity: Favorite) {
        TODO("Not yet implemented")
    }
}
