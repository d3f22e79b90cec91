/*
 * Presents a swipeable month-by-month calendar for picking a departure or return date, with one
 * BookingCalendarFragment per page and page 0 being the current month. Its search parameters
 * arrive in a sticky NavigateToBookingCalendarEvent. That event is delivered when the activity
 * registers with the event bus in onResume, after onCreate has built the adapter, so
 * selectInitialPage can read the page count. Back and forward events move the pager one page, and
 * the selected or resumed page asks its fragment to load fares. When a fragment reports a date,
 * the choice is re-posted as a sticky BookingCalendarDateSelectedEvent carrying the request
 * context, and the activity finishes.
 */
package com.solvilio.views.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvilio.R;
import com.solvilio.event.BackEvent;
import com.solvilio.event.BookingCalendarDateSelectedEvent;
import com.solvilio.event.BookingCalendarDateSelectedInternalEvent;
import com.solvilio.event.ForwardEvent;
import com.solvilio.event.navigation.NavigateToBookingCalendarEvent;
import com.solvilio.views.CalendarMode;
import com.solvilio.views.fragments.BookingCalendarFragment;

import com.solvilio.Keep;
import com.solvilio.StateKeeper;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.views.activities.BaseActivity;

import butterknife.ButterKnife;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Months;

public class BookingCalendarActivity extends BaseActivity
{
    /**
     * Decides which date is being picked: From unless the navigation event names a mode. To
     * switches the title and gives the return date priority when choosing the initial page.
     */
    @Keep public CalendarMode calendarMode;

    @Keep public DateTime date;
    public ComponentName originComponent;
    @Keep public String toAirport;
    @Keep public String fromAirport;
    @Keep public DateTime fromDate;
    @Keep public DateTime toDate;
    @Keep public boolean showPrices;

    /**
     * Chosen by selectInitialPage and applied to the pager; once that method returns it lies
     * between 0 and the page count minus one.
     */
    @Keep public int currentPage;
    /**
     * This field and activityIndex below are copied from the navigation event and handed back
     * unchanged in the date-selected event.
     */
    @Keep public int requestCode;

    /**
     * Filled by the generated view binding; onCreate looks up the same view into a local variable,
     * so the event handlers depend on this field being bound.
     */
    public ViewPager pager;

    @Keep public int passengerCount;
    @Keep public boolean excludeOa;
    public int activityIndex;

    public BookingCalendarPagerAdapter pagerAdapter;

    /**
     * Builds one fragment per month. FragmentPagerAdapter keeps created fragments in the fragment
     * manager and calls getItem only for a position that has none yet.
     */
    public class BookingCalendarPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Maps each position to the fragment last returned by instantiateItem; entries are never
         * removed, and a page not yet instantiated looks up as null.
         */
        public HashMap<Integer, BookingCalendarFragment> fragments = new HashMap<>();
        public int pageCount = 0;

