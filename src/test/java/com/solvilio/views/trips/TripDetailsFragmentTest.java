/*
 * Robolectric tests of a trip's detail screen, reached the way Flutter reaches it. open starts
 * MainActivity and sends the tripDetailsFragment route on the navigation channel. It then builds a
 * RootActivity from the intent MainActivity starts for result. Each test prepares the app through
 * Start, adds booking QRS456 with TripsService and opens it. The @After hook restores the system
 * clock, destroys every activity opened and removes the trip.
 */
package com.solvilio.views.trips;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.services.TripsService;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.event.BookingCalendarDateSelectedEvent;
import com.solvilio.views.RootActivity;
import com.solvilio.views.Screens;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The trip detail of an added booking: its flights, guests and actions; a new name is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
public class TripDetailsFragmentTest {
    /**
     * Holds both controllers of every open call, the launcher first and then the screen, so the
     * last entry is always the latest screen; close empties it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens opened leave the bus (other tests of this sandbox post to it), and the kept trip goes. */
    @After public void close() throws Exception {
        // The first test fixes the clock, so the system clock is restored before the next test
        // runs.
        DateTimeUtils.setCurrentMillisSystem();
        opened.forEach(screen -> screen.pause().stop().destroy());
        opened.clear();
        // The trip is looked up and removed after each test, since every test adds it again.
        TripsService.getInstance().removeTrip(TripsService.getInstance().getTrip("QRS456"));
        Start.forgetTrips();
    }

    /** Flutter's route to the trip detail of a booking, through the bridge. */
    static RootActivity open(String pnr, String lastName) {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = launcher.get();
        call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), "com.solvilio/navigation",
            "com.solvilio:id/tripDetailsFragment", args("tripPnr", pnr, "lastname", lastName));
        // The next activity MainActivity started for result carries the trip route, and the screen
        // is built from its intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class, started).setup();
        opened.add(launcher);
        opened.add(screen);
        RootActivity root = screen.get();
        // The PNR in its field shows that the screen has bound this booking.
        await(() -> pnr.equals(text(root, R.id.pnrTextView)));
        // the trip is fetched again as it opens; it can be renamed once that is done
        await(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipeRefresh)).isRefreshing());
        return root;
    }

    static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // Returns null when the view holds no view with this id.
        return text == null ? null : text.getText().toString();
    }

    static String text(RootActivity root, int id) {
        return text(root.getWindow().getDecorView(), id);
    }

    static EditText editText(View view) {
        // A depth-first search that returns the first EditText found, checking each child's
        // subtree in order; the rename dialog's field is found this way.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** All the texts under a view, one a line. */
    static String texts(View view) {
        // Visibility is checked only on groups. A TextView is included whatever its own
        // visibility, but nothing under a hidden group is.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test public void tripDetailShowsTheBookingAndKeepsItsNewName() throws Exception {
        Start.online();
        Start.airline();
        Start.providers(RuntimeEnvironment.getApplication());
        TripsService.getInstance().addTrip("QRS456", "Tremblay").blockingFirst();
        // the evening before the first flight: its check-in is open
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2030-01-09T12:00:00-07:00").getMillis());
        RootActivity root = open("QRS456", "Tremblay");

        View rootView = root.findViewById(R.id.rootView);
        String shown = texts(rootView);
        // shown is passed as the message, so a failure prints every text the screen held.
        assertTrue(shown, shown.contains("SV123") && shown.contains("SV130"));
        assertTrue(shown, shown.contains("Ms. CLAIRE TREMBLAY") && shown.contains("Mr. LUC TREMBLAY"));
        assertEquals(View.VISIBLE, rootView.findViewById(R.id.btn_segment_checkin).getVisibility());
        assertTrue(rootView.findViewById(R.id.btn_change_trip).isEnabled());
        Screens.save(root, "TripDetails");

        // renamed, the trip keeps its name when it is opened again
        root.findViewById(R.id.tripNameTextView).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The trailing space is typed on purpose: the checks below expect "Ski week", so the name
        // is kept trimmed.
        editText(rename.getWindow().getDecorView()).setText("Ski week ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Opening again builds a new MainActivity and screen, so the name has to come from the
        // kept trip rather than from the renamed view.
        RootActivity again = open("QRS456", "Tremblay");
        await(() -> "Ski week".equals(text(again, R.id.tripNameTextView)));
        assertEquals("Ski week", TripsService.getInstance().getTrip("QRS456").getName());
    }

    @Test public void changeTripOpensTheChangePageWithTheNewDate() throws Exception {
        Start.online();
        Start.airline();
        Start.providers(RuntimeEnvironment.getApplication());
        TripsService.getInstance().addTrip("QRS456", "Tremblay").blockingFirst();
        RootActivity root = open("QRS456", "Tremblay");
        root.findViewById(R.id.btn_change_trip).performClick();
        await(() -> root.findViewById(R.id.change_trip_continue_cta) != null);

        // the calendar hands the day chosen back (sticky), as it does for the departure
        BookingCalendarDateSelectedEvent chosen = new BookingCalendarDateSelectedEvent(DateTime.parse("2030-01-12T00:00:00-07:00"));
        chosen.setRequestCode(1);
        EventBusWrapper.bus.postSticky(chosen);
        // Continue becomes enabled only once the screen has taken the posted date.
        await(() -> root.findViewById(R.id.change_trip_continue_cta).isEnabled());
        root.findViewById(R.id.change_trip_continue_cta).performClick();
        await(() -> root.navController.getCurrentDestination().getId() == R.id.webViewFragment);

        String page = ConfigurationManager.getInstance().getConfiguredUrl("manageTripsChange");
        // The change page gets the pnr, the last name and the chosen day as yyyy-MM-dd, with no
        // time or offset.
        assertEquals(page + "?pnr=QRS456&lastName=Tremblay&departureDate=2030-01-12",
            root.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test public void addToCalendarAfterTheDeviceTurnsOpensTheTripsEvent() throws Exception {
        Start.online();
        Start.airline();
        Start.providers(RuntimeEnvironment.getApplication());
        TripsService.getInstance().addTrip("QRS456", "Tremblay").blockingFirst();
        // The calendar permission is granted before the menu item is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        RootActivity root = open("QRS456", "Tremblay");
        shadowOf(root).clickMenuItem(R.id.action_add_to_calender);
        await(() -> ShadowDialog.getLatestDialog() != null);

        // the device turns while the dialog is shown: the system rebuilds the screen and the dialog
        Dialog shown = ShadowDialog.getLatestDialog();
        // recreate acts on the last controller in opened, which is the screen of this test's open.
        opened.get(opened.size() - 1).recreate();
        // The old dialog object is compared by identity, so the wait ends only when the rebuilt
        // screen has shown a new dialog.
        await(() -> ShadowDialog.getLatestDialog() != shown);
        // Every intent started so far is drained, so the next one read is the one the dialog's
        // button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {} // the screens opened so far
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek waits without taking the intent, which is then read and checked below.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no calendar event opened", event);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("YVR", event.getStringExtra(CalendarContract.Events.TITLE));
        // Begin and end are compared as instants, so only the offset in each parsed time matters.
        assertEquals(DateTime.parse("2030-01-10T08:00:00-07:00").getMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(DateTime.parse("2030-01-17T20:40:00-07:00").getMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }
}
