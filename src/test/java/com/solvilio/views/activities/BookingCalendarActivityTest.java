/*
 * Posts the booking-calendar navigation event from a live main screen and builds the calendar
 * activity from the intent that event started. It then checks that the pager opens on the
 * departure's month and waits for fares to load into that month's grid. It taps a day and reads
 * the sticky selection event the calendar posts back on the bus. The shared bus and the
 * Start.airline() setup are what connect the posting screen, the calendar and the result.
 */
package com.solvilio.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.BookingCalendarDateSelectedEvent;
import com.solvilio.event.navigation.NavigateToBookingCalendarEvent;
import com.solvilio.views.CalendarMode;
import com.solvilio.views.Screens;
import com.solvilio.views.fragments.BookingCalendarFragment;
import com.solvilio.views.nbook.NativeBookFragmentTest;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older calendar as the trip change screen asks for it (NavigateToBookingCalendarEvent): it opens on
 * the month of the date with the route's fares, and hands back the day tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingCalendarActivityTest {
    /**
     * Depth-first search for a TextView with id date whose text equals the given day number. It
     * returns that TextView's parent, the day cell, which is the view clicked at the tap below. It
     * returns null when no cell matches.
     */
    private static View day(View root, String text) {
        if (root instanceof TextView && root.getId() == R.id.date && ((TextView) root).getText().toString().equals(text)) return (View) root.getParent();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = day(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test public void opensOnTheMonthWithFaresAndHandsBackTheDayTapped() throws Exception {
        Start.airline();
        MainActivity origin = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The departure is day 10, two months ahead, at midnight. That keeps day 12, tapped below,
        // in the same month and the expected result at midnight.
        DateTime departure = DateTime.now().plusMonths(2).withDayOfMonth(10).withTimeAtStartOfDay();
        EventBusWrapper.post(new NavigateToBookingCalendarEvent(origin, departure, "YVR", "YYC", 7, departure, null,
            CalendarMode.From, 1, false, false));
        Intent started = shadowOf(origin).getNextStartedActivity();
        BookingCalendarActivity calendar = Robolectric.buildActivity(BookingCalendarActivity.class, started).setup().get();
        // Page 2 is expected because the departure lies two months past the current month. For
        // example, if now is in March, page 2 shows May.
        assertEquals(2, calendar.pager.getCurrentItem());

        BookingCalendarFragment month = calendar.pagerAdapter.fragments.get(2);
        // Fares arrive asynchronously, so the loop idles until some text in the grid starts with
        // "$". Only then is the screenshot taken and the month checked.
        NativeBookFragmentTest.idleUntil(() -> NativeBookFragmentTest.texts(month.calendar).stream().anyMatch(t -> t.startsWith("$")));
        Screens.save(calendar, "booking_old_calendar");
        assertEquals(departure.toString("MMMM yyyy"), month.currentMonthAndYear.getText().toString());
        // The pattern accepts only whole-dollar amounts such as "$149"; "$149.50" would not match.
        assertTrue(NativeBookFragmentTest.texts(month.calendar).stream().anyMatch(t -> t.matches("\\$\\d+")));

        day(month.calendar, "12").performClick();
        // Choosing a day finishes the activity, so waiting for isFinishing ensures the selection
        // has been posted before the bus is read.
        NativeBookFragmentTest.idleUntil(calendar::isFinishing);
        // The choice comes back as a sticky event, so it can be read after posting without a
        // subscriber. The request code 7 given to the navigation event must come back with it.
        BookingCalendarDateSelectedEvent chosen = EventBusWrapper.bus.getStickyEvent(BookingCalendarDateSelectedEvent.class);
        assertEquals(departure.withDayOfMonth(12), chosen.getDatetime());
        assertEquals(7, chosen.getRequestCode());
        assertTrue(calendar.isFinishing());
    }
}
