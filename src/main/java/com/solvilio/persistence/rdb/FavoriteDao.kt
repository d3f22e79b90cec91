package com.solvilio.persistence.rdb

import androidx.room.Dao

/**
 * Room DAO interface that declares no methods.
 */
@Dao
interface FavoriteDao
