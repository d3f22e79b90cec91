/*
 * One object implements five callback interfaces: RxJava Consumer and Function, the AndroidX
 * CallbackToFutureAdapter resolver, the Flutter key event response handler and the Play Services
 * task completion listener. Each callback casts the single target to the type that callback needs
 * and passes its argument on. Only accept and onComplete look at kind, so a dispatcher must be
 * built with a target and kind that match the callback it is handed to.
 */
package com.solvilio.views.checkin

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.lambda.DispatchFunction
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.solvilio.inflight.InflightResultMapper
import dev.fluttercommunity.workmanager.BackgroundWorker
import io.flutter.embedding.android.KeyChannelResponder
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Shared callback adapter; [kind] selects how [target] is used by the implemented callbacks.
 */
class CallbackDispatcher(private val target: Any, private val kind: Int) :
    Consumer<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    KeyEventChannel.EventResponseHandler,
    OnCompleteListener<Any?>,
    Function<Any, List<*>> {

    /**
     * Kind 0 calls target as a DispatchFunction; every other kind, including values above 3, calls
     * it as a CheckInFileResultHandler, so target must match kind or the cast throws.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 ->
                (target as DispatchFunction<Any?>).invoke(
                    t,
                )

            // A CheckInFileResultHandler target uses its own kind to decide which view model field
            // the value updates, because this dispatcher's kind is not passed on.
            1 ->
                (target as CheckInFileResultHandler).invoke(
                    t,
                )

            2 ->
                (target as CheckInFileResultHandler).invoke(
                    t,
                )

            3 ->
                (target as CheckInFileResultHandler).invoke(
                    t,
                )

            else ->
                (target as CheckInFileResultHandler).invoke(
                    t,
                )
        }
    }

    /**
     * kind is ignored here: the target must be an InflightResultMapper, and its result must be a
     * non-null List or the cast throws.
     */
    override fun apply(value: Any): List<*> {
        return (target as InflightResultMapper).invoke(
            value,
        ) as List<*>
    }

    /**
     * kind is ignored: the completer is stored on the BackgroundWorker target, and the null return
     * only means no debug tag is given to the adapter.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        BackgroundWorker.l
        (target as BackgroundWorker).j = completer

        return null
    }

    /**
     * Only kind 7 expects a VoidResult target; every other kind, 0 included, expects a Result, and
     * the task is forwarded unchanged.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            7 ->
                FlutterFirebaseCorePlugin.h(
                    target as GeneratedAndroidFirebaseCore.VoidResult,
                    task,
                )

            else ->
                FlutterFirebaseCorePlugin.o(
                    target as GeneratedAndroidFirebaseCore.Result,
                    task,
                )
        }
    }

    /**
     * kind is ignored: the handled flag goes through with the target cast to
     * OnKeyEventHandledCallback.
     */
    override fun onFrameworkResponse(handled: Boolean) {
        KeyChannelResponder.a(
            target as KeyboardManager.Responder.OnKeyEventHandledCallback,
            handled,
        )
    }
}
