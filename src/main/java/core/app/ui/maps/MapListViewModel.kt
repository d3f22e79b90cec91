package core.app.ui.maps

import androidx.lifecycle.ViewModel

/** Keeps the airport maps list's scroll position while its graph is on the back stack. */
class MapListViewModel : ViewModel() {
    private var scrollPosition = 0

    fun saveScrollPosition(position: Int) {
        scrollPosition = position
    }

    fun getSavedScrollPosition() = scrollPosition
}
