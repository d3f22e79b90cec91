/*
 * Shows one month of a booking calendar as a grid of day cells and fills the cells with fares.
 * onCreateView binds the layout's views to fields, then onViewCreated labels the weekday headers
 * and calls renderMonth. renderMonth builds the week rows, stores the in-month cells in dayViews
 * and calls loadFares. loadFares blanks the prices and runs a three-second dot animation in them,
 * then requests the month's fares once the airport map shows both airports are known and not
 * member-exclusive. resetPriceViews ends the loading state, and a sticky options event reloads
 * fares while the fragment is resumed.
 */
package com.solvilio.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilio.R;
import com.solvilio.event.BackEvent;
import com.solvilio.event.BookingCalendarOptionsChangedEvent;
import com.solvilio.event.ForwardEvent;
import com.solvilio.model.Airport;
import com.solvilio.views.BookingCalendar;
import com.solvilio.views.CalendarMode;

import com.solvilio.Keep;
import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import shared.app.services.AirportRepository;
import app.core.services.FareRepository;
import app.core.ui.DayClickListener;
import com.solvilio.views.BaseFragment;
import app.core.ui.booking.FareCompleteAction;
import app.core.ui.booking.FareErrorConsumer;
import app.core.ui.booking.FareResultConsumer;
import app.main.util.DateFormatter;
import app.core.util.Logger;
import core.common.base.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;

public class BookingCalendarFragment extends BaseFragment {

    /**
     * Month to render. renderMonth takes its day range, header text and cell dates from it, and
     * the fare request gets its year and month.
     */
    @Keep
    public DateTime month;

    /**
     * Origin and destination codes serve both as keys into the airport map and as the route of the
     * fare request.
     */
    @Keep
    public String origin;

    @Keep
    public String destination;

    /**
     * Outbound date, null when none is chosen. It is marked selected in From mode; in any other
     * mode it is highlighted and every earlier day is disabled.
     */
    @Keep
    public DateTime fromDate;

    /**
     * Return date, marked selected only when mode is not From. Null when none is chosen.
     */
    @Keep
    public DateTime toDate;

    /**
     * From means the outbound date is being picked. Any mode other than To also makes the fare
     * request one-way.
     */
    @Keep
    public CalendarMode mode;

    @Keep
    public int passengerCount;

    @Keep
    public boolean directOnly;

    @Keep
    public boolean memberOnly;

    /**
     * Read once in onViewCreated. Changing it afterwards doesn't show or hide a button already on
     * screen.
     */
    @Keep
    public boolean backHidden = false;

    @Keep
    public boolean forwardHidden = false;

    public BookingCalendarFragment() {
    }

    public BookingCalendarFragment(final DateTime month, final String origin, final String destination,
                                   final DateTime fromDate, final DateTime toDate, final CalendarMode mode, final int passengerCount,
                                   final boolean directOnly, final boolean memberOnly) {

        this.month = month;
        this.origin = origin;
        this.destination = destination;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.mode = mode;
        this.passengerCount = passengerCount;
        this.directOnly = directOnly;
        this.memberOnly = memberOnly;
    }

    /**
     * Holds the airport-map request and the fare request it starts. loadFares clears it first,
     * which disposes an older load so its results can't land after a newer one starts.
     */
    public CompositeDisposable airportSubscription = new CompositeDisposable();

    /**
     * Holds at most one loading animation. loadFares and resetPriceViews clear it, which stops the
     * dots.
     */
    public CompositeDisposable animationSubscription = new CompositeDisposable();

    /**
     * Tags that the tree walk in collectDayViews accepts. It starts with every DayType, so that
     * walk also collects EMPTY padding cells, unlike renderMonth's list.
     */
    public Set<BookingCalendar.DayType> visibleDayTypes = new HashSet<>(Arrays.asList(BookingCalendar.DayType.values()));

    /**
     * Cells that show prices. renderMonth fills it with the in-month cells in date order; until
     * then getDayViews falls back to walking the calendar layout.
     */
    public List<View> dayViews;

    public LinearLayout calendar;

    public View calendarWrapper;

    public ProgressBar progress;

    public TextView currentMonthAndYear;

    public TextView sunTextView;

    public TextView monTextView;

    public TextView tueTextView;

    public TextView wedTextView;

    public TextView thuTextView;

    public TextView friTextView;

    public TextView satTextView;

