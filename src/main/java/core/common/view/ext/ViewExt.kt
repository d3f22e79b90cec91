package core.common.view.ext

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

/** Sets the sides given (in dp) of the view's padding; the others stay. */
fun View.applyPadding(resources: Resources, start: Float? = null, top: Float? = null, end: Float? = null, bottom: Float? = null) {
    fun px(dp: Float?, current: Int) = dp?.let { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it, resources.displayMetrics).toInt() } ?: current
    setPaddingRelative(px(start, paddingStart), px(top, paddingTop), px(end, paddingEnd), px(bottom, paddingBottom))
}
