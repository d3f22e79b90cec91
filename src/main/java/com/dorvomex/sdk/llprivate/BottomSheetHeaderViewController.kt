/*
 * Attaches three caller-supplied click listeners to the maximize, minimize and scroll-to-bottom
 * views inside parentView. All wiring happens once in the constructor, and the class does nothing
 * afterwards.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import com.dorvomex.sdk.R

class BottomSheetHeaderViewController(parentView: View,
                                      private val visibleForTestingMaximizeWindowForTestingOnClickListener: LLFaultTolerantClickListener?,
                                      private val visibleForTestingMinimizeWindowForTestingOnClickListener: LLFaultTolerantClickListener?,
                                      private val visibleForTestingScrollWindowToBottomForTestingOnClickListener: LLFaultTolerantClickListener?) {

    /**
     * parentView must contain all three ids: findViewById returns null for a missing view, and
     * calling setOnClickListener on it would then throw. A null listener is passed straight
     * through to the view.
     */
    init {
        val visibleForTestingMaximizeWindowForTesting = parentView.findViewById<View>(R.id.llVisibleForTestingMaximizeWindowForTesting)
        visibleForTestingMaximizeWindowForTesting.setOnClickListener(visibleForTestingMaximizeWindowForTestingOnClickListener)
        val visibleForTestingMinimizeWindowForTesting = parentView.findViewById<View>(R.id.llVisibleForTestingMinimizeWindowForTesting)
        visibleForTestingMinimizeWindowForTesting.setOnClickListener(visibleForTestingMinimizeWindowForTestingOnClickListener)
        val visibleForTestingScrollWindowToBottomForTesting = parentView.findViewById<View>(R.id.llVisibleForTestingScrollWindowToBottomForTesting)
        visibleForTestingScrollWindowToBottomForTesting.setOnClickListener(visibleForTestingScrollWindowToBottomForTestingOnClickListener)
    }
}
