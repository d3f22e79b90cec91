/*
 * Holds a target object, an integer selector and two arguments, and runs one fixed action chosen
 * by that selector when run() is invoked. All four values are set at construction and never
 * change, so each instance always performs the same call. run() casts the stored references to the
 * types the chosen branch expects and makes a single call. Most branches pass all three values
 * straight to a static helper. Four branches dispatch media events, kind 6 finishes a work item,
 * and kind 8 writes an event hash to a database table.
 */
package app.dispatch

import aero.panasonic.inflight.services.exoplayer2.source.MediaSourceEventListener

import android.content.ContentValues
import android.content.Context
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.biometric.BiometricPrompt
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.work.Logger
import androidx.work.WorkerParameters
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.generationalId

import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.Event
import com.adobe.marketing.mobile.internal.eventhub.history.AndroidEventHistory
import com.adobe.marketing.mobile.internal.util.MapExtensionsKt
import com.adobe.marketing.mobile.internal.util.SQLiteDatabaseHelper
import com.adobe.marketing.mobile.services.Log
import com.builttoroam.devicecalendar.CalendarDelegate
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.pririmex.digital.IPririmexCallback
import com.pririmex.digital.Pririmex

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.util.concurrent.ExecutionException

import kotlin.jvm.internal.Ref

import org.braledex.android.auth.biometric.BiometricAuth

