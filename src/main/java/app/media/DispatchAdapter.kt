/*
 * Implements many single-method callback interfaces in one class, so one instance can be passed
 * wherever any of them is expected. Each override casts `target` to the type that callback needs
 * and forwards the call to a library or app routine. Overrides that serve more than one callback
 * pick a route by `kind`; the rest ignore `kind`. Every `when` ends in an else branch, so an
 * unlisted kind always takes the last route rather than failing. A target that does not match the
 * route taken throws ClassCastException only when the callback fires.
 */
package app.media

import android.content.Context
import android.graphics.Canvas
import android.view.View

import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import androidx.media3.common.C
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.solvilio.inflight.EventSinkAction
import com.solvilio.inflight.InflightIntentHandler
import com.solvilio.inflight.InflightResultMapper

import io.flutter.util.ViewUtils
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.lang.reflect.Constructor
import java.util.concurrent.CountDownLatch

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DispatchAdapter(val target: Any?, val kind: Int) : ViewUtils.ViewVisitor,
    ReadOnlyProperty<Any?, Any?>, ListenerSet.Event<AnalyticsListener>,
    BinarySearchSeeker.SeekTimestampConverter, SupportSQLiteOpenHelper.Factory,
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>, ObjectConstructor<Any?>, Consumer<Any?>,
    Function<Any?, Any?> {
    /**
     * The event time is discarded and kind is fixed at 2. The shown AnalyticsListener method does
     * nothing, so no method here reads that stored list.
     */
    constructor(eventTime: AnalyticsListener.EventTime, progressiveMediaInfo: List<*>) : this(progressiveMediaInfo, 2)

    /**
     * Only the name and callback are copied from the incoming configuration. The builder itself is
     * created from `target`, which must be a Context.
     */
    override fun create(supportSQLiteOpenHelperConfiguration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.Builder(target as Context)
                .let { builder ->
                    builder.name(supportSQLiteOpenHelperConfiguration.name)
                    builder.callback(supportSQLiteOpenHelperConfiguration.callback)
                    builder.noBackupDirectory(true)
                    // The database is placed in the no-backup directory. With data loss on
                    // recovery allowed, the framework helper may delete the database file and
                    // retry when opening fails.
                    builder.allowDataLossOnRecovery(true)
                    builder.build()
                })

    /**
     * Only kind 20 logs a session event. Any other kind calls the intent handler and casts its
     * result to ObservableSource, so any other result type throws.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        20 -> EventGDTLogger.a(target as EventGDTLogger, input as SessionEvent)
        else -> (target as InflightIntentHandler).invoke(input) as ObservableSource<*>
    }

    /**
     * Kind 12 forwards to the native-component proxy; every other kind treats `target` as a
     * remote-config listener.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            12 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    /**
     * The cast of `target` to Array<Class<*>> is unchecked.
     */
    override fun run(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        return ViewUtils.b(target as Array<Class<*>>, view)
    }

    /**
     * Used as a property delegate; the property's owner must itself be a Context.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? =
        SavedStateHandleSaverKt.c(target, thisRef as Context, property)

    override fun invoke(analyticsListener: AnalyticsListener) {
        // Nothing is reported to the listener for this event.
    }

    /**
     * Kind 10 draws through the MaskableFrameLayout; every other kind draws through the
     * NavigationView.
     */
    override fun run(canvas: Canvas) {
        when (kind) {
            10 -> MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
            else -> NavigationView.a(target as NavigationView, canvas)
        }
    }

    /**
     * This SuccessContinuation ignores `kind`. `target` must be a FetchResponse and the incoming
     * value must be a ConfigContainer.
     */
    override fun then(o: Any?): Task<Any?> {
        @Suppress("UNCHECKED_CAST")
        return ConfigFetchHandler.b(target as ConfigFetchHandler.FetchResponse, o as ConfigContainer) as Task<Any?>
    }

    /**
     * Kinds 14 to 17 each cast `target` to a different type. Any other kind expects a Task and
     * combines it with the completed task.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        14 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
        15 -> Utils.a(target as CountDownLatch, task)
        16 -> CrashlyticsWorker.e(target as Runnable, task)
        17 -> CrashlyticsWorker.f(target as SuccessContinuation<*, *>, task)
        else -> FirebaseRemoteConfig.e(target as Task<*>, task)
    }

    /**
     * Runs as the critical section under a SynchronizationGuard: kinds 5 to 7 act on the event
     * store, metrics store or uploader, and any other kind uses the WorkInitializer.
     */
    override fun execute(): Any? = when (kind) {
        5 -> (target as EventStore).cleanUp()
        6 -> (target as ClientHealthMetricsStore).loadClientMetrics()
        7 -> Uploader.c(target as Uploader)
        else -> WorkInitializer.a(target as WorkInitializer)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean =
        BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view, arguments)

    /**
     * Converts microseconds to a FLAC sample index, clamped to the range from 0 to totalSamples -
     * 1. For example, sampleRate 44100 and timeUs 1,000,000 give 44100; with totalSamples 1000
     * that becomes 999, and a negative timeUs gives 0.
     */
    override fun timeUsToTargetTime(timeUs: Long) = (target as FlacStreamMetadata).run {
        Util.constrainValue(timeUs * sampleRate / C.MICROS_PER_SECOND, 0L, totalSamples - 1L)
    }

    override fun accept(p1: Any?) {
        // Kinds 23, 25 and 27 pass the value to an EventSinkAction. Kinds 24 and 26, and any other
        // kind, pass it to an InflightResultMapper.
        when (kind) {
            23 -> (target as EventSinkAction).invoke(p1)
            24 -> (target as InflightResultMapper).invoke(p1)
            25 -> (target as EventSinkAction).invoke(p1)
            26 -> (target as InflightResultMapper).invoke(p1)
            27 -> (target as EventSinkAction).invoke(p1)
            else -> (target as InflightResultMapper).invoke(p1)
        }
    }

    /**
     * Kind 21 expects a Constructor in `target`; any other kind expects a Class.
     */
    override fun construct(): Any? = when (kind) {
        21 -> ConstructorConstructor.s(target as Constructor<*>)
        else -> ConstructorConstructor.e(target as Class<*>)
    }
}
