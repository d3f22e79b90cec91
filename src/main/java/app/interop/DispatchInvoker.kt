/*
 * Runs one of several unrelated actions, chosen by the integer `kind`, against the single `target`
 * object given at construction, so a single `Function0` type can stand in for many different
 * zero-argument lambdas. Each branch casts `target` to the type it needs. Pairing a `kind` with
 * the wrong target type fails with a ClassCastException only when `invoke` runs, not when the
 * object is built. Kinds 0 through 15 have their own branches, and every other value builds a
 * `BoardingPassInfoDao_Impl` from an `AppDatabase_Impl`. Branches that only cause side effects
 * return `Unit`.
 */
package app.interop

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.j_2
import androidx.navigation.NavDeepLink
import androidx.navigation.NavHostController
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.room.SharedSQLiteStatement
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.JobSchedulerExtKt
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.utils.EnqueueRunnable

import com.solvilio.R
import com.solvilio.inflight.DismissHandler
import com.solvilio.inflight.PlayerActivity
import com.solvilio.persistence.rdb.AppDatabase_Impl
import com.solvilio.persistence.rdb.BoardingPassInfoDao_Impl

import dev.fluttercommunity.plus.share.Share

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.hashCodeImpl

import kotlin.reflect.KType

/**
 * The same key is used to consume the restored controller state and to register its provider, so
 * what one instance saves is what the next one reads back.
 */
private const val NAV_STATE_KEY = "android-support-nav:fragment:navControllerState"
/**
 * This key is read from two places: the saved-state registry and the fragment's arguments bundle.
 */
private const val GRAPH_ID_KEY = "android-support-nav:fragment:graphId"

/**
 * Nothing checks `kind` or `target` when the object is built; both are only interpreted inside
 * `invoke`.
 */
class DispatchInvoker(val target: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> (target as Share).let { share ->
            aero.panasonic.inflight.services.mediaplayer.a.o(
                (share.activity ?: share.context).packageName,
                ".flutter.share_provider"
            )
        }
        // Builds the fragment's navigation controller. If the fragment is not attached, `context`
        // is null and this throws before any navigator or registry entry is created.
        1 -> (target as NavHostFragment).run {
            val ctx = context
                ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
            val controller = NavHostController(ctx)
            controller.setLifecycleOwner(this)
            controller.setViewModelStore(viewModelStore)
            controller.b.t.addNavigator(DialogFragmentNavigator(requireContext(), childFragmentManager))
            controller.b.t.addNavigator(
                FragmentNavigator(
                    requireContext(),
                    childFragmentManager,
                    if (id == 0 || id == View.NO_ID) 2131362189 else id
                )
            )
            // The restored state is consumed before this instance registers its own provider.
            // consumeRestoredStateForKey hands the bundle back only once, so a second call would
            // get null.
            savedStateRegistry.consumeRestoredStateForKey(NAV_STATE_KEY)?.let(controller::restoreState)
            savedStateRegistry.registerSavedStateProvider(NAV_STATE_KEY, j_2(controller, 1))
            savedStateRegistry.consumeRestoredStateForKey(GRAPH_ID_KEY)?.let {
                c = it.getInt(GRAPH_ID_KEY)
            }
            savedStateRegistry.registerSavedStateProvider(GRAPH_ID_KEY, j_2(this, 2))
            // A graph id restored from saved state wins over the arguments. It is inflated with
            // null start arguments, and in that case the arguments bundle is not read at all.
            when {
                c != 0 -> {
                    controller.b.q(controller.navInflater.inflate(c), null)
                }
                else -> arguments?.let {
                    val startId = it.getInt(GRAPH_ID_KEY)
                    val startArgs = it.getBundle("android-support-nav:fragment:startDestinationArgs")
                    // Bundle.getInt returns 0 for a missing key, so with no graph id in the
                    // arguments nothing is inflated and the controller is returned without a
                    // graph.
                    if (startId != 0) {
                        controller.b.q(controller.navInflater.inflate(startId), startArgs)
                    }
                }
            }
            controller
        }
        2 -> NavDeepLink.Builder().apply { setUriPattern(target as String) }.build()
        // Any exception thrown by the Callable passes straight out of `invoke`.
        3 -> (target as Callable<*>).call()
        4 -> (target as SharedSQLiteStatement).b()
        5 -> (target as SavedStateRegistryOwner).let { owner ->
            owner.lifecycle.addObserver(Recreator(owner))
        }
        // The explicit `Unit` makes the branch's result Unit, whatever EnqueueRunnable.a returns.
        6 -> {
            EnqueueRunnable.a(target as WorkContinuationImpl)
            Unit
        }
        7 -> (target as WorkManagerImpl).let { impl ->
            val ctx = impl.a
            // On API 34 and later, cancelAll is first called on the scheduler from
            // JobSchedulerExtKt.b. On every API level, each job listed for the system JobScheduler
            // is then cancelled one by one.
            if (Build.VERSION.SDK_INT >= 34) {
                JobSchedulerExtKt.b(ctx).cancelAll()
            }
            val sched = ctx.getSystemService("jobscheduler") as JobScheduler
            // If SystemJobScheduler.e returns null, the safe call skips the per-job cancel loop.
            SystemJobScheduler.e(ctx, sched)?.forEach { info: JobInfo ->
                SystemJobScheduler.c(sched, info.id)
            }
            val database = impl.c
            // These calls run only after the job cancellation above has finished, and they use the
            // database and fields held by the WorkManagerImpl.
            database.C().q()
            Schedulers.b(impl.b, database, impl.e)
            Unit
        }
        // The dialog is created here but not shown; the caller must show it. Dismissing it routes
        // to a DismissHandler built with kind 0.
        8 -> (target as PlayerActivity).let { activity ->
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.stale_player_error_title)
                setMessage(R.string.stale_player_error_msg)
                setPositiveButton(R.string.modal_ok_button, null)
                setOnDismissListener(DismissHandler(activity, 0))
            }.create()
        }
        9 -> (target as Array<*>).iterator()
        10 -> target
        // getAndSet swaps in EmptyDisposable and returns the previous value in one atomic step, so
        // each previous Disposable reaches only one caller and is disposed once. A null previous
        // value disposes nothing.
        11 -> {
            @Suppress("UNCHECKED_CAST")
            (target as AtomicReference<Disposable?>).getAndSet(EmptyDisposable.INSTANCE)?.dispose()
            Unit
        }
        12 -> (target as PolymorphicSerializer<*>).run {
            // An empty array is spread into the builder, so the descriptor gets no type-parameter
            // descriptors.
            val list = emptyArray<SerialDescriptor>()
            val sdSelector = androidx.navigation.fragment.c(this, 14)
            buildSerialDescriptor(
                "kotlinx.serialization.Polymorphic",
                PolymorphicKind.OPEN,
                *list,
                builder = sdSelector
            ).withContext(baseClass)
        }
        // The list's first element must be a KType. An empty list throws
        // IndexOutOfBoundsException.
        13 -> ((target as ArrayList<*>)[0] as KType).c()
        14 -> (target as SerialDescriptorImpl)
            .let { it.hashCodeImpl(it.k) }
        15 -> (target as ObjectSerializer<*>).run {
            val list = emptyArray<SerialDescriptor>()
            // Uses the same builder helper as kind 12, but with selector 15 in place of 14.
            val sdSelector = androidx.navigation.fragment.c(this, 15)
            buildSerialDescriptor(
                "kotlin.Unit",
                StructureKind.OBJECT,
                *list,
                builder = sdSelector
            )
        }
        else -> BoardingPassInfoDao_Impl(target as AppDatabase_Impl)
    }
}