/** Runs one of several deferred callbacks, selected by [kind], on [target] with [arg1] and [arg2]. */
class DispatchRunnable(
  @JvmField val target: Any?,
  @JvmField val kind: Int,
  @JvmField val arg1: Any?,
  @JvmField val arg2: Any?
) : Runnable {

  override fun run() {
    // Kinds 0 through 26 each have their own branch. Any other value, including a negative one,
    // falls through to the final web view branch.
    when (kind) {
      // A nullable cast lets a null value through but throws on a non-null value of the wrong
      // type. Callers must pack each kind with exactly the types its branch names.
      0 ->
        BiometricAuth.a(
          target as BiometricPrompt.CryptoObject?,
          arg1 as BiometricPrompt?,
          arg2 as BiometricPrompt.PromptInfo?
        )

      1 ->
        MediaSourceEventListener.EventDispatcher.a(
          target as MediaSourceEventListener.EventDispatcher?,
          arg1 as MediaSourceEventListener?,
          arg2 as MediaSourceEventListener.MediaLoadData?
        )

      2 -> {
        // This non-null cast throws if target is null. The format and reuse evaluation go to
        // onAudioInputFormatChanged on the dispatcher's b.
        val dispatcher = target as AudioRendererEventListener.EventDispatcher
        dispatcher.b.onAudioInputFormatChanged(
          arg1 as Format?,
          arg2 as DecoderReuseEvaluation?
        )
      }

      3 -> {
        val dispatcher = target as DrmSessionEventListener.EventDispatcher
        // The window index and mediaPeriodId come from the dispatcher, not from the arguments. The
        // listener in arg1 gets only the exception from arg2 alongside them.
        val windowIndex = dispatcher.windowIndex
        (arg1 as DrmSessionEventListener).onDrmSessionManagerError(
          windowIndex,
          dispatcher.mediaPeriodId,
          arg2 as Exception?
        )
      }

      4 -> {
        val dispatcher =
          target as androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher
        // This has the same shape as kind 3. The listener's O receives the dispatcher's window
        // index and period id plus the load data in arg2.
        val windowIndex = dispatcher.windowIndex
        (arg1 as androidx.media3.exoplayer.source.MediaSourceEventListener).O(
          windowIndex,
          dispatcher.mediaPeriodId,
          arg2 as MediaLoadData?
        )
      }

      5 -> {
        // This is the video counterpart of kind 2.
        val dispatcher = target as VideoRendererEventListener.EventDispatcher
        dispatcher.b.onVideoInputFormatChanged(
          arg1 as Format?,
          arg2 as DecoderReuseEvaluation?
        )
      }

      6 -> {
        val processor = target as Processor
        val future = arg1 as ListenableFuture<*>
        val wrapper = arg2 as WorkerWrapper
        // An interrupted or failed future means the work needs rescheduling.
        var needsReschedule = true
        try {
          // get() blocks the thread running this runnable until the future completes. A normal
          // result replaces the default, so a future that returns false makes every listener below
          // see false.
          needsReschedule = future.get() as Boolean
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        }
        // The lookup, the conditional removal and the notification all run while holding the
        // monitor of processor.k. Code that locks the same object cannot interleave with them.
        synchronized(processor.k) {
          val id = wrapper.workSpec.generationalId()
          val workSpecId = id.workSpecId
          // The comparison uses reference equality. processor.b runs only when processor.c returns
          // this exact wrapper, so a different wrapper stored under the same id is left in place.
          if (processor.c(workSpecId) === wrapper) {
            processor.b(workSpecId)
          }
          Logger.get()
          // Every listener receives the full generational id rather than just workSpecId, in list
          // order, before the monitor is released.
          for (listener in processor.j as ArrayList<ExecutionListener>) {
            listener.onExecuted(id, needsReschedule)
          }
        }
      }

      // The token and runtime extras go unchanged to startWork on the launcher's processor.
      7 ->
        (target as WorkLauncherImpl).processor.startWork(
          arg1 as StartStopToken?,
          arg2 as WorkerParameters.RuntimeExtras?
        )

      8 -> {
        val event = target as Event
        val eventHistory = arg1 as AndroidEventHistory
        val callback = arg2 as AdobeCallbackWithError<*>?
        val eventData = event.e
        val mask = event.i
        // A null eventData gives hash 0. A hash of 0 is logged as "Not Recording" and skips the
        // insert below.
        val hash = if (eventData != null) MapExtensionsKt.c(eventData, mask) else 0L
        Log.a(
          "%s hash($hash) for Event(${event.b})",
          if (hash == 0L) "Not Recording" else "Recording"
        )
        var recorded = false
        if (hash != 0L) {
          val database = eventHistory.a
          val timestamp = event.f
          // The open, the insert and the closing call all happen under the monitor of database.a.
          synchronized(database.a) {
            try {
              database.c = SQLiteDatabaseHelper.e(
                database.b.path,
                SQLiteDatabaseHelper.DatabaseOpenMode.READ_WRITE
              )
              val values = ContentValues()
              // Each row holds only the hash and the event's timestamp.
              values.put("eventHash", hash)
              values.put("timestamp", timestamp)
              val db = database.c
              // A null handle counts as -1. Only a positive insert result marks the event as
              // recorded.
              if ((db?.insert("Events", null, values) ?: -1L) > 0L) {
                recorded = true
              }
            } catch (e: Exception) {
              // Any exception is caught and logged here, so recorded stays false and execution
              // still reaches the callback.
              Log.d(
                "Failed to insert rows into the table (%s)",
                e.localizedMessage ?: e.message
              )
            } finally {
              // The finally block runs after both success and failure, while the monitor is still
              // held.
              database.a()
            }
          }
        }
        // The callback receives the outcome twice, as recorded and as its negation. For example, a
        // zero hash passes false and true.
        AndroidEventHistory.a(callback, recorded, !recorded)
      }

      // Kinds 9 and 10 forward a list or an object reference, together with the channel result, to
      // CalendarDelegate helpers.
      9 ->
        CalendarDelegate.b(
          target as CalendarDelegate?,
          arg1 as List<*>?,
          arg2 as MethodChannel.Result?
        )

      10 ->
        CalendarDelegate.c(
          target as CalendarDelegate?,
          arg1 as Ref.ObjectRef<*>?,
          arg2 as MethodChannel.Result?
        )

      11 ->
        CrashlyticsCore.i(
          target as CrashlyticsCore?,
          arg1 as Throwable?,
          arg2 as Map<*, *>?
        )

      12 ->
        SessionManager.a(
          target as SessionManager?,
          arg1 as Context?,
          arg2 as PerfSession?
        )

      // Kinds 13 to 15 differ only in the metric type and the TransportManager helper they call.
      // All three pass the process state in arg2.
      13 ->
        TransportManager.f(
          target as TransportManager?,
          arg1 as GaugeMetric?,
          arg2 as ApplicationProcessState?
        )

      14 ->
        TransportManager.c(
          target as TransportManager?,
          arg1 as TraceMetric?,
          arg2 as ApplicationProcessState?
        )

      15 ->
        TransportManager.d(
          target as TransportManager?,
          arg1 as NetworkRequestMetric?,
          arg2 as ApplicationProcessState?
        )

      // Here target must be a BiConsumer rather than an instance of the helper's own class.
      16 ->
        ConfigGetParameterHandler.a(
          target as BiConsumer<*, *>?,
          arg1 as String?,
          arg2 as ConfigContainer?
        )

      17 ->
        Pririmex.d(
          target as Pririmex?,
          arg1 as IPririmexCallback?,
          arg2 as String?
        )

      18 ->
        FlutterFirebaseAnalyticsPlugin.d(
          target as FlutterFirebaseAnalyticsPlugin?,
          arg1 as String?,
          arg2 as TaskCompletionSource<*>?
        )

      19 ->
        FlutterFirebaseCorePlugin.n(
          target as FlutterFirebaseCorePlugin?,
          arg1 as FirebaseApp?,
          arg2 as TaskCompletionSource<*>?
        )

      // Unlike kinds 18 and 19, the TaskCompletionSource goes in arg1 and the FirebaseApp goes in
      // arg2.
      20 ->
        FlutterFirebaseCrashlyticsPlugin.e(
          target as FlutterFirebaseCrashlyticsPlugin?,
          arg1 as TaskCompletionSource<*>?,
          arg2 as FirebaseApp?
        )

      // Here target must be a Map, unlike kind 22, which expects the plugin itself.
      21 ->
        FirebaseRemoteConfigPlugin.d(
          target as Map<*, *>?,
          arg1 as FirebaseRemoteConfig?,
          arg2 as TaskCompletionSource<*>?
        )

      22 ->
        FirebaseRemoteConfigPlugin.c(
          target as FirebaseRemoteConfigPlugin?,
          arg1 as FirebaseApp?,
          arg2 as TaskCompletionSource<*>?
        )

      23 ->
        FlutterFirebaseMessagingPlugin.p(
          target as FlutterFirebaseMessagingPlugin?,
          arg1 as Map<*, *>?,
          arg2 as TaskCompletionSource<*>?
        )

      // Kinds 24 and 25 expect the compat client. Kind 26 and the fallback expect the plain
      // client, with a certificate request or a resource request as arg2.
      24 ->
        WebViewClientProxyApi.WebViewClientCompatImpl.p(
          target as WebViewClientProxyApi.WebViewClientCompatImpl?,
          arg1 as WebView?,
          arg2 as ClientCertRequest?
        )

      25 ->
        WebViewClientProxyApi.WebViewClientCompatImpl.A(
          target as WebViewClientProxyApi.WebViewClientCompatImpl?,
          arg1 as WebView?,
          arg2 as WebResourceRequest?
        )

      26 ->
        WebViewClientProxyApi.WebViewClientImpl.s(
          target as WebViewClientProxyApi.WebViewClientImpl?,
          arg1 as WebView?,
          arg2 as WebResourceRequest?
        )

      else ->
        WebViewClientProxyApi.WebViewClientImpl.j(
          target as WebViewClientProxyApi.WebViewClientImpl?,
          arg1 as WebView?,
          arg2 as ClientCertRequest?
        )
    }
  }
}
