package app.core.ui

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row to the left deletes it (the subclass says how); the row's place shows the given
 * colour (red by default) while it moves. Swiping works only while enabled.
 */
abstract class SwipeToDeleteCallback(context: Activity, colorRes: Int? = null) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    var isEnabled = true

    override fun isItemViewSwipeEnabled() = isEnabled

    private val background = ColorDrawable(colorRes?.let { ContextCompat.getColor(context, it) } ?: 0xFFC62828.toInt())

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val item = viewHolder.itemView
        background.setBounds(item.right + dX.toInt(), item.top, item.right, item.bottom)
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
