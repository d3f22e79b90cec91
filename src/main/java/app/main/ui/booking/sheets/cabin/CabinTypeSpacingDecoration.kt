/*
 * Gives each cabin button half the spacing on each inner side, so neighbours end up the full
 * spacing apart and the row's outer edges get none.
 */
package app.main.ui.booking.sheets.cabin

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the cabin buttons [spacingDp] apart, none outside the first and last of [count]. */
class CabinTypeSpacingDecoration(context: Context, spacingDp: Int, private val count: Int) : RecyclerView.ItemDecoration() {
    /**
     * Dp becomes pixels by the screen density, truncated: 8 dp at density 2.75 is 22 px, so each
     * inner side gets 11.
     */
    private val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) 0 else spacing / 2
        // The last item is found by count, so count has to match the adapter's item count; with
        // count 1 the only item gets no offset.
        outRect.right = if (position == count - 1) 0 else spacing / 2
    }
}
