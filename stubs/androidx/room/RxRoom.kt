/*
 * Stand-in for Room's RxJava 2 bridge (androidx.room:room-rxjava2, not served): a Flowable that runs
 * a query on subscription and again each time Room reports that one of its tables changed.
 */
package androidx.room

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class RxRoom {
    companion object {
        @JvmStatic
        fun <T> createFlowable(
            db: RoomDatabase,
            inTransaction: Boolean,
            tableNames: Array<String>,
            block: (SQLiteConnection) -> T,
        ): Flowable<T> = Flowable.create({ emitter ->
            val emit = { if (!emitter.isCancelled) emitter.onNext(performBlocking(db, true, inTransaction, block)) }
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) = emit()
            }
            db.invalidationTracker.addObserver(observer)
            emitter.setCancellable { db.invalidationTracker.removeObserver(observer) }
            emit()
        }, BackpressureStrategy.LATEST)
    }
}