        public BookingCalendarPagerAdapter(FragmentManager fm)
        {
            super(fm);

            DateTime maxDate =
                DateTime.now().plusDays(330).withTimeAtStartOfDay();
            // Extra month so that the month of the last searchable day is included.
            DateTime endMonth = maxDate.plusMonths(1).withDayOfMonth(1);

            DateTime startMonth = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
            // Example: if the day 330 days ahead falls 11 months after the current month, endMonth
            // is the first of the month 12 months on, giving 12 pages numbered 0 to 11. When it
            // falls only 10 months ahead there are 11 pages.
            pageCount = Months.monthsBetween(startMonth, endMonth).getMonths();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            // The fragment is built from the activity's fields as they stand when getItem runs, so
            // later changes to those fields do not reach fragments that already exist. Its month
            // is now plus position months, the same month monthPage maps to this position.
            BookingCalendarFragment calendarFragment =
                new BookingCalendarFragment(DateTime.now().plusMonths(position),
                    fromAirport,
                    toAirport,
                    fromDate,
                    toDate,
                    calendarMode,
                    passengerCount,
                    excludeOa,
                    showPrices);

            // Disable left or right arrow if we are at the beginning/end of the calendar page range.
            if (position == 0) {
                calendarFragment.setBackHidden(true);
            }
            else if (position == pageCount - 1){
                calendarFragment.setForwardHidden(true);
            }

            return calendarFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns either an existing fragment or a new one from getItem;
            // recording it here lets the page listener and onResume reach it.
            BookingCalendarFragment fragment = (BookingCalendarFragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }

    /**
     * To infer the initial page number, if any of from/to pages are already selected - they should
     * be the initial page, otherwise, when picking the departure date, the initial page is based on
     * a date sent from another activity. If no date is available - first page is selected as initial.
     * An invalid page number also defaults to the first page.
     */
    public void selectInitialPage()
    {
        if (calendarMode == CalendarMode.To)
        {
            if (toDate != null)
            {
                currentPage = monthPage(toDate);
            }
            else if (fromDate != null)
            {
                currentPage = monthPage(fromDate);
            }
            else
            {
                currentPage = 0;
            }
        }
        else
        {
            if (fromDate != null) {
                currentPage = monthPage(fromDate);
            }
            else if (toDate != null)
            {
                currentPage = monthPage(toDate);
            }
            else if (date != null)
            {
                currentPage = monthPage(date);
            }
            else {
                currentPage = 0;
            }
        }

        // Requires pagerAdapter to exist, which is why this runs only after onCreate creates it.
        // Example: a fromDate two months before the current month gives page -2, which becomes 0.
        if(currentPage < 0 || currentPage >= pagerAdapter.getCount()) {
            currentPage = 0;
        }
    }

    /** The page that shows the month of this date (page 0 is this month). */
    public static int monthPage(DateTime date)
    {
        // Both ends are moved to the first of their month at midnight, so the day within the month
        // is ignored: any date next month gives 1, and any date last month gives -1.
        return Months.monthsBetween(DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay(),
            date.withDayOfMonth(1).withTimeAtStartOfDay()).getMonths();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the adapter and initial page are computed, so whatever StateKeeper sets on
        // the fields is used by both.
        StateKeeper.restore(this, savedInstanceState);

        setContentView(R.layout.activity_booking_calendar);
        ButterKnife.bind(this);

        pagerAdapter = new BookingCalendarPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        selectInitialPage();
        pager.setCurrentItem(currentPage);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Fares are requested only when a page becomes selected, and only if that page's
                // fragment has already been instantiated.
                BookingCalendarFragment fragment = pagerAdapter.fragments.get(position);
                if (fragment != null)
                {
                    fragment.loadFares();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackEvent event)
    {
        int newPosition = pager.getCurrentItem() - 1;
        if(newPosition >= 0) {
            pager.setCurrentItem(newPosition);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here delivers any pending sticky event at once. Because unregistering
        // happens in onPause, events are handled only in the foreground, and sticky ones wait for
        // the next resume.
        EventBusWrapper.INSTANCE.register(this);

        BookingCalendarFragment fragment = pagerAdapter.fragments.get(pager.getCurrentItem());
        updateTitle();
        if(fragment != null) {
            fragment.loadFares();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        StateKeeper.save(this, outState);
    }

    public void updateTitle()
    {
        int title = R.string.booking_calendar_departure;
        if(calendarMode == CalendarMode.To)
        {
            title = R.string.booking_calendar_return;
        }
        setToolbarTitle(title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForwardEvent event)
    {
        int newPosition = pager.getCurrentItem() + 1;
        if(newPosition < pagerAdapter.getCount()) {
            pager.setCurrentItem(newPosition);
        }
    }

    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToBookingCalendarEvent event)
    {
        originComponent = event.getOrigin().getComponentName();
        if(null != originComponent) {
            String originClassName = originComponent.getClassName();
        }

        excludeOa = event.isExcludeOa();
        passengerCount = event.getNumberOfPassengers();
        date = event.getDate();
        toAirport = event.getToAirport();
        fromAirport = event.getFromAirport();
        fromDate = event.getFromDate();
        toDate = event.getToDate();
        showPrices = event.isShowPrices();
        activityIndex = event.getActivityIndex();
        requestCode = event.getRequestCode();

        if(event.getCalendarMode() != null)
        {
            calendarMode = event.getCalendarMode();
        }
        else
        {
            calendarMode = CalendarMode.From;
        }

        // Only the selected page changes; pages that already exist keep the parameters they were
        // built with.
        selectInitialPage();
        if(pager != null) {
            pager.setCurrentItem(currentPage);
        }

        updateTitle();
        // Removing the sticky event stops it from being redelivered on the next register after a
        // pause, which would reset the fields and the page.
        EventBusWrapper.INSTANCE.removeStickyEvent(event);
    }

    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookingCalendarDateSelectedInternalEvent event)
    {
        // Wraps the chosen date with the context captured from the navigation event, using
        // fromAirport as origin and toAirport as destination.
        BookingCalendarDateSelectedEvent newEvent =
            new BookingCalendarDateSelectedEvent(event.getDatetime());
        newEvent.setRequestCode(requestCode);
        newEvent.setOriginCode(fromAirport);
        newEvent.setDestinationCode(toAirport);
        newEvent.setActivityIndex(activityIndex);

        // Sticky: the screen that asked reads it once it is resumed again, after this activity finishes.
        EventBusWrapper.INSTANCE.postSticky(newEvent);
        // Removing the internal event keeps it from reaching a later instance of this screen;
        // finish closes the calendar only once the result has been posted.
        EventBusWrapper.INSTANCE.removeStickyEvent(event);
        finish();
    }
}
