/*
 * Display states of a calendar day, covering disabled, unavailable, pre-selected and the positions
 * within a selected range.
 */
package com.solvilio.views.nbook.calendar.widget.model;

public enum DayState {
   DEFAULT,
   DISABLED,
   UNAVAILABLE,
   SELECTED,
   BOTH_FIRST_LAST_SELECTED,
   FIRST_SELECTED,
   LAST_SELECTED,
   ONLY_SELECTED,
   SELECTED_DISABLED,
   PRE_SELECTED;
}
