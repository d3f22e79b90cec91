/*
 * Implements AppDatabase for Room: it supplies the SQL that creates and drops both tables, a
 * schema check run against the opened file, an invalidation tracker over both tables, and lazily
 * built DAOs. Room drives the open delegate's hooks when it opens the file: createAllTables for a
 * new file, onPreMigrate and onPostMigrate around migrations, and onValidateSchema on the result.
 * Table names and column definitions are repeated across several methods and must stay identical
 * there and in the entities.
 */
package com.solvilio.persistence.rdb

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first request, bound to this database, and then reused.
   */
  private val favoriteDao: Lazy<FavoriteDao> = lazy {
    FavoriteDao_Impl(this)
  }

  private val boardingPassInfoDao: Lazy<BoardingPassInfoDao> = lazy {
    BoardingPassInfoDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegateMarker = object : RoomOpenDelegate(2, "8cd3b55a184453ed91265afbf4e478ec", "305caad88b3b399a1a2a66a0e2b1d290") {
    override fun createAllTables(connection: SQLiteConnection) {
      connection.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`originAirportCode` TEXT NOT NULL, `destinationAirportCode` TEXT NOT NULL, `preferredTravelMonth` TEXT, `preferredDepartureWeekDays` TEXT, `travelMonthOpen` INTEGER NOT NULL, `monitoredPrice` INTEGER NOT NULL, `updatedDateTime` INTEGER NOT NULL, PRIMARY KEY(`originAirportCode`, `destinationAirportCode`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS `BoardingPassInfo` (`pnr` TEXT NOT NULL, `nameId` TEXT NOT NULL, `originAirportCode` TEXT NOT NULL, `destinationAirportCode` TEXT NOT NULL, `carrierCode` TEXT NOT NULL, `flightNumber` TEXT NOT NULL, `fileName` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `refreshRequestKey` TEXT NOT NULL, `scheduledDepartureDateTimeLocal` TEXT NOT NULL, `updatedDateTime` INTEGER NOT NULL, PRIMARY KEY(`pnr`, `nameId`, `originAirportCode`, `destinationAirportCode`, `carrierCode`, `flightNumber`, `scheduledDepartureDateTimeLocal`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // INSERT OR REPLACE keeps room_master_table at a single row with id 42, so creating the
      // tables again overwrites the stored hash instead of adding a row.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cd3b55a184453ed91265afbf4e478ec')")
    }

    // Drops only the two entity tables; room_master_table is left in place.
    override fun dropAllTables(connection: SQLiteConnection) {
      connection.execSQL("DROP TABLE IF EXISTS `Favorite`")
      connection.execSQL("DROP TABLE IF EXISTS `BoardingPassInfo`")
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    // Sets up the invalidation tracker on this connection; the Flowable queries in the DAOs rely
    // on it to emit again after writes.
    override fun onOpen(connection: SQLiteConnection) {
      internalInitInvalidationTracker(connection)
    }

    // Removes any FTS sync triggers before migrations run, although neither table here is created
    // as an FTS table.
    override fun onPreMigrate(connection: SQLiteConnection) {
      dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    // Builds the expected TableInfo for each table, reads the actual one with TableInfo.read and
    // compares them; Favorite is checked first, so a mismatch there is reported alone and
    // BoardingPassInfo is not examined.
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
      val _columnsFavorite: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      // The number after the not-null flag is the column's place in the primary key, or 0 for a
      // non-key column. For example, scheduledDepartureDateTimeLocal is 7, last in the key.
      _columnsFavorite.put("originAirportCode", TableInfo.Column("originAirportCode", "TEXT", true, 1, null, 1))
      _columnsFavorite.put("destinationAirportCode", TableInfo.Column("destinationAirportCode", "TEXT", true, 2, null, 1))
      // Only the two preference columns are nullable; every other Favorite column is NOT NULL, as
      // in createAllTables.
      _columnsFavorite.put("preferredTravelMonth", TableInfo.Column("preferredTravelMonth", "TEXT", false, 0, null, 1))
      _columnsFavorite.put("preferredDepartureWeekDays", TableInfo.Column("preferredDepartureWeekDays", "TEXT", false, 0, null, 1))
      _columnsFavorite.put("travelMonthOpen", TableInfo.Column("travelMonthOpen", "INTEGER", true, 0, null, 1))
      _columnsFavorite.put("monitoredPrice", TableInfo.Column("monitoredPrice", "INTEGER", true, 0, null, 1))
      _columnsFavorite.put("updatedDateTime", TableInfo.Column("updatedDateTime", "INTEGER", true, 0, null, 1))
      val _foreignKeysFavorite: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesFavorite: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoFavorite: TableInfo = TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite)
      val _existingFavorite: TableInfo = TableInfo.read(connection, "Favorite")
      // TableInfo equality covers columns, foreign keys and indices; the message places the
      // expected and found schemas side by side.
      if (_infoFavorite != _existingFavorite) {
        return ValidationResult(false, """
            |Favorite(com.solvilio.persistence.rdb.Favorite).
            | Expected:
            |${_infoFavorite}
            | Found:
            |${_existingFavorite}""".trimMargin())
      }
      // The seven key positions follow the order in @Entity primaryKeys and in both CREATE TABLE
      // statements.
      val _columnsBoardingPassInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap()
      _columnsBoardingPassInfo.put("pnr", TableInfo.Column("pnr", "TEXT", true, 1, null, 1))
      _columnsBoardingPassInfo.put("nameId", TableInfo.Column("nameId", "TEXT", true, 2, null, 1))
      _columnsBoardingPassInfo.put("originAirportCode", TableInfo.Column("originAirportCode", "TEXT", true, 3, null, 1))
      _columnsBoardingPassInfo.put("destinationAirportCode", TableInfo.Column("destinationAirportCode", "TEXT", true, 4, null, 1))
      _columnsBoardingPassInfo.put("carrierCode", TableInfo.Column("carrierCode", "TEXT", true, 5, null, 1))
      _columnsBoardingPassInfo.put("flightNumber", TableInfo.Column("flightNumber", "TEXT", true, 6, null, 1))
      // fileName, mediaType and refreshRequestKey are at position 0, so a REPLACE insert with the
      // same key overwrites them.
      _columnsBoardingPassInfo.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, 1))
      _columnsBoardingPassInfo.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null, 1))
      _columnsBoardingPassInfo.put("refreshRequestKey", TableInfo.Column("refreshRequestKey", "TEXT", true, 0, null, 1))
      _columnsBoardingPassInfo.put("scheduledDepartureDateTimeLocal", TableInfo.Column("scheduledDepartureDateTimeLocal", "TEXT", true, 7, null, 1))
      // Stored as INTEGER, although the entity holds a joda DateTime.
      _columnsBoardingPassInfo.put("updatedDateTime", TableInfo.Column("updatedDateTime", "INTEGER", true, 0, null, 1))
      val _foreignKeysBoardingPassInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesBoardingPassInfo: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoBoardingPassInfo: TableInfo = TableInfo("BoardingPassInfo", _columnsBoardingPassInfo, _foreignKeysBoardingPassInfo, _indicesBoardingPassInfo)
      val _existingBoardingPassInfo: TableInfo = TableInfo.read(connection, "BoardingPassInfo")
      if (_infoBoardingPassInfo != _existingBoardingPassInfo) {
        return ValidationResult(false, """
            |BoardingPassInfo(com.solvilio.persistence.rdb.BoardingPassInfo).
            | Expected:
            |${_infoBoardingPassInfo}
            | Found:
            |${_existingBoardingPassInfo}""".trimMargin())
      }
      // Reached only when both tables match.
      return ValidationResult(true, null)
    }
  }

  /**
   * Watches both tables with no view or shadow-table mappings, so a write to either one notifies
   * observers of that table.
   */
  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "Favorite", "BoardingPassInfo")

  /**
   * Neither DAO requires a type converter class to be supplied to the builder.
   */
  override fun getRequiredTypeConverterClasses(): MutableMap<KClass<out Any>, List<KClass<out Any>>> {
    val __typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    __typeConvertersMap.put(FavoriteDao::class, emptyList())
    __typeConvertersMap.put(BoardingPassInfoDao::class, emptyList())
    return __typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so upgrades rely on manual migrations such as MIGRATION_1_2.
   */
  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val __autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return __autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Empties both tables in one call to Room's clear routine.
   */
  override fun clearAllTables() {
    super.performClear(true, "Favorite", "BoardingPassInfo")
  }

  /**
   * Returns the lazily built DAO, the same object on every call.
   */
  override fun getBoardingPassInfoDao(): BoardingPassInfoDao = boardingPassInfoDao.value

  override fun getFavoriteDao(): FavoriteDao = favoriteDao.value
}
