package e.o.o0.c1.e1.i

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

/** The calendar list read as a list of weeks. */
class CalendarAccessibilityDelegate(recyclerView: RecyclerView, private val callbacks: CalendarViewCallbacks) :
    RecyclerViewAccessibilityDelegate(recyclerView)
