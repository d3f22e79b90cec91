package com.solvilio.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InAppServices;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import app.main.services.TripsService;

import com.solvilio.MainActivity;
import com.solvilio.PluginChannels;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.views.authentication.SignInFragment;
import com.solvilio.views.help.HelpScreens;
import com.solvilio.views.models.TripDetailViewModel;
import com.solvilio.views.profile.ProfileFragmentTest;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import app.common.services.ApiSession;

/**
 * The main graph's actions whose screens stand in its included graphs (sign-in, a trip's detail, the in-flight
 * launcher), followed from the screens that take them, as the start command opens those screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavGraphActionsTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The session is the process's: the next test starts signed out; the screens opened leave the bus, the kept trip goes. */
    @After public void close() throws Exception {
        opened.forEach(screen -> screen.pause().stop().destroy());
        ApiSession.instance.signOut(false);
        RxJavaPlugins.reset();
        TripsService.getInstance().removeTrip(TripsService.getInstance().getTrip("TUV789"));
        Start.forgetTrips();
    }

    /** RootActivity as the Flutter screen opens it on the navigation channel's route com.solvilio:id/[destination]. */
    private RootActivity open(String destination) {
        ProfileFragmentTest.online();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PluginChannels.call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), "com.solvilio/navigation",
                "com.solvilio:id/" + destination, null);
        opened.add(main);
        return started(shadowOf(main.get()).getNextStartedActivityForResult().intent);
    }

    private RootActivity started(Intent intent) {
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, intent).setup();
        opened.add(root);
        HelpScreens.idle();
        return root.get();
    }

    private static void search(RootActivity activity, String query, String row) {
        ((SearchView) activity.findViewById(R.id.simpleSearchView)).setQuery(query, false);
        HelpScreens.waitFor(row, () -> HelpScreens.withText(activity.findViewById(R.id.searchResultsRecyclerView), row));
        HelpScreens.tap(activity, row);
    }

    /** navToLogin: the booking form's "Sign in" opens the sign-in dialog, whose sign-in shows the member's vouchers. */
    @Test public void theBookingFormsSignInSignsTheMemberIn() throws Exception {
        Start.airline();
        RootActivity activity = open("book_menu");
        View window = activity.getWindow().getDecorView();
        HelpScreens.waitFor("the form", () -> HelpScreens.withText(window, "Sign in"));
        HelpScreens.tap(activity, "Sign in");
        assertEquals(R.id.signInFragment, HelpScreens.destination(activity));

        View form = ((SignInFragment) ProfileFragmentTest.current(activity)).requireView();
        ((TextView) form.findViewById(R.id.emailOrSolviLioIdEditText)).setText("600123456");
        ((TextView) form.findViewById(R.id.passwordEditText)).setText("Maple-Leaf-42");
        form.findViewById(R.id.signInButton).performClick();
        HelpScreens.waitFor("the vouchers", () -> HelpScreens.withText(window, "1 companion voucher available"));
        assertEquals(R.id.nativeBookFragment, HelpScreens.destination(activity));
    }

    /** The search's "My account" opens sign-in: signed out through navToLogin, as the sign-in for a result through it too. */
    @Test public void theSearchsMyAccountOpensSignIn() {
        RootActivity activity = open("searchFragment");
        search(activity, "account", "My account");
        assertEquals(R.id.signInFragment, HelpScreens.destination(activity));

        RootActivity forResult = started(RootActivity.intent(activity, R.id.navToLogin));
        assertEquals(R.id.signInFragment, HelpScreens.destination(forResult));
    }

    /** navToTripDetail: a kept trip tapped in the search opens its detail, with the trip it was given. */
    @Test public void aKeptTripTappedInTheSearchOpensItsDetail() throws Exception {
        Start.airline();
        PluginChannels.call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), "com.solvilio/trips", "addTrip",
                PluginChannels.args("pnr", "TUV789", "lastName", "Haddad"));
        RootActivity activity = open("searchFragment");
        search(activity, "YYZ", "TUV789");
        assertEquals(R.id.tripDetailsFragment, HelpScreens.destination(activity));
        TripDetailViewModel trip = (TripDetailViewModel) activity.navController.getCurrentBackStackEntry().getArguments().getSerializable("viewModel");
        assertEquals("TUV789", trip.getPnr());
    }

    /** navToIfe: onboarding closed while on the aircraft's Wi-Fi opens the in-flight launcher. */
    @Test public void onboardingClosedOnTheAircraftsWifiOpensTheInflightLauncher() {
        InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        InAppServices.bindIfeDataService(RuntimeEnvironment.getApplication());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("solvilio-wifi");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // the Wi-Fi check answers before the close button is tapped, as it does for a finger
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RootActivity activity = open("onBoardingFragment");
        HelpScreens.tap(activity, activity.getString(R.string.onboarding_close));
        assertEquals(R.id.ifeLauncherFragment, HelpScreens.destination(activity));
    }
}
