package com.solvilio.views.nbook.calendar.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

/** The calendar list read as a list of weeks. */
class CalendarAccessibilityDelegate(recyclerView: RecyclerView, private val calendar: View) :
    RecyclerViewAccessibilityDelegate(recyclerView)
