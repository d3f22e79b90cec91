/*
 * Kinds of calendar list rows: a month header row or a week row.
 */
package com.solvilio.views.nbook.calendar.widget.model;

public enum CalendarItemType {
   MONTHHEADER,
   WEEK;
}
