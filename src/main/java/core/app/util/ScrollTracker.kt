package core.app.util

import androidx.core.widget.NestedScrollView

/** Follows the scrolling of one view at a time: attaching again replaces the listener. */
class ScrollTracker {
    fun attach(scrollView: NestedScrollView, listener: NestedScrollView.OnScrollChangeListener) {
        scrollView.setOnScrollChangeListener(listener)
    }
}
