package app.common.service

import app.core.util.Logger
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Values fetched from the services, each kept under its key for the time given: a fetch within that
 * time answers the kept value, a later one asks [source] again and keeps its answer.
 */
object ObservableCache {
    private val kept = HashMap<String, Pair<Long, Any>>()

    fun <T : Any> fetch(key: String, duration: Long, unit: TimeUnit, name: String, type: Class<T>, source: () -> Observable<T>): Observable<T> =
        Observable.defer {
            val entry = synchronized(kept) { kept[key] }
            if (entry != null && System.currentTimeMillis() - entry.first < unit.toMillis(duration)) {
                Observable.just(type.cast(entry.second)!!)
            } else {
                source()
                    .doOnNext { value -> synchronized(kept) { kept[key] = System.currentTimeMillis() to value } }
                    .doOnError { Logger.error("ObservableCache", "fetching $name failed", it) }
            }
        }
}
