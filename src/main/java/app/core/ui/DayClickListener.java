package app.core.ui;

import android.view.View;

import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.BookingCalendarDateSelectedInternalEvent;
import com.solvilio.views.BookingCalendar;

/** A tap on a day of the older calendar: the day chosen goes to its activity (sticky, as it reads it). */
public class DayClickListener implements View.OnClickListener {
    private final BookingCalendar calendar;
    private final int dayOfMonth;

    public DayClickListener(BookingCalendar calendar, int dayOfMonth) {
        this.calendar = calendar;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public void onClick(View view) {
        EventBusWrapper.postSticky(new BookingCalendarDateSelectedInternalEvent(
                calendar.month.withDayOfMonth(dayOfMonth).withTimeAtStartOfDay()));
    }
}
