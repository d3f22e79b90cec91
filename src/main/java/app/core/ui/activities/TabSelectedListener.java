package app.core.ui.activities;

import app.core.analytics.AnalyticsTracker;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.views.activities.EntertainmentActivity;

/** Records the screen load of each tab chosen: movies or TV. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final EntertainmentActivity activity;

    public TabSelectedListener(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AnalyticsTracker.INSTANCE.trackScreen(AnalyticsSite.SCREENLOAD, tab.getPosition() == 0 ? "ifec:movies" : "ifec:tv", null);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
