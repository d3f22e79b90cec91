/*
 * Serves a PNR's boarding passes to the wallet as a stream from the app database, mapping each
 * boarding-pass row to a DynamicBoardingPass, and writes check-in file bytes to disk. The instance
 * method goes through the companion's observeWalletForPnr, so every subscription path fetches the
 * database through the application context. One shared instance comes from getInstance.
 */
package com.solvilio.service.checkin

import com.solvilio.ApplicationContext
import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.persistence.rdb.BoardingPassInfo
import com.solvilio.persistence.rdb.getAppDatabase
import io.reactivex.Flowable
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class AppWalletService {

    /** The passes of a PNR as the wallet shows them: its rows in the wallet's table, as they change. */
    fun getBoardingPasses(pnr: String): Flowable<List<DynamicBoardingPass>> =
        observeWalletForPnr(pnr).map { rows ->
            rows.map {
                DynamicBoardingPass(it.originAirportCode, it.destinationAirportCode, it.carrierCode,
                    it.flightNumber, it.fileName, it.nameId, it.scheduledDepartureDateTimeLocal)
            }
        }

    companion object {
        private var instance: AppWalletService? = null

        /**
         * The database is looked up on each call rather than held; the result emits whatever the
         * DAO's observeByPnr emits for that PNR.
         */
        fun observeWalletForPnr(pnr: String): Flowable<List<BoardingPassInfo>> {
            val database = getAppDatabase(ApplicationContext.getContext())
            return database.getBoardingPassInfoDao().observeByPnr(pnr)
        }

        fun saveCheckinFile(bytes: ByteArray, file: File) {
            // Append is false, so an existing file is truncated and replaced by these bytes.
            val fileOutputStream = FileOutputStream(file, false)
            try {
                val bufferedStream = BufferedOutputStream(fileOutputStream, 8 * 1024)
                bufferedStream.write(bytes)
                bufferedStream.flush()
            } catch (throwable: Throwable) {
                // Write failures are logged and not rethrown, so the caller cannot tell success
                // from failure and the file may be left empty or partly written.
                logError("Error saving checkin file: ${file.name}", throwable)
            } finally {
                try {
                    // Only the underlying stream is closed; the buffered wrapper was already
                    // flushed in the try, so on success no buffered bytes are lost.
                    fileOutputStream.close()
                } catch (e: Exception) {
                    logError("Error closing checkin file output stream ", e)
                }
            }
        }

        /**
         * Synchronized so that concurrent first calls still create only one instance.
         */
        @Synchronized
        fun getInstance(): AppWalletService {
            if (instance == null) {
                instance = AppWalletService()
            }
            return instance!!
        }
    }
}
