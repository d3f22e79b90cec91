/*
 * Bridges Flutter to Android device utilities over the "utilities" method channel, and also serves
 * a "utilities/events" event channel. Engine attach creates both channels and registers this
 * object as their handler. Activity attach and detach callbacks keep the current Activity, which
 * the form-factor, notification-settings and window-security calls need. When no activity is
 * attached, these calls answer with null, false or an error. The other calls use the application
 * context captured at engine attach, and a process-wide flag in the companion lets Dart allow or
 * prevent background refreshes.
 */
package com.solvilio.flutter.utilities.utilities

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.RemoteException
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

import java.util.UUID

class UtilitiesPlugin: FlutterPlugin, MethodCallHandler, ActivityAware, StreamHandler {

  companion object {
    /**
     * Kept in the companion, so there is one value per process, shared by every plugin instance;
     * it starts true and changes only through allowBgRefreshes and preventBgRefreshes.
     */
    var bgRefreshesAllowed = true
  }

  /**
   * Set on attach and reattach and cleared by both detach callbacks, so it is null before the
   * first attach and during a configuration change.
   */
  private var activity: Activity? = null
  /**
   * Application context from the engine binding; onAttachedToEngine must run before any method
   * call reads it.
   */
  private lateinit var context: Context
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var eventChannel: EventChannel
  /**
   * Holds the sink passed to onListen while Dart listens on the event channel; it is null before
   * that and after onCancel.
   */
  var eventSink: EventSink? = null

  /**
   * Uses Activity.display on API 30 and up and the deprecated default display below that. It
   * returns a one-entry map such as formFactor to Phone, or null when no activity or display is
   * available.
   */
  fun getFormFactorMap(): Map<String, String>? {
    val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      activity?.display
    } else {
      @Suppress("DEPRECATION")
      activity?.windowManager?.defaultDisplay
    }

    display?.let { d ->
      val realDisplayMetrics = DisplayMetrics()
      // Real metrics cover the whole screen. Example: 1080 by 2400 pixels at 420 dpi is about 2.57
      // by 5.71 inches, a 6.27-inch diagonal, so the result is Phone.
      d.getRealMetrics(realDisplayMetrics)
      val formFactor = PhysicalMetrics(realDisplayMetrics).formFactor.name
      return mapOf<String, String>("formFactor" to formFactor)
    }

