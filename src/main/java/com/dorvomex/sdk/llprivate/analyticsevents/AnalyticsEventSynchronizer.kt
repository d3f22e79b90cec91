/*
 * Sends stored analytics events to their configured Event Hubs endpoint and then deletes or
 * retries them in the local Room database. scheduleAnalyticsEventSynchronizer enqueues a periodic
 * AnalyticsEventSyncWorker, which calls flushEvents to open the "events" database and run
 * sendAllEvents. Events are grouped by server type and account, packed into size-limited batches,
 * and posted one batch at a time. A shared companion mutex keeps flushes in one process from
 * overlapping.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

import android.content.Context
import androidx.room.Room
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorvomex.sdk.llprivate.LLException
import com.dorvomex.sdk.llprivate.llLogWarning
import com.dorvomex.sdk.llprivate.llPrivateDI
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

internal class AnalyticsEventSynchronizer (
    private val analyticsDatabase: AnalyticsDatabase
)
{
    suspend fun sendAllEvents() {
        // The mutex lives in the companion, so flushes still take turns even though each
        // flushEvents call builds a new synchronizer.
        flushEventsMutex.withLock {
            val events = analyticsDatabase.analyticsEventDao().getAll()
            // For example, events keyed (prod, "a"), (prod, "b") and (prod, "a") form two groups,
            // and each group is sent with its own config.
            val eventsByGroup = events.groupBy { Pair(it.serverType, it.accountID) }
            for (e in eventsByGroup) {
                val serverType = e.key.first
                val accountID = e.key.second
                val groupEvents = e.value
                sendEvents(serverType, accountID, groupEvents)
            }
        }
    }

    private suspend fun sendEvents(serverType: AnalyticsServerType, accountID: String, events: List<AnalyticsEvent>) {
        val config =
            llPrivateDI().analyticsEventHubsConfigProvider.getEventHubsConfig(accountID, serverType.environmentName)
        logAnalyticsEventsSynchronizer("eventHubs configuration: ${config}")
        val eventsJSON = events.map { it.jsonString }
        // i points at the first unsent event; events and eventsJSON share indices. createBatch
        // receives the rest of the list, and its numberOfEvents advances i.
        var i = 0
        while (i < events.size) {
            try {
                val batch = AnalyticsEventBatch.createBatch(accountID, eventsJSON.subList(i, eventsJSON.size), config.maxMessageLengthBytes)
                val batchEvents = events.subList(i, i + batch.numberOfEvents)
                if (sendBatch(config, batch)) {
                    markEventsSent(batchEvents)
                } else {
                    markEventsFailed(batchEvents)
                }
                i += batch.numberOfEvents
            } catch (e: LLAnalyticsException) {
                if (e.type == LLAnalyticsExceptionType.FIRST_EVENT_TOO_BIG) {
                    // The first remaining event is too big to fit in any batch,
                    // so mark it as failed
                    markEventsFailed(listOf(events[i]))
                }
                // Rethrowing ends this group and skips all later groups, so the error leaves
                // sendAllEvents.
                throw e
            }
        }
    }

    private suspend fun sendBatch(config: AnalyticsEventHubsConfig, batch: AnalyticsEventBatch): Boolean {
        logAnalyticsEventsSynchronizer("analytics events sending count |${batch.numberOfEvents}| data |${batch.data}|")
        val sender = llPrivateDI().analyticsEventSender
        val response = sender.postEvents(config.url, config.headers, batch.data.toRequestBody())
        // Only a non-success HTTP status returns false; exceptions thrown by postEvents pass
        // through uncaught.
        if (!response.isSuccessful) {
            llLogWarning(LLException("error response from analytics server |${response.errorBody()?.string()}|"))
            return false
        }
        return true
    }

    private suspend fun markEventsSent(events: List<AnalyticsEvent>) {
        logAnalyticsEventsSynchronizer("analytics events sent $events")
        analyticsDatabase.analyticsEventDao().deleteAll(*events.toTypedArray())
    }

    private suspend fun markEventsFailed(events: List<AnalyticsEvent>) {
        logAnalyticsEventsSynchronizer("analytics events failed $events")
        // The counts change only in memory until updateAll saves them or deleteAll drops the
        // events. For example, an event at 3 becomes 4 and is deleted, while one at 0 becomes 1
        // and is kept.
        events.forEach { it.retryCount++ }
        // Events that failed more than 3 times are dropped, the rest are kept for a retry
        val (toRemove, toUpdate) = events.partition { it.retryCount > 3 }
        val dao = analyticsDatabase.analyticsEventDao()
        dao.deleteAll(*toRemove.toTypedArray())
        toRemove.forEach { llLogWarning(LLException("analytics event removed after retrying 3 times to send it")) }
        dao.updateAll(*toUpdate.toTypedArray())
    }

    class AnalyticsEventSyncWorker(context: Context, parameters: WorkerParameters) :
        CoroutineWorker(context, parameters) {

        override suspend fun doWork(): Result =
            try {
                // Any throwable, including from sending, is logged and reported as failure rather
                // than retry.
                flushEvents(applicationContext)
                Result.success()
            } catch (e: Throwable) {
                llLogWarning(e)
                Result.failure()
            }
    }

    companion object {
        private val flushEventsMutex = Mutex()

        suspend fun flushEvents(context: Context) {
            // The database is opened for each flush and closed in finally, even when sending
            // throws.
            val dao = Room.databaseBuilder(
                context,
                AnalyticsDatabase::class.java, "events"
            ).build()
            try {
                AnalyticsEventSynchronizer(dao).sendAllEvents()
            } finally {
                dao.close()
            }
        }

        fun scheduleAnalyticsEventSynchronizer(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Fifteen minutes is WorkManager's minimum periodic interval, and the job runs only
            // while a network connection is available.
            val synchronizerRequest =
                PeriodicWorkRequestBuilder<AnalyticsEventSyncWorker>(15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()

            // KEEP leaves an existing job with this unique name in place, so repeated calls do not
            // restart its schedule.
            WorkManager.getInstance(context as Context).enqueueUniquePeriodicWork(
                "llAnalyticsEventsSynchronizerWork",
                ExistingPeriodicWorkPolicy.KEEP,
                synchronizerRequest
            )
        }
    }
}
