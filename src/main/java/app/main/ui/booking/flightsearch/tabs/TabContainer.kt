/*
 * Lays out the tabs of the centred strip in a horizontal row. The factory builds tabs of zero
 * width and weight 1, so each tab takes an equal share of the row. It also builds the selected
 * tab's background.
 */
package app.main.ui.booking.flightsearch.tabs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solvilio.R

/** The row that holds the centred tab strip's tabs. */
class TabContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
    }

    fun shouldFillViewport() = true

    object Factory {
        /** The selected tab: the strip's colour with an indicator line at the bottom. */
        fun createSelectedDrawable(context: Context, colorRes: Int, indicatorHeight: Int): LayerDrawable {
            val indicator = ColorDrawable(ContextCompat.getColor(context, R.color.digital_teal))
            // A colorRes of -1 means no colour resource, and the fill becomes colour 0, which is
            // fully transparent.
            val fill = ColorDrawable(if (colorRes == -1) 0 else ContextCompat.getColor(context, colorRes))
            // The teal layer sits underneath, and the fill covers it except for its bottom
            // indicatorHeight pixels. For example, with 4, a 4-pixel teal line shows along the
            // bottom.
            return LayerDrawable(arrayOf<Drawable>(indicator, fill)).apply { setLayerInset(1, 0, 0, 0, indicatorHeight) }
        }

        /**
         * The view is inflated without a parent, so its weighted layout params are set here.
         */
        fun createTab(context: Context) = TabItem(LayoutInflater.from(context).inflate(R.layout.item_centralized_tab, null).apply {
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        })
    }

    companion object {
        @JvmField
        val factory = Factory
    }
}
