package app.core.ui.webview

import com.solvilio.views.models.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

/** The web page screen's state, kept by the navigation graph beyond the screen itself. */
class WebViewViewModel : BaseViewModel() {
    val disposables = CompositeDisposable()

    /** The screen is gone: what it started stops. */
    fun release() = disposables.clear()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
