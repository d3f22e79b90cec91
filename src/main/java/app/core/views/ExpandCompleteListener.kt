package app.core.views

import android.graphics.Rect
import android.view.View
import app.core.anim.AnimationProgressListener

/** Once a view's details have opened, the view asks to be shown whole (its scrolling parent brings it into view). */
class ExpandCompleteListener(private val view: View) : AnimationProgressListener {
    override fun onProgress(progress: Float) {
        if (progress >= 1f) {
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height))
        }
    }
}
