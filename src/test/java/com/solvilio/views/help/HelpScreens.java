package com.solvilio.views.help;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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


/** Opens the help part's screens in the app's navigation host, as the start command's routes and a finger do. */
public final class HelpScreens {
    private HelpScreens() {}

    /**
     * RootActivity opened, on a device that is online, as the start command opens it: the navigation
     * channel's route com.solvilio:id/<destination>, which the bridge follows.
     */
    public static RootActivity open(String destination) {
        RootActivity activity = com.solvilio.views.profile.ProfileFragmentTest.open("com.solvilio:id/" + destination);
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

    /**
     * Taps the row (or view) that shows this text, as a finger would, then lets the screen run and
     * draws its window, as the start command's tap does (a pager's scroll moves on in a frame).
     */
    public static void tap(RootActivity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        for (int i = 0; i < 6; i++) idle();
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Saves the activity's window as target/screens/<name>.png. */
    public static void screenshot(RootActivity activity, String name) throws Exception {
        com.solvilio.views.Screens.save(activity, name);
    }
}
