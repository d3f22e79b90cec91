/*
 * Declares the Room database: two entity tables at schema version 2, converters from
 * DateTimeConverter, and one DAO per table.
 */
package com.solvilio.persistence.rdb

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [Favorite::class, BoardingPassInfo::class], version = 2)
@TypeConverters(DateTimeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getBoardingPassInfoDao(): BoardingPassInfoDao

    abstract fun getFavoriteDao(): FavoriteDao
}
