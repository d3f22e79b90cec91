package com.solvilio.views.help;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.solvilio.R;
import com.solvilio.views.RootActivity;

import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the help part's screens in the app's navigation host, as the help menu and its routes do. */
public final class HelpScreens {
    private HelpScreens() {}

    /** The device has a network that reaches the internet, as the screens' network checks ask. */
    public static void online() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** RootActivity on the help graph (the help menu), then on to the destination with its arguments. */
    public static RootActivity open(int destination, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra("nav_route", R.id.help_graph);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        if (destination != R.id.help_menu) activity.navController.navigate(destination, args);
        idle();
        return activity;
    }

    public static Fragment current(RootActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static int destination(RootActivity activity) {
        NavController controller = activity.navController;
        return controller.getCurrentDestination().getId();
    }

    public static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static <T> T waitFor(String what, Supplier<T> check) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The first view under root that shows exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row (or view) that shows this text, as a finger would. */
    public static void tap(RootActivity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Saves the activity's window as target/screens/<name>.png. */
    public static void screenshot(RootActivity activity, String name) throws Exception {
        com.solvilio.views.Screens.save(activity, name);
    }
}
