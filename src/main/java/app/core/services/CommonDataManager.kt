package app.core.services

import com.solvilio.util.getAppLocale
import io.reactivex.Observable

/** Data shared by the screens: the app's locale as the airline's services name it (language_COUNTRY). */
class CommonDataManager private constructor() {
    fun getHybrisLocaleObservable(): Observable<String> = Observable.fromCallable { getAppLocale().toString() }

    companion object {
        private val instance = CommonDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
