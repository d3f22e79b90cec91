package app.common.ui.help

import androidx.lifecycle.ViewModel

/** Keeps the help menu's scroll position while its graph is on the back stack. */
class HelpViewModel : ViewModel() {
    var scrollPosition = 0
        private set

    fun saveScrollPosition(position: Int) {
        scrollPosition = position
    }
}