    return null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    // The channel names must match the names the Dart side opens; this object handles both
    // channels.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "utilities")
    channel.setMethodCallHandler(this)
    eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "utilities/events")
    eventChannel.setStreamHandler(this)
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * Cleared here too, so a call made during rotation sees no activity until
   * onReattachedToActivityForConfigChanges restores it.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  /**
   * Unregisters both handlers so the messenger stops routing calls here after detach.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
  }

  override fun onListen(arguments: Any?, events: EventSink?) {
    eventSink = events
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getFormFactor" -> {
        // Sends null to Dart when no display is available.
        result.success(getFormFactorMap())
      }
      "getGooglePlayReferrerData" -> {
        // A new client is built for each call, and the reply is sent only from the setup callback,
        // after onMethodCall has already returned.
        val referrerClient = InstallReferrerClient.newBuilder(this.context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
          // Left empty; the connection is ended as soon as setup finishes.
          override fun onInstallReferrerServiceDisconnected() {
          }

          override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
              InstallReferrerResponse.OK -> {
                // Connection established

                try {
                  // A blocking service call that can throw RemoteException, which is handled
                  // below.
                  val response = referrerClient.installReferrer
                  val googlePlayReferrerUrl = response.installReferrer
                  val referrerClickTime = response.referrerClickTimestampSeconds
                  val appInstallTime = response.installBeginTimestampSeconds

                  // Both timestamps are Long seconds, turned into text to fit the String-to-String
                  // map.
                  val responseMap = mapOf<String, String>(
                      "referrerUrl" to googlePlayReferrerUrl,
                      "referrerClickTimeInSeconds" to referrerClickTime.toString(),
                      "appInstallTimeInSeconds" to appInstallTime.toString()
                  )

                  result.success(responseMap)
                } catch (e: RemoteException) {
                  e.printStackTrace()
                  // Reports the failure under the code OK, the setup response that led here, with
                  // the exception message as detail.
                  result.error("OK", e.message.toString(), null)
                }
              }
              InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> result.error("FEATURE_NOT_SUPPORTED", "Feature not supported", null)
              InstallReferrerResponse.SERVICE_UNAVAILABLE -> result.error("SERVICE_UNAVAILABLE", "Could not connect to play service for install referrer", null)
              InstallReferrerResponse.SERVICE_DISCONNECTED -> result.error("SERVICE_DISCONNECTED", "The play service is disconnected", null)
              InstallReferrerResponse.DEVELOPER_ERROR -> result.error("DEVELOPER_ERROR", "Developer error indicated in connection with play service", null)
              else -> result.error("UNKNOWN_RESPONSE", "Install referrer setup finished with response code $responseCode", null)

            }
            // Runs after every branch, so each connection is closed once its single reply is sent.
            referrerClient.endConnection()
          }
        })
      }
      "checkIfAppIsInstalled" -> {
        // The applicationPath value is looked up as a package name; NameNotFoundException means
        // the package is not installed and becomes false.
        call.argument<String>("applicationPath")?.let {
          try {
            this.context.packageManager.getApplicationInfo(it, 0)

            result.success(true)
          } catch (exception: PackageManager.NameNotFoundException) {
            result.success(false)
          }
        }
      }
      "openAppNotificationSettings" -> {
        // Starting the settings screen needs the activity; the package extra selects whose
        // notification settings open.
        activity?.let { context ->
          val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
              .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
          context.startActivity(intent)

          result.success(null)
        } ?: result.error("nullException", "Activity is null", null)
      }
      "isAirplaneModeOn" -> {
        // The global setting is 1 when airplane mode is on; a missing value falls back to 0 and
        // gives false.
        val isOn = Settings.Global.getInt(
            this.context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) == 1

        result.success(isOn)
      }
      "isNotificationChannelEnabled" -> {
        // The raw call arguments must be the channel id string itself, not a map.
        if (call.arguments is String) {
          val channelId = call.arguments as String
          val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                  ?: return result.error("Missing NotificationManager in plugin", null, null)

          try {
            // An unknown id yields no channel, so reading importance throws and lands in the
            // catch; a channel at IMPORTANCE_NONE is blocked and reports false.
            val channel = notificationManager.getNotificationChannel(channelId)
            if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
              result.success(false)
            } else {
              result.success(true)
            }
          } catch (ex: Exception) {
            return result.error("Notification Channel $channelId does not exist: ${ex.message}", null, null)
          }

        } else {
          result.error("isNotificationChannelEnabled failed, arguments are invalid", null, null)
        }
      }
      "getLocalizedValue" -> {
        // Both arguments must be present: the key names a string resource, and the args arrive as
        // a JSON array of strings.
        if (call.argument<String?>("localizedKey") != null && call.argument<String?>("localizedKeyArgs") != null) {
          try {
            val localizedKey = call.argument<String>("localizedKey")
            val localizedKeyArgs: List<String> = Gson().fromJson(
                call.argument<String>("localizedKeyArgs"),
                object : TypeToken<ArrayList<String>>() {}.type
            )

            var localizedString: String? = null
            // Resolves the resource by name at run time; an unknown key gives id 0, getString then
            // throws, and the catch turns that into an error.
            val resId: Int = context.resources.getIdentifier(
                localizedKey,
                "string",
                context.packageName
            )
            // Only two or three format arguments are supported, for example args ["A","B"] pass A
            // and B to getString; any other count leaves localizedString null and reports the
            // error below.
            if (localizedKeyArgs.size == 2) {
              localizedString = context.resources.getString(
                  resId,
                  localizedKeyArgs[0],
                  localizedKeyArgs[1]
              )
            } else if (localizedKeyArgs.size == 3) {
              localizedString = context.resources.getString(
                  resId,
                  localizedKeyArgs[0],
                  localizedKeyArgs[1],
                  localizedKeyArgs[2]
              )
            }

            if (localizedString != null) {
              result.success(localizedString)
            } else {
              result.error(
                  "getLocalizedValue", "localizedKeyArgs doesn't have the correct number of arguments for localized key $localizedKey: $localizedKeyArgs",
                  null
              )
            }
          } catch (exception: Exception) {
            result.error("getLocalizedValue", exception.message, null)
          }
        } else {
          result.error(
              "getLocalizedValue",
              "Error: Missing 'localizedKey' and/or 'localizedKeyArgs' argument(s)",
              null
          )
        }
      }
      "generateUUIDString" -> {
        // A random UUID in its standard 36-character text form.
        result.success(UUID.randomUUID().toString())
      }
      "secureWindow" -> {
        // FLAG_SECURE blocks screenshots and screen recording of the window; false means no
        // activity window was available.
        if (this.activity?.window != null) {
          this.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
          result.success(true)
        }
        else {
          result.success(false)
        }
      }
      "unsecureWindow" -> {
        if (this.activity?.window != null) {
          // Clears the flag set by secureWindow; false again means no activity window.
          this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
          result.success(true)
        }
        else {
          result.success(false)
        }
      }
      "areBgRefreshesAllowed" -> {
        // Reads the process-wide flag from the companion.
        result.success(bgRefreshesAllowed)
      }
      "allowBgRefreshes" -> {
        bgRefreshesAllowed = true
        result.success(null)
      }
      "preventBgRefreshes" -> {
        bgRefreshesAllowed = false
        result.success(null)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }
}
