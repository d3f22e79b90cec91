package com.solvilio.views.nbook.calendar

/** The screen a calendar view works for. */
interface CalendarViewListener
