/*
 * Registers a method channel whose handler turns Dart requests into calls on the inflight
 * metadata, flight data, service discovery, Wi-Fi suggestion and MediaDrm APIs, and answers each
 * through its MethodChannel.Result, mostly from asynchronous callbacks. Three event channels pass
 * strings from InflightService subjects to Dart, each subscription held in its own
 * CompositeDisposable that is cleared on listen, on cancel and on engine detach.
 * "initializeMetadata" has to complete before the category, media, search and detail calls, since
 * they read the lateinit metadata and languageKey it sets. "connect" and "playMovie" start an
 * activity and park their Result in a field, which onActivityResult answers by request code.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.exconnect.v1.ExConnect
import aero.panasonic.inflight.services.flightdata.v2.FlightData
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs
import aero.panasonic.inflight.services.metadata.v2.Category
import aero.panasonic.inflight.services.metadata.v2.MediaItem
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.metadata.v2.Request
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.provider.Settings
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import com.solvilio.ApplicationContext
import app.common.services.WidevineDrm

/**
 * Bridges Dart calls on "com.solvilio/inflight" to the inflight metadata, flight data, Wi-Fi and
 * Widevine services. Three event channels stream error, player status and ground connectivity
 * strings to Dart.
 */
class InflightPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
  private lateinit var methodChannel: MethodChannel //  MethodChannels to be used for communication between dart and native code corresponding to each Engine.
  /**
   * Kept so later calls such as "initializeMetadata" and "fetchFlightData" can reach the
   * application context after attachment.
   */
  private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
  /**
   * Created when an activity attaches and cancelled when it detaches; while it is null,
   * "isProvisioned" launches nothing.
   */
  private var scope: CoroutineScope? = null

  // Hold on to the activity so other methods can access it
  private var activity: Activity? = null
  /**
   * Assigned only in the success callback of "initializeMetadata"; reading it earlier throws
   * UninitializedPropertyAccessException, so that call is a precondition for every metadata-backed
   * method.
   */
  private lateinit var metadata: Metadata
  /**
   * Either "fre" or "eng"; used to look up subtitle and soundtrack language names in every media
   * map built here.
   */
  private lateinit var languageKey: String
  /**
   * One container per event channel, so cancelling one stream never disposes the subscriptions of
   * the other two.
   */
  private val errorDisposables = CompositeDisposable()
  private val playerDisposables = CompositeDisposable()
  private val groundDisposables = CompositeDisposable()
  /**
   * Field list requested by "getMediaDetail" and "getChildMediaDetails"; toMediaMap reads the
   * values these fields bring back.
   */
  private val mediaFields: Set<String> = setOf(
      "media_uri",
      "title",
      "year",
      "rating_description",
      "duration",
      "description",
      "synopsis_url",
      "content_type",
      "director",
      "cast",
      "genre",
      "subtitles",
      "soundtracks",
      "parent_media_uri",
      "artist",
      "images",
  )

  /**
   * Result of the latest "connect" call, answered with true when request code 545 returns; a newer
   * call overwrites it.
   */
  var pendingResult: MethodChannel.Result? = null

  /** Set by "playMovie" and answered when the player screen returns (request code 1). */
  private var playMovieResult: MethodChannel.Result? = null

  /**
   * The application context is also published through ApplicationContext, where "connect" later
   * reads it to get the WifiManager.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.flutterPluginBinding = flutterPluginBinding
    ApplicationContext.context = flutterPluginBinding.applicationContext

    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.solvilio/inflight")
    methodChannel.setMethodCallHandler(this)

    // Error stream; clearing before adding leaves at most one live subscription if Dart listens
    // again, and retry() resubscribes after an upstream error so the stream never terminates
    // toward Dart.
    EventChannel(flutterPluginBinding.binaryMessenger, "com.solvilio/inflight_error_events").setStreamHandler(object :
        EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        errorDisposables.clear()
        // Events are moved to the main thread before sink.success, because Flutter event sinks
        // must be called on the platform thread.
        errorDisposables.add(InflightService.getInstance().errorSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).retry()
            .subscribe({ t: String -> sink.success(t) }) { t: Throwable -> t.printStackTrace() })
      }

      override fun onCancel(arguments: Any?) {
        errorDisposables.clear()
      }
    })

    // Player status stream, built the same way as the error stream: one subscription at a time,
    // retried on error, delivered on the main thread.
    EventChannel(flutterPluginBinding.binaryMessenger, "com.solvilio/inflight_player_events").setStreamHandler(object :
        EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        playerDisposables.clear()
        playerDisposables.add(InflightService.getInstance().statusSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).retry()
            .subscribe({ status: String -> sink.success(status) }) { t: Throwable -> t.printStackTrace() })
      }

      override fun onCancel(arguments: Any?) {
        playerDisposables.clear()
      }
    })
    // Ground connectivity stream; it first needs an ExConnect instance and then follows the status
    // observable that onExConnect returns for it.
    EventChannel(flutterPluginBinding.binaryMessenger, "com.solvilio/inflight_ground_connectivity_events").setStreamHandler(object :
        EventChannel.StreamHandler {
      override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        groundDisposables.clear()
        val service = InflightService.getInstance()
        val connect = service.exConnect
        // Without an ExConnect instance yet, one is set up first
        val connectivityStatusObservable = if (connect == null) {
          ObservableCreate<ExConnect> { emitter -> service.initExConnect(emitter) }
              .subscribeOn(AndroidSchedulers.mainThread())
              .flatMap { exConnect: ExConnect -> service.onExConnect(exConnect) }
        } else {
          ObservableCreate<ExConnect> { emitter -> emitter.onNext(connect) }
              .subscribeOn(Schedulers.io())
              .flatMap { exConnect: ExConnect -> service.onExConnect(exConnect) }
        }
        groundDisposables.add(connectivityStatusObservable
            .observeOn(AndroidSchedulers.mainThread()).retry()
            .subscribe({ status: String -> sink.success(status) }) { t: Throwable -> t.printStackTrace() })
      }

      override fun onCancel(arguments: Any?) {
        groundDisposables.clear()
      }
    })
  }

  /**
   * Registering the result listener lets onActivityResult see request codes 1 and 545; the
   * Main-dispatcher scope serves "isProvisioned".
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    binding.addActivityResultListener(this)
    scope = CoroutineScope(Dispatchers.Main)
  }

  /**
   * Only the activity is dropped here; the scope stays alive across the configuration change and
   * is reused after reattachment.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  /**
   * Restores the activity and listener, but creates no new scope because the old one was never
   * cancelled.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
    binding.addActivityResultListener(this)
  }

  /**
   * Cancelling the scope also cancels any "isProvisioned" coroutine that has not answered yet.
   */
  override fun onDetachedFromActivity() {
    activity = null
    scope?.cancel()
    scope = null
  }

  /**
   * Clears the handler and all three event subscriptions; the parked Results are left as they are.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    methodChannel.setMethodCallHandler(null)
    errorDisposables.clear()
    playerDisposables.clear()
    groundDisposables.clear()
  }

  @Suppress("DuplicatedCode")
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "initializeMetadata" -> {
        // The tag defaults to "en-CA" and is compared by ISO 639-2 code: "fr-CA" gives "fra",
        // equal to French's "fra", so french is true; "en-CA" gives "eng", so it is false.
        val french = Locale.forLanguageTag(call.argument("languageTag") ?: "en-CA").isO3Language == Locale.FRENCH.isO3Language
        languageKey = if (french) {
          "fre"
        } else {
          "eng"
        }
        // The service is set up asynchronously; metadata and its language are assigned before
        // result.success, so any call made after the Dart future completes sees them.
        Metadata.initService(flutterPluginBinding.applicationContext, object : IInFlightCallback {
          override fun onInitServiceComplete(service: Any, msg: String) {
            metadata = service as Metadata
            if (french) {
              metadata.setLanguage("FRE")
            } else {
              metadata.setLanguage("ENG")
            }
            result.success(null)
          }

          override fun onInitServiceFailed(service: String, error: InFlight.Error) {
            // Only the error name is passed to Dart as the code, with no message or details.
            result.error(error.name, null, null)
          }
        }, InFlight())
      }

      "getCategories" -> {
        // Fetches every category, keeps just the one titled "home", counts media down its tree,
        // prunes empty branches and returns the pruned tree as nested maps.
        metadata.getCategories("all", object : Metadata.OnCategoryListReceivedListener {
          override fun onCategoryListReceived(categories: List<Category?>?, request: Request<*, *>) {
            if (categories.isNullOrEmpty()) {
              result.success(null)
            }
            else {
              val deviceNavCategoriesList = categories.toMutableList()
              var homeCategory: Category? = null

              // Only when we find title as 'home' we will proceed
              for (category in deviceNavCategoriesList) {
                if ("home".equals(category?.title, ignoreCase = true)) {
                  homeCategory = category
                }
              }

              // If we find home category proceed otherwise return null
              if (homeCategory != null) {
                // Counting has to run first because pruning reads each subcategory's total from
                // this map; a category that is not in the map is never pruned.
                val mediaUris: LinkedHashMap<Category, Int> = LinkedHashMap()
                countMediaUris(homeCategory, mediaUris)
                removeEmptySubcategories(homeCategory, mediaUris)
                result.success(categoryToMap(homeCategory))
              } else {
                result.success(null)
              }
            }
          }

          override fun onMetadataError(error: Metadata.Error?) {
            // A null error gives an empty error code.
            result.error(error?.name?: "", null, null)
          }
        }).executeAsync()
      }

      "connect" -> {
        // Only the SSID is checked; without it, or without a WifiManager, Dart gets false instead
        // of an error.
        val password = call.argument<String>("password")
        val ssid = call.argument<String>("ssid")
        if (ssid == null) {
          result.success(false)
          return
        }
        // The "?:" return sends false and ends the branch when the system service is missing.
        val wifiManager = ApplicationContext.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return result.success(false)
        // Existing suggestions can only be looked up from Android 11 on
        val networkSuggestion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          (wifiManager.networkSuggestions).firstOrNull { it.ssid == ssid }
        } else {
          null
        }
        if (networkSuggestion == null) {
          // The suggestion carries the SSID and the highest possible priority.
          val suggestion = WifiNetworkSuggestion.Builder().setSsid(ssid).setPriority(Int.MAX_VALUE).build()

          val status = wifiManager.addNetworkSuggestions(listOf(suggestion))
          // A duplicate suggestion counts as success, so repeating "connect" for the same SSID
          // still reaches the Wi-Fi panel.
          if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS && status != WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {
            result.success(false)
            return
          }
        }

        // The Result is parked and answered in onActivityResult with true when the panel closes,
        // whatever the panel's result code.
        val act = activity ?: return result.success(false)
        val panelIntent = Intent(Settings.Panel.ACTION_WIFI)
        pendingResult = result
        act.startActivityForResult(panelIntent, 545)
      }

      "provisionDrm" -> {
        // Provisioning reads the device's provisioning request, posts it to the request's default
        // URL with the data in the "signedRequest" query parameter, and leaves the answer to
        // ProvisionDrmCallback.
        val wideVineService = WideVineProvisioningService.getInstance()
        // An unsupported Widevine scheme gives null here, which becomes the "MediaDrm not
        // initialized" error.
        val mediaDrm: MediaDrm? = try {
          // Widevine DRM scheme UUID
          @Suppress("DEPRECATION") MediaDrm(WidevineDrm.WIDEVINE_UUID)
        } catch (e: UnsupportedSchemeException) {
          e.printStackTrace()
          null
        }
        if (mediaDrm != null) {
          val url = mediaDrm.provisionRequest.defaultUrl
          val data = mediaDrm.provisionRequest.data
          // The request bytes are decoded as UTF-8 into the query value; toHttpUrlOrNull yields
          // null for a URL OkHttp cannot parse, which leads to the "Invalid provisioning URL"
          // error.
          val httpUrlBuilder = url.toHttpUrlOrNull()?.newBuilder()?.addQueryParameter("signedRequest", data.toString(charset("UTF-8")))
          val httpUrl = httpUrlBuilder?.build()
          if (httpUrl != null) {
            // An empty body with no media type, since the payload travels in the query string.
            val request = okhttp3.Request.Builder().url(httpUrl).post("".toRequestBody(null)).build()
            // The client accepts only TLS 1.2 on the compatible cipher set and waits up to 60
            // seconds each to connect, read and write.
            val specs: MutableList<ConnectionSpec> = ArrayList()
            val spec =
              ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS).tlsVersions(TlsVersion.TLS_1_2).build()
            specs.add(spec)
            val client =
              OkHttpClient.Builder().connectionSpecs(specs).connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build()

            // enqueue runs the call off the calling thread; the callback is given the Result, the
            // provisioning service and this MediaDrm.
            client.newCall(request).enqueue(ProvisionDrmCallback(result, wideVineService, mediaDrm))
          } else {
            result.error("provisionDRM", "Invalid provisioning URL", null)
          }
        } else {
          result.error("provisionDRM", "MediaDrm not initialized", null)
        }
      }

      "isProvisioned" -> {
        // Provisioning is judged by whether a session can be opened: a session that opens and
        // closes gives true, and any failure along the way gives false.
        scope?.launch {
          try {
            // The MediaDrm work runs on the IO dispatcher; result.success is then called back on
            // the Main dispatcher of the scope.
            val isProvisioned = withContext(Dispatchers.IO) {
              val mediaDrm: MediaDrm? = try {
                @Suppress("DEPRECATION") MediaDrm(WidevineDrm.WIDEVINE_UUID)
              } catch (e: UnsupportedSchemeException) {
                e.printStackTrace()
                null
              }

              var provisioned = false
              if (mediaDrm != null) {
                try {
                  val sessionId = mediaDrm.openSession()
                  mediaDrm.closeSession(sessionId)
                  provisioned = true
                } catch (ex: Exception) {
                  ex.printStackTrace()
                } finally {
                  // Released in finally, so the MediaDrm is freed whether or not opening the
                  // session threw.
                  @Suppress("DEPRECATION") mediaDrm.release()
                }
              }
              provisioned
            }
            result.success(isProvisioned)
          } catch (e: Exception) {
            Log.e("InFlightPlugin", "Error checking provisioned content", e)
            result.success(false)
          }
        }
      }

      "isWideVineCryptoSchemeSupported" -> {
        @Suppress("DEPRECATION") result.success(MediaDrm.isCryptoSchemeSupported(WidevineDrm.WIDEVINE_UUID))
      }

      "getMediaForCategory" -> {
        // A missing categoryId ends the branch with an error; the other metadata calls then use a
        // fixed sort key and field set.
        val categoryId = call.argument<String>("categoryId") ?: return result.error("categoryId required", null, null)
        val sortedBy = "all"
        val fields: Set<String> =
          setOf(
            "media_uri",
            "title",
            "rating_description",
            "poster_url",
            "duration",
            "year",
            "content_type",
            "subtitles",
            "images"
          )
        metadata.getCategoryMediaByCategoryId(categoryId, sortedBy, fields, object : Metadata.OnMediaItemListReceivedListener {
          override fun onMediaItemListReceived(media: List<MediaItem>?, request: Request<*, *>) {
            if (media != null) {
              val mediaList = ArrayList<Map<String, Any?>>()
              // Each item becomes a map with camelCase keys; posterUrl is the first poster image's
              // URL or null, and a subtitle name is null when the item has none in languageKey.
              for (m in media) {
                val map: Map<String, Any?> = mapOf(
                  "mediaUri" to m.mediaUri,
                  "title" to m.title,
                  "ratingDescription" to m.ratingDescription,
                  "posterUrl" to m.posterImages?.firstOrNull()?.url,
                  "duration" to m.duration,
                  "year" to m.year,
                  "contentType" to m.contentType,
                  "subtitleLanguages" to m.subtitles?.map { it.languageName[languageKey] },
                )
                mediaList.add(map)
              }
              result.success(mediaList)
            } else {
              // A null list is passed to Dart as null, not as an empty list.
              result.success(null)
            }
          }

          override fun onMetadataError(error: Metadata.Error?) {
            result.error(error?.name ?: "", null, null)
          }
        }).executeAsync()
      }

      "fetchFlightData" -> {
        // The flight data service is set up afresh on every call; the flight number and departure
        // IATA code are read once it is ready.
        @Suppress("DEPRECATION") FlightData.initService(
            flutterPluginBinding.applicationContext, object : IInFlightCallback {
          override fun onInitServiceComplete(service: Any?, msg: String?) {
            if (service is FlightData) {
              val flightNo = service.flightNumber
              val origin = service.departureIata
              result.success(mapOf("flightNumber" to flightNo, "departureAirportCode" to origin))
            } else {
              result.error("FlightData is null", null, null)
            }
          }

          override fun onInitServiceFailed(service: String?, error: InFlight.Error?) {
            // The failing service name becomes the error code and the error's message becomes the
            // message.
            result.error(service ?: "", InFlight.Error.getErrorMessage(error), null)
          }
        }, InFlight()
        )
      }

      "hasLocalNetworkError" -> {
        // Always answers false; the local network is never checked here.
        result.success(false)
      }

      "searchMedia" -> {
        val searchTitle = call.argument<String>("title")
        val languageTag = call.argument<String>("languageTag")
        // Both title and languageTag must be non-null and non-empty, or Dart gets an error without
        // any search.
        if (searchTitle != null && searchTitle.isNotEmpty() && languageTag != null && languageTag.isNotEmpty()) {
          val searchFields = SearchFieldAttrs().apply {
            setTitle(searchTitle)
            // The search language comes from the tag's two-letter language ("fr" gives "fre",
            // anything else "eng"), while the subtitle names below still use languageKey from
            // "initializeMetadata".
            setLang(if (Locale.forLanguageTag(languageTag).language == Locale.FRENCH.language) "fre" else "eng")
          }
          val fields = setOf<String>("title")
          metadata.searchMediaByField(searchFields, fields, object : Metadata.OnMediaItemListReceivedListener {
            override fun onMediaItemListReceived(model: List<MediaItem>?, request: Request<*, *>?) {
              if (model != null) {
                val mediaList = ArrayList<Map<String, Any?>>()
                for (media in model) {
                  // Maps use the same keys as "getMediaForCategory", so Dart can treat both lists
                  // alike.
                  val map: Map<String, Any?> = mapOf<String, Any?>(
                    "mediaUri" to media.mediaUri,
                    "title" to media.title,
                    "ratingDescription" to media.ratingDescription,
                    "posterUrl" to media.posterImages?.firstOrNull()?.url,
                    "duration" to media.duration,
                    "year" to media.year,
                    "contentType" to media.contentType,
                    "subtitleLanguages" to media.subtitles?.map { it.languageName[languageKey] }
                  )
                  mediaList.add(map)
                }
                result.success(mediaList)
              } else {
                result.success(null)
              }
            }

            override fun onMetadataError(error: Metadata.Error?) {
              result.error(error?.name ?: "", null, null)
            }
          }).executeAsync()
        } else {
          result.error("title and languageTag are required for search", null, null)
        }
      }

      "getMediaDetail" -> {
        // A found item is cached under the requested URI before being sent to Dart as a detail
        // map; a null item becomes the "no data" error.
        val mediaUri = call.argument<String>("mediaUri") ?: return result.error("mediaUri required", null, null)
        metadata.getMediaMetadataByMediaUri(mediaUri, mediaFields, object : Metadata.OnMediaItemReceivedListener {
          override fun onMediaItemReceived(media: MediaItem?, request: Request<*, *>?) {
            if (media != null) {
              // Cache the item under its media URI
              InflightService.getInstance().valueCache[mediaUri] = media
              result.success(media.toMediaMap())
            } else {
              result.error("no data", null, null)
            }
          }

          override fun onMetadataError(error: Metadata.Error?) {
            result.error(error?.name ?: "", null, null)
          }
        }).executeAsync()
      }

      "getChildMediaDetails" -> {
        // The URI comes from the "parentMediaUri" argument; each child is cached under its own
        // media URI and the children are returned in the order received.
        val mediaUri = call.argument<String>("parentMediaUri") ?: return result.error("mediaUri required", null, null)
        metadata.getChildMediaByAggregateMediaUri(mediaUri, mediaFields, object : Metadata.OnMediaItemListReceivedListener {
          override fun onMediaItemListReceived(media: List<MediaItem>?, request: Request<*, *>?) {
            if (media != null) {
              media.forEach { InflightService.getInstance().valueCache[it.mediaUri] = it }
              result.success(media.map { it.toMediaMap() })
            } else {
              result.success(null)
            }
          }

          override fun onMetadataError(error: Metadata.Error?) {
            result.error(error?.name ?: "", null, null)
          }
        }).executeAsync()
      }

      "playMovie" -> {
        // Both URIs and an attached activity are required; each missing piece gives its own error
        // code.
        val mediaUri = call.argument<String>("mediaUri") ?: return result.error("mediaUri required", null, null)
        val categoryId = call.argument<String>("categoryId") ?: return result.error("categoryId required", null, null)
        val act = activity ?: return result.error("no activity", null, null)
        val playerIntent = Intent(act, PlayerActivity::class.java)
        playerIntent.putExtra("mediaUri", mediaUri)
        playerIntent.putExtra("categoryId", categoryId)
        // Dart is answered in onActivityResult, when the player screen closes.
        playMovieResult = result
        act.startActivityForResult(playerIntent, 1)
      }

      "isInflightServiceAvailable" -> {
        try {
          // Dart is answered from the status callback; only an exception thrown synchronously by
          // the call is reported, with the exception's class name as the code.
          ServiceDiscoveryV1.getServerStatus { serverStatus -> result.success(serverStatus) }
        } catch (e: Exception) {
          result.error(e::class.java.simpleName, e.localizedMessage, null)
        }
      }

      "getLastPlayPosition" -> {
        // Bookmarks are keyed by the title, duration and rating strings together; null is returned
        // when none is stored for that key.
        val title = call.argument<String>("title") ?: return result.error("title required", null, null)
        val duration = call.argument<String>("duration") ?: return result.error("duration required", null, null)
        val rating = call.argument<String>("rating") ?: return result.error("rating required", null, null)
        result.success(BookmarkService.getInstance().bookmarks[BookmarkKey(title, duration, rating)]?.elapsedSeconds)
      }

      "openSettings" -> {
        // Always answers true; no settings screen is opened here.
        result.success(true)
      }

      else -> {
        result.notImplemented()
      }
    }
  }

  /**
   * Request code 1 belongs to "playMovie" and 545 to "connect"; each parked Result is answered
   * once and then cleared.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    if (requestCode == 1) {
      // The player screen closed: "playMovie" completes.
      playMovieResult?.success(null)
      playMovieResult = null
    }
    if (requestCode == 545) {
      // Return result
      pendingResult?.success(true)
      pendingResult = null
    }

    // Returning false leaves the result unclaimed, so Flutter keeps passing it to any other
    // registered listeners.
    return false
  }

  /**
   * Detail map used by "getMediaDetail" and "getChildMediaDetails"; synopsisUrl is the first
   * synopsis image's URL, and subtitle and soundtrack names are looked up by languageKey.
   */
  private fun MediaItem.toMediaMap(): Map<String, Any?> {
    return mapOf(
        "mediaUri" to mediaUri,
        "title" to title,
        "year" to year,
        "ratingDescription" to ratingDescription,
        "duration" to duration,
        "description" to description,
        "synopsisUrl" to synopsisImages?.firstOrNull()?.url,
        "contentType" to contentType,
        "director" to director,
        "cast" to cast,
        "artist" to artist,
        "genre" to genre,
        "subtitleLanguages" to subtitles?.map { it.languageName[languageKey] },
        "soundtracks" to soundtracks?.map { it.languageName[languageKey] },
    )
  }

  companion object {
    /**
     * Recursive total of media URIs in a category and all its descendants, stored per category. A
     * category titled exactly "PPA" counts 0 and its subtree is not visited: a parent with 2 URIs,
     * child A with 3 and a PPA child with 5 totals 5.
     */
    fun countMediaUris(category: Category, cache: LinkedHashMap<Category, Int>): Int {
      if ("PPA" == category.title) {
        cache[category] = 0
        return 0
      }

      var total = category.mediaUris.size
      category.subcategories.forEach {
        total += countMediaUris(it, cache)
      }

      cache[category] = total

      return total
    }

    /**
     * Drops direct subcategories whose stored total is 0 and recurses into the others, so an empty
     * branch is cut at its highest empty node.
     */
    fun removeEmptySubcategories(category: Category, cache: LinkedHashMap<Category, Int>) {
      val listToDelete = mutableListOf<Category>()

      for (subcategory in category.subcategories) {
        val count = cache[subcategory]
        if (count == 0) {
          listToDelete.add(subcategory)
          continue
        }

        removeEmptySubcategories(subcategory, cache)
      }

      // Remove empty sub-categories
      for (subcategory in listToDelete) {
        category.subcategories.remove(subcategory)
      }
    }

    /**
     * Recursively converts the tree into insertion-ordered maps of id, title and, only when
     * present, a "subcategories" list, so a leaf has no "subcategories" key at all.
     */
    fun categoryToMap(category: Category): LinkedHashMap<String, Any?> {
      return linkedMapOf<String, Any?>(
          "id" to category.id,
          "title" to category.title,
      ).apply {
        // Only add subcategories if any exist
        if (category.hasSubcategory()) {
          val subcategories = mutableListOf<Map<String, Any?>>()
          for (subcategory in category.subcategories) {
            subcategories.add(categoryToMap(subcategory))
          }

          put("subcategories", subcategories)
        }
      }
    }
  }
}
