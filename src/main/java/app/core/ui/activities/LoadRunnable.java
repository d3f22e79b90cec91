package app.core.ui.activities;

import android.view.View;

import com.solvilio.views.activities.BookingWebActivity;

/** Shows the booking page once it has loaded and its script has run (hidden while it loads). */
public class LoadRunnable implements Runnable {
    private final BookingWebActivity activity;

    public LoadRunnable(BookingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.webView.setVisibility(View.VISIBLE);
        }
    }
}
