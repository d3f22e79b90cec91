/*
 * Bundles unrelated single-argument operations into one function object. The constructor captures
 * a case number, a receiver and an argument, and invoke casts the incoming parameter and the
 * captured values to the types that case expects before acting. Cases 0 to 4 serve coroutine
 * dispatch and navigation. Cases 5 to 7 and 9 forward to plugin or client calls, and case 8 stores
 * boarding pass images and metadata, then notifies the Dart side. Case 10 and the default case
 * read and insert BoardingPassInfo rows on a SQLite connection. Passing the wrong object types for
 * a case number fails with ClassCastException at the first cast.
 */
package app.lambda

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.JsPromptResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.compose.ComposeNavigator
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.solvilio.ApplicationContext
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.json.Json
import com.solvilio.event.BoardingPassDownloadedEvent
import com.solvilio.braledex.BraledexPlugin
import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.persistence.rdb.BoardingPassInfo
import com.solvilio.persistence.rdb.BoardingPassInfoDao_Impl
import com.solvilio.service.checkin.AppWalletService
import com.solvilio.service.checkin.CheckinService
import com.solvilio.service.checkin.logError
import com.solvilio.service.checkin.logMessage
import com.solvilio.views.checkin.BoardingPassSaveAction
import com.solvilio.views.checkin.CheckInFragment
import com.solvilio.views.checkin.CheckInFragmentFetchTripCallback
import com.solvilio.views.checkin.CheckInFragmentSyncBoardingPassCallback
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.android.HandlerContext
import org.braledex.android.auth.Node
import org.braledex.android.auth.NodeListener
import org.joda.time.DateTime

/**
 * Shared single-argument function; [caseId] selects which operation runs on the captured
 * [receiver] and [argument].
 */