    public ImageButton forwardButton;

    public ImageButton backButton;

    public TextView termsAndConditionsTextView;

    public TextView totalPriceTextView;

    public View footerView;

    /**
     * If the loading animation finishes while this is still false, the price views are reset.
     * loadFares sets it to false before each fare request.
     */
    public boolean pricesLoaded;

    /**
     * Static setter for code that holds a fragment reference. It returns the value it stored so
     * the call can sit inside an expression.
     */
    public static boolean setPricesLoaded(final BookingCalendarFragment fragment, final boolean pricesLoaded) {
        fragment.pricesLoaded = pricesLoaded;
        return pricesLoaded;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields saved by AppUtils.saveInstanceState in onSaveInstanceState. A
        // fragment recreated through the empty constructor gets its month, route and mode back
        // before the view is built.
        AppUtils.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Header views are in Sunday-to-Saturday order to match the grid's columns. The names list
        // must start with Sunday to line up, and more than seven names would run past the seven
        // header views.
        final List<String> daysOfWeek = DateFormatter.getWeekdayNames();
        final List<TextView> textViews =
                Arrays.asList(sunTextView, monTextView, tueTextView, wedTextView, thuTextView, friTextView, satTextView);

        for (int i = 0; i < daysOfWeek.size(); i++) {
            textViews.get(i).setText(daysOfWeek.get(i));
        }

        // Builds the grid and starts the fare load before the buttons are wired.
        renderMonth();

        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.INSTANCE.trackAction("book:calendar:terms");
            }
        });

        // GONE rather than INVISIBLE, so a hidden button takes no space in the header.
        if (isBackHidden()) {
            backButton.setVisibility(View.GONE);
        }

        if (isForwardHidden()) {
            forwardButton.setVisibility(View.GONE);
        }

        // Paging is left to whoever listens on the event bus; this fragment only posts the
        // request.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventBusWrapper.INSTANCE.post(new BackEvent());
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventBusWrapper.INSTANCE.post(new ForwardEvent());
            }
        });
    }

    /**
     * Builds the day grid of the month and starts loading the fares.
     */
    public void renderMonth() {
        // Shows the grid container in place of the spinner before it is filled.
        progress.setVisibility(View.GONE);
        calendarWrapper.setVisibility(View.VISIBLE);

        // Removes the rows of an earlier render, so calling renderMonth again doesn't stack two
        // grids.
        calendar.removeAllViews();

        final DateTime month = this.month;

        currentMonthAndYear.setText(DateFormatter.formatMonthAndYear(month));

        // The BookingCalendar holds the inflater, the container and the dates. Each
        // DayClickListener gets it together with a day number, and the grid code below reads the
        // dates back from it rather than from the fragment's fields.
        final BookingCalendar bookingCalendar = new BookingCalendar(getActivity());
        bookingCalendar.container = calendar;
        bookingCalendar.month = month;
        bookingCalendar.fromDate = fromDate;
        bookingCalendar.toDate = toDate;
        bookingCalendar.mode = mode;

        final ArrayList<View> views = new ArrayList<>();
        final DateTime now = DateTime.now();
        // The first and last days keep month's time of day. lastDayStart drops the time so the
        // loop's end test compares whole days.
        final DateTime firstDay = month.dayOfMonth().withMinimumValue();
        final DateTime lastDay = month.dayOfMonth().withMaximumValue();
        final DateTime lastDayStart = lastDay.withTimeAtStartOfDay();

        // one row for the first week plus one for every later Sunday of the month
        int weekCount = 1;
        // Day 1 is skipped because the first row already counts it. Example: a 30-day month that
        // starts on a Sunday has later Sundays on days 8, 15, 22 and 29, which gives weekCount 5.
        for (DateTime day = firstDay.withTimeAtStartOfDay().withFieldAdded(DurationFieldType.days(), 1);
             day.isBefore(lastDayStart) || day.equals(lastDayStart);
             day = day.withFieldAdded(DurationFieldType.days(), 1)) {
            if ("Sun".equals(day.dayOfWeek().getAsShortText(Locale.ENGLISH))) {
                weekCount++;
            }
        }

        // This is the day of the month of now. Earlier days are disabled only when
        // month falls in the current calendar month.
        final int today = now.getDayOfMonth();
        final boolean isCurrentMonth = now.getMonthOfYear() == month.getMonthOfYear() && now.getYear() == month.getYear();
        // Joda numbers Monday 1 through Sunday 7, so % 7 puts Sunday in column 0 and Saturday in
        // column 6. A month starting on Wednesday gets 3, which leaves three empty cells before
        // day 1.
        final int firstWeekday = firstDay.getDayOfWeek() % 7;

        for (int week = 0; week < weekCount; week++) {
            final int daysInMonth = lastDay.getDayOfMonth();
            final int weekStart = week * 7;
            final LinearLayout weekLayout = (LinearLayout) bookingCalendar.inflater.inflate(R.layout.item_calendar_week,
                    bookingCalendar.container, false);
            final ArrayList<View> weekViews = new ArrayList<>();

            for (int cell = weekStart; cell < weekStart + 7; cell++) {
                // Cell numbers run across all rows. With firstWeekday 3, cell 0 gives day -2 and
                // cell 3 gives day 1. Values outside 1..daysInMonth stay as empty padding cells.
                final int dayOfMonth = cell - firstWeekday + 1;
                View dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_empty, weekLayout, false);
                dayView.setTag(BookingCalendar.DayType.EMPTY);

                if (dayOfMonth > 0 && dayOfMonth <= daysInMonth) {
                    // Past days of the current month skip the checks below and are drawn disabled,
                    // without a click listener.
                    if (!(isCurrentMonth && dayOfMonth < today)) {
                        final DateTime date = bookingCalendar.month.withDayOfMonth(dayOfMonth).withTimeAtStartOfDay();
                        final boolean disabled;
                        // days more than 330 days ahead, or before the from date outside From mode, can't be picked
                        if (date.withTimeAtStartOfDay().isAfter(DateTime.now().plusDays(330).withTimeAtStartOfDay())) {
                            disabled = true;
                        } else {
                            final DateTime from = bookingCalendar.fromDate;
                            // Outside From mode, a from date later than this day disables it, so a
                            // return day can't come before the outbound day. A from date on this
                            // same day leaves the day enabled, because isAfter is false for equal
                            // instants.
                            disabled = from != null && bookingCalendar.mode != CalendarMode.From
                                    ? from.withTimeAtStartOfDay().isAfter(date) : false;
                        }

                        if (!disabled) {
                            final DateTime selectedDate = bookingCalendar.month.withDayOfMonth(dayOfMonth);
                            // millisOfDay().withMinimumValue() moves both sides to midnight, so
                            // the test matches whole days. In From mode the cell matching fromDate
                            // is selected; in other modes the cell matching toDate is.
                            final boolean selected = bookingCalendar.fromDate != null && bookingCalendar.mode == CalendarMode.From
                                    ? selectedDate.millisOfDay().withMinimumValue()
                                    .isEqual(bookingCalendar.fromDate.millisOfDay().withMinimumValue())
                                    : bookingCalendar.toDate != null && bookingCalendar.mode != CalendarMode.From
                                    ? selectedDate.millisOfDay().withMinimumValue()
                                    .isEqual(bookingCalendar.toDate.millisOfDay().withMinimumValue()) : false;

                            if (selected) {
                                dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_selected, weekLayout, false);
                                dayView.setTag(BookingCalendar.DayType.SELECTED);
                            } else {
                                final DateTime highlightedDate = bookingCalendar.month.withDayOfMonth(dayOfMonth);
                                // Outside From mode the outbound day stays visible as a
                                // highlighted cell. In From mode this test is false, so the cell
                                // is plain enabled.
                                if (bookingCalendar.fromDate != null && bookingCalendar.mode != CalendarMode.From
                                        ? highlightedDate.millisOfDay().withMinimumValue()
                                        .isEqual(bookingCalendar.fromDate.millisOfDay().withMinimumValue()) : false) {
                                    dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_highlighted,
                                            weekLayout, false);
                                    dayView.setTag(BookingCalendar.DayType.HIGHLIGHTED);
                                } else {
                                    dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_enabled,
                                            weekLayout, false);
                                    dayView.setTag(BookingCalendar.DayType.ENABLED);
                                }
                            }
                            // Only selected, highlighted and enabled cells get a click listener.
                            // It receives the shared calendar and this cell's day number.
                            dayView.setOnClickListener(new DayClickListener(bookingCalendar, dayOfMonth));
                        } else {
                            dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_disabled, weekLayout, false);
                            dayView.setTag(BookingCalendar.DayType.DISABLED);
                        }
                    } else {
                        dayView = bookingCalendar.inflater.inflate(R.layout.item_calendar_day_disabled, weekLayout, false);
                        dayView.setTag(BookingCalendar.DayType.DISABLED);
                    }
                    ((TextView) dayView.findViewById(R.id.date)).setText("" + dayOfMonth);
                    weekViews.add(dayView);
                }
                // Padding cells go into the row to keep the columns aligned, but they stay out of
                // weekViews.
                weekLayout.addView(dayView);
            }
            bookingCalendar.container.addView(weekLayout);
            views.addAll(weekViews);
        }

        // With the list stored here, getDayViews never walks the view tree for this render.
        dayViews = views;

        loadFares();
    }

    /**
     * Returns dayViews, building it once from the calendar layout if renderMonth hasn't set it.
     * Returns null when neither exists, which loadFares checks for.
     */
    public List<View> getDayViews() {
        if (dayViews == null && calendar != null) {
            final ArrayList<View> views = new ArrayList<>();
            collectDayViews(calendar, views);
            dayViews = views;
        }

        return dayViews;
    }

    public boolean isBackHidden() {
        return backHidden;
    }

    public boolean isForwardHidden() {
        return forwardHidden;
    }

    public void setBackHidden(final boolean backHidden) {
        this.backHidden = backHidden;
    }

    public void setForwardHidden(final boolean forwardHidden) {
        this.forwardHidden = forwardHidden;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_booking_calendar_month, container, false);
        // The month page's views, under their field names (no binding class is generated for them)
        calendar = view.findViewById(R.id.calendar);
        calendarWrapper = view.findViewById(R.id.calendarWrapper);
        progress = view.findViewById(R.id.progress);
        currentMonthAndYear = view.findViewById(R.id.currentMonthAndYear);
        sunTextView = view.findViewById(R.id.sunTextView);
        monTextView = view.findViewById(R.id.monTextView);
        tueTextView = view.findViewById(R.id.tueTextView);
        wedTextView = view.findViewById(R.id.wedTextView);
        thuTextView = view.findViewById(R.id.thuTextView);
        friTextView = view.findViewById(R.id.friTextView);
        satTextView = view.findViewById(R.id.satTextView);
        forwardButton = view.findViewById(R.id.forwardButton);
        backButton = view.findViewById(R.id.backButton);
        termsAndConditionsTextView = view.findViewById(R.id.termsAndConditionsTextView);
        totalPriceTextView = view.findViewById(R.id.totalPriceTextView);
        footerView = view.findViewById(R.id.footerView);
        return view;
    }

    @Override
    public void onDestroy() {

        // Disposing stops the animation and any airport or fare request still running, so their
        // callbacks don't touch this fragment after it is destroyed. A disposed
        // CompositeDisposable also disposes anything added to it later.
        if (airportSubscription != null) {
            airportSubscription.dispose();
        }

        if (animationSubscription != null) {
            animationSubscription.dispose();
        }

        super.onDestroy();
    }

    /**
     * Sticky delivery hands over the latest options event as soon as onResume registers. Once such
     * an event has been posted, fares therefore reload on every resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final BookingCalendarOptionsChangedEvent eventCalendarLoaded) {
        loadFares();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused keeps options changes from reloading a page that is off
        // screen; the sticky event brings it up to date on resume.
        EventBusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusWrapper.INSTANCE.register(this);
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("unchecked")
    public void loadFares() {

        // Every mode except To requests one-way fares.
        final boolean isOneWay = mode != CalendarMode.To;

        // Nothing to fill when there are neither stored cells nor a calendar layout.
        if (getDayViews() == null) return;

        for (final View dayView : getDayViews()) {

            // Cells can't be clicked while fares load; resetPriceViews makes them clickable again.
            dayView.setClickable(false);

            final TextView priceTextView = (TextView) dayView.findViewById(R.id.price);
            final ImageView imageView = (ImageView) dayView.findViewById(R.id.low_fare_badge);

            if (priceTextView != null) {
                priceTextView.setText("");
            }

            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }

        final String[] loadingText = new String[]{".", "..", "..."};

        // Ticks every 300 ms for three seconds. The sequence number plus one picks the text: 1
        // gives ".", 2 gives "..", 3 gives "...", 4 gives "..", 5 gives "." and 6 gives "...". The
        // pattern then repeats every six ticks.
        final Disposable animation = Observable.interval(300, TimeUnit.MILLISECONDS)
                .map(new io.reactivex.functions.Function<Long, String>() {
                    @Override
                    public String apply(Long sequenceNumber) {
                        ++sequenceNumber;
                        return sequenceNumber % 3 == 0 ? loadingText[2] :
                                sequenceNumber % 2 == 0 ? loadingText[1] : loadingText[0];
                    }
                })
                .take(3, TimeUnit.SECONDS)
                .hide()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        // Skips the update while the fragment isn't visible. The subscription
                        // still runs until its three seconds are up.
                        if (isVisible()) {
                            for (View dayView : getDayViews()) {
                                TextView loadingTextView = (TextView) dayView.findViewById(R.id.price);

                                if (loadingTextView != null) {
                                    loadingTextView.setText(text);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.INSTANCE.error("acmeair.App", "error in animation observable for calendar");
                    }
                }, new io.reactivex.functions.Action() {

                    @Override
                    public void run() {
                        // the animation has ended; reset unless the prices have loaded
                        if (!pricesLoaded) {
                            resetPriceViews(BookingCalendarFragment.this);
                        }
                    }
                });


        // clear disposes the previous animation before the new one is tracked, so two animations
        // never write to the same cells.
        animationSubscription.clear();
        animationSubscription.add(animation);

        // Disposes the previous airport and fare requests so a late result from an earlier load
        // can't overwrite this one.
        airportSubscription.clear();

        // Loads the airport map on the io scheduler and handles it on the main thread, where views
        // may be changed.
        airportSubscription.add(AirportRepository.getInstance().getAirportMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Airport>>() {
                    @Override
                    public void accept(Map<String, Airport> airports) {
                        final Airport origin = airports.get(BookingCalendarFragment.this.origin);
                        final Airport destination = airports.get(BookingCalendarFragment.this.destination);

                        // If an airport is missing or member-exclusive, no fares are requested.
                        // The cells are just made clickable again with empty prices.
                        if (origin == null || origin.isMemberExclusive() || destination == null ||
                                destination.isMemberExclusive()) {
                            resetPriceViews(BookingCalendarFragment.this);
                        } else {
                            // Cleared before the request so the animation's end handler knows
                            // prices are still pending.
                            pricesLoaded = false;

                            // we now have valid origin/destination for which to load fares
                            airportSubscription.add(FareRepository.getInstance()
                                    .getCalendarFares(BookingCalendarFragment.this.origin, BookingCalendarFragment.this.destination,
                                            BookingCalendarFragment.this.month.toString("yyyy-MM"),
                                            isOneWay, BookingCalendarFragment.this.passengerCount, directOnly, false)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new FareResultConsumer(BookingCalendarFragment.this), new FareErrorConsumer(BookingCalendarFragment.this), new FareCompleteAction(BookingCalendarFragment.this)));
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // When the airport map fails, the calendar still becomes usable, only
                        // without prices.
                        resetPriceViews(BookingCalendarFragment.this);
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore call in onCreate.
        AppUtils.saveInstanceState(this, outState);
    }

    /**
     * Depth-first walk that appends each descendant whose tag is in visibleDayTypes. Untagged
     * views such as the week rows are not collected, but their children are still searched.
     */
    public final void collectDayViews(final ViewGroup container, final ArrayList<View> collectedViews) {
        for (int i = 0; i < container.getChildCount(); i++) {

            final View view = container.getChildAt(i);

            if (visibleDayTypes.contains(view.getTag())) {
                collectedViews.add(view);
            }

            // Traverse
            if (view instanceof ViewGroup) {
                collectDayViews((ViewGroup) view, collectedViews);
            }
        }
    }

    /**
     * Ends the loading state: it disposes the animation, makes each cell clickable and empties its
     * price, leaving the low-fare badges as they are. It is static so callbacks holding only the
     * fragment can call it. It requires getDayViews to return a list.
     */
    public static void resetPriceViews(final BookingCalendarFragment fragment) {
        fragment.animationSubscription.clear();

        for (final View dayView : fragment.getDayViews()) {
            dayView.setClickable(true);
            final TextView priceTextView = (TextView) dayView.findViewById(R.id.price);
            if (priceTextView != null) priceTextView.setText("");
        }
    }
}
