package e.o.o0.c1.e1

/** The screen a calendar view works for. */
interface CalendarViewListener