class DispatchFunction(
    val caseId: Int,
    val receiver: Any?,
    val argument: Any?,
) : (Any?) -> Any? {
    /**
     * Casts to generic types such as Navigator<NavDestination> and State<List<NavBackStackEntry>>
     * can't be checked at runtime, so a wrong element type only shows up later, when an element is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Any caseId outside 0 to 10, including negative values, falls to the else branch and
        // performs a database insert.
        return when (caseId) {
            0 -> {
                // Cancellation handler: drop the pending resume callback
                (receiver as HandlerContext).handler.removeCallbacks(argument as Runnable)
                Unit
            }
            1 -> {
                // The parameter is the builder being configured, and the anim block overrides its
                // enter and exit animation ids with 0.
                val optionsBuilder = p1 as NavOptionsBuilder
                optionsBuilder.anim {
                    enter = 0
                    exit = 0
                }
                val destination = receiver as NavDestination
                // Only a NavGraph destination can get the popUpTo below, and a plain destination
                // keeps just the animation settings.
                if (destination is NavGraph) {
                    val navController = argument as NavController
                    // Only pop to the start destination when switching to another graph
                    if (destination.hierarchy.none { it == navController.currentDestination?.parent }) {
                        optionsBuilder.popUpTo(navController.graph.findStartDestination().id) {
                            // Saving state keeps the popped entries' state so it can be restored
                            // when the user navigates back into that part of the graph.
                            saveState = true
                        }
                    }
                }
                Unit
            }
            2 -> {
                val navBackStackEntry = p1 as NavBackStackEntry
                val destination = navBackStackEntry.destination
                // The parameter is the entry to navigate to, and the receiver is the navigator
                // that performs it, with the captured argument as optional NavOptions.
                val navigator = receiver as Navigator<NavDestination>
                // The trailing null is the navigator extras argument, so no extras are passed.
                val finalDestination = navigator.navigate(
                    destination,
                    navBackStackEntry.arguments,
                    argument as NavOptions?,
                    null,
                )
                // A null result drops the entry. The same destination returns the original entry
                // unchanged. A different destination gets a fresh back stack entry whose arguments
                // have that destination's defaults merged in.
                when (finalDestination) {
                    null -> null
                    destination -> navBackStackEntry
                    else -> navigator.state.createBackStackEntry(
                        finalDestination,
                        finalDestination.addInDefaultArgs(navBackStackEntry.arguments),
                    )
                }
            }
            3 -> {
                val scope = p1 as DisposableEffectScope
                val currentBackStack = receiver as State<List<NavBackStackEntry>>
                val composeNavigator = argument as ComposeNavigator
                // The effect body only registers cleanup. On dispose, each entry in the back stack
                // value read at that moment is marked as having completed its transition.
                scope.onDispose {
                    currentBackStack.value.forEach { entry ->
                        composeNavigator.onTransitionComplete(entry)
                    }
                }
            }
            4 -> {
                val scope = p1 as DisposableEffectScope
                (receiver as NavHostController).setLifecycleOwner(argument as LifecycleOwner)
                scope.onDispose { }
            }
            5 -> {
                val config = argument as String
                val listener = p1 as NodeListener<*>
                // Context comes from the receiver and the config string from the argument.
                // Whatever the plugin call returns becomes this function's result.
                BraledexPlugin.authenticateWithTree(receiver as Context, config, listener)
            }
            6 -> {
                val listener = p1 as NodeListener<*>
                // Unlike case 5, the receiver here is the Node and the argument is the Context.
                BraledexPlugin.validateWithNode(receiver as Node, argument as Context, listener)
            }
            7 -> {
                val context = argument as Context
                val listener = p1 as NodeListener<*>
                // The captured plugin instance is passed explicitly as the first argument,
                // together with the context and the listener.
                BraledexPlugin.invokeNextJourney(receiver as BraledexPlugin, context, listener)
            }
            8 -> {
                val image = p1 as BoardingPassData
                val uri = receiver as Uri
                val fragment = argument as CheckInFragment
                // Set when any image write throws. It later suppresses the syncBoardingPass call,
                // but not fetchTrip.
                var imageWriteFailed = false
                for (bpMedia in image.data.boardingPassesMedia) {
                    val mediaData = bpMedia.boardingPassMediaData
                    val filename = mediaData.filename
                    val imageData = mediaData.data
                    // Only the first passenger segment supplies the name id and route. An empty
                    // segment list throws and ends the whole case.
                    val segment = bpMedia.passengerSegments[0]
                    val segmentRoute = segment.segmentRoute
                    // Malformed base64 throws IllegalArgumentException outside the try below, so
                    // it aborts the loop instead of skipping one item.
                    val bytes = Base64.decode(imageData, Base64.DEFAULT)
                    AppWalletService.getInstance()
                    // Images go to the app-private dbp_wallet directory, which getDir creates if
                    // it is absent. The file name is taken from the response as given.
                    val walletDir = ApplicationContext.get().getDir("dbp_wallet", Context.MODE_PRIVATE)
                    val file = File(walletDir, filename)
                    // A failed write is logged and its metadata row is skipped. The loop goes on
                    // with the next media item.
                    try {
                        AppWalletService.writeToFile(bytes, file)
                    } catch (e: Exception) {
                        logError("Error saving boarding pass image file: $filename", e)
                        imageWriteFailed = true
                        continue
                    }
                    // Without a pnr query parameter the image stays on disk, but no metadata row
                    // is saved for it.
                    val pnr = uri.getQueryParameter("pnr")
                    if (pnr != null) {
                        CheckinService.getInstance()
                        val dbpIds = CheckinService
                            .parseDbpIdsFromUri(uri) ?: ""
                        val info: BoardingPassInfo = BoardingPassInfo(
                            pnr = pnr,
                            nameId = segment.sabreNameNumber,
                            originAirportCode = segmentRoute.originAirportCode,
                            destinationAirportCode = segmentRoute.destinationAirportCode,
                            carrierCode = segmentRoute.marketingCarrierCode,
                            flightNumber = segmentRoute.marketingFlightNumber,
                            fileName = mediaData.filename,
                            mediaType = mediaData.boardingPassMediaType,
                            refreshRequestKey = dbpIds,
                            scheduledDepartureDateTimeLocal = segmentRoute.scheduledDepartureDateTimeLocal,
                        )
                        logMessage("Boarding pass meta data to save: ${info.fileName}")
                        val viewModel = fragment.viewModel
                        val scheduler = Schedulers.io()
                        // The database save runs on the io scheduler, and BoardingPassSaveAction
                        // is run when it completes.
                        val observer = Completable.fromCallable { viewModel.saveBpInfoToDb(info) }
                            .subscribeOn(scheduler)
                            .observeOn(scheduler)
                            .subscribe(BoardingPassSaveAction(info))
                        // Adding the subscription to the view model's composite ties its lifetime
                        // to that composite, so clearing it disposes saves still in flight.
                        viewModel.compositeDisposable.add(observer)
                    }
                }
                // Read from the first media item whether or not writes failed, so an empty media
                // list throws here after the loop.
                val passengerName = image.data.boardingPassesMedia[0].passengerSegments[0]
                // True when more than one media item arrived. It is passed both to the fetch
                // callback and to the fallback event.
                val multipleImageFile: Boolean = image.data.boardingPassesMedia.size > 1
                val pnr = uri.getQueryParameter("pnr")
                if (pnr != null) {
                    val dartExecutor = fragment.dartExecutor
                    // With no Dart executor, a BoardingPassDownloadedEvent carrying null is posted
                    // on the event bus instead of calling Dart.
                    if (dartExecutor != null) {
                        val channel = MethodChannel(dartExecutor, "com.solvilio/trips")
                        // fetchTrip is sent whenever a pnr and an executor exist, even if some
                        // image write failed.
                        channel.invokeMethod(
                            "fetchTrip",
                            mapOf(
                                "pnr" to pnr,
                                "lastName" to passengerName.passengerName.lastName,
                            ),
                            CheckInFragmentFetchTripCallback(pnr, multipleImageFile),
                        )
                        // The whole response, base64 image data included, is serialized with Gson
                        // and sent together with the directory path the images were written to.
                        val bpResponse = Json.gson.toJson(image)
                        AppWalletService.getInstance()
                        val imageDirectory = ApplicationContext.get().getDir("dbp_wallet", Context.MODE_PRIVATE).path
                        if (!imageWriteFailed) channel.invokeMethod(
                            "syncBoardingPass",
                            mapOf(
                                "pnr" to pnr,
                                "bpResponse" to bpResponse,
                                "imageDirectory" to imageDirectory,
                            ),
                            CheckInFragmentSyncBoardingPassCallback(),
                        )
                    } else {
                        EventBusWrapper.bus.post(BoardingPassDownloadedEvent(null, multipleImageFile))
                    }
                }
                Unit
            }
            9 -> {
                val result = p1 as ResultCompat<String>
                // Forwards the captured client, the JavaScript prompt result and the incoming
                // result holder to WebChromeClientImpl.a, and returns what it returns.
                WebChromeClientProxyApi.WebChromeClientImpl.a(
                    receiver as WebChromeClientProxyApi.WebChromeClientImpl,
                    argument as JsPromptResult,
                    result,
                )
            }
            10 -> {
                val pnr = receiver as String
                val connection = p1 as SQLiteConnection
                // The statement is closed in the finally block even when a column lookup or a row
                // conversion throws.
                val statement = connection.prepare("SELECT * FROM BoardingPassInfo WHERE pnr = ?")
                try {
                    statement.bindText(1, pnr)
                    // Columns are found by name, so their order in the table doesn't matter. A
                    // missing column throws before any row is read.
                    val pnrIndex = getColumnIndexOrThrow(statement, "pnr")
                    val nameIdIndex = getColumnIndexOrThrow(statement, "nameId")
                    val originAirportCodeIndex = getColumnIndexOrThrow(statement, "originAirportCode")
                    val destinationAirportCodeIndex = getColumnIndexOrThrow(statement, "destinationAirportCode")
                    val carrierCodeIndex = getColumnIndexOrThrow(statement, "carrierCode")
                    val flightNumberIndex = getColumnIndexOrThrow(statement, "flightNumber")
                    val fileNameIndex = getColumnIndexOrThrow(statement, "fileName")
                    val mediaTypeIndex = getColumnIndexOrThrow(statement, "mediaType")
                    val refreshRequestKeyIndex = getColumnIndexOrThrow(statement, "refreshRequestKey")
                    val scheduledDepartureIndex = getColumnIndexOrThrow(statement, "scheduledDepartureDateTimeLocal")
                    val updatedDateTimeIndex = getColumnIndexOrThrow(statement, "updatedDateTime")
                    val result = ArrayList<BoardingPassInfo>()
                    // step returns false after the last row, so a pnr with no rows yields an empty
                    // list.
                    while (statement.step()) {
                        val rowPnr = statement.getText(pnrIndex)
                        val nameId = statement.getText(nameIdIndex)
                        val originAirportCode = statement.getText(originAirportCodeIndex)
                        val destinationAirportCode = statement.getText(destinationAirportCodeIndex)
                        val carrierCode = statement.getText(carrierCodeIndex)
                        val flightNumber = statement.getText(flightNumberIndex)
                        val fileName = statement.getText(fileNameIndex)
                        val mediaType = statement.getText(mediaTypeIndex)
                        val refreshRequestKey = statement.getText(refreshRequestKeyIndex)
                        val scheduledDepartureDateTimeLocal = statement.getText(scheduledDepartureIndex)
                        // The column is checked for null before reading, because getLong can't
                        // return null. The stored long is passed to DateTime(long), which reads it
                        // as milliseconds since the epoch.
                        val updatedTimestamp: Long? = if (statement.isNull(updatedDateTimeIndex)) {
                            null
                        } else {
                            statement.getLong(updatedDateTimeIndex)
                        }
                        val updatedDateTime: DateTime? = if (updatedTimestamp == null) {
                            null
                        } else {
                            DateTime(updatedTimestamp)
                        }
                        // A null timestamp aborts the whole query with IllegalStateException
                        // rather than skipping the row, and rows already read are discarded.
                        if (updatedDateTime == null) {
                            throw IllegalStateException("Expected NON-NULL 'org.joda.time.DateTime', but it was NULL.")
                        }
                        result.add(
                            BoardingPassInfo(
                                rowPnr,
                                nameId,
                                originAirportCode,
                                destinationAirportCode,
                                carrierCode,
                                flightNumber,
                                fileName,
                                mediaType,
                                refreshRequestKey,
                                scheduledDepartureDateTimeLocal,
                                updatedDateTime,
                            ),
                        )
                    }
                    result
                } finally {
                    statement.close()
                }
            }
            else -> {
                val connection = p1 as SQLiteConnection
                // In the default case the receiver is the DAO and the argument is the row, and the
                // DAO's insert adapter writes it on the given connection.
                val insertAdapter = (receiver as BoardingPassInfoDao_Impl).insertAdapter
                val info = argument as BoardingPassInfo
                insertAdapter.insert(connection, info)
                Unit
            }
        }
    }
}
