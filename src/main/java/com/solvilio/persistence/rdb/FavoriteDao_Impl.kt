package com.solvilio.persistence.rdb

/**
 * FavoriteDao declares no methods, so nothing here needs overriding.
 */
class FavoriteDao_Impl: FavoriteDao {
    companion object
}
