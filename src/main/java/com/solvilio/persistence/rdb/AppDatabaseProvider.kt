/*
 * Keeps one process-wide AppDatabase in a file-private field and hands it out through
 * getAppDatabase, building it on first use with the version 1 to 2 migration. Every caller shares
 * that instance, and the lock on the AppDatabase class stops concurrent first calls from building
 * two.
 */
package com.solvilio.persistence.rdb

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private var instance: AppDatabase? = null

/**
 * Creates the BoardingPassInfo table for a version 1 database; its columns, types and key order
 * must match the entity, or Room's schema check after migrating fails.
 */
private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS BoardingPassInfo (pnr TEXT NOT NULL, " +
                    "nameId TEXT NOT NULL, " +
                    "originAirportCode TEXT NOT NULL, " +
                    "destinationAirportCode TEXT NOT NULL, " +
                    "carrierCode TEXT NOT NULL, " +
                    "flightNumber TEXT NOT NULL, " +
                    "fileName TEXT NOT NULL, " +
                    "mediaType TEXT NOT NULL, " +
                    "refreshRequestKey TEXT NOT NULL, " +
                    "scheduledDepartureDateTimeLocal TEXT NOT NULL, " +
                    "updatedDateTime INTEGER NOT NULL, " +
                    "PRIMARY KEY(pnr, nameId, originAirportCode, destinationAirportCode, " +
                    "carrierCode, flightNumber, scheduledDepartureDateTimeLocal))"
        )
    }
}

fun getAppDatabase(context: Context): AppDatabase {
    synchronized(AppDatabase::class) {
        instance?.run {
            val recreateInstance = !isOpen

            if (recreateInstance) {
                // Reopen the database when its connection has been closed
                openHelper.writableDatabase
            }

        } ?: run {
            // Using the application context keeps the singleton from holding on to the caller's
            // context.
            instance = Room
                .databaseBuilder(context.applicationContext, AppDatabase::class.java, "wjapp_room.db")
                .addMigrations(MIGRATION_1_2)
                .build()
        }
    }

    return instance!!
}
