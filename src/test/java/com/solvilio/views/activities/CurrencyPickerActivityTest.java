/*
 * Starts the currency picker under the airline setup and waits for its list adapter to fill. It
 * then lays the list out so that rows exist as child views, taps the "France (EUR)" row, and
 * checks that CurrencyManager now reports EUR.
 */
package com.solvilio.views.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.Start;

import shared.app.services.CurrencyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The currency picker lists the point of sale's countries with their currencies; a tap chooses the currency. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyPickerActivityTest {
    @Test public void listsTheCountriesCurrenciesAndChoosesOne() throws Exception {
        Start.airline();
        CurrencyPickerActivity activity = Robolectric.buildActivity(CurrencyPickerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls at most 200 times. Each pass advances the main looper by 50 ms and sleeps 10 ms of
        // real time, so it gives up after about 2 s real and 10 s simulated.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // RecyclerView creates no child rows until it is measured and laid out. The 1080×1920
        // bounds are large enough to hold the four rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView france = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title.getText().toString().equals("France (EUR)")) france = title;
        }
        ((android.view.View) france.getParent()).performClick();
        // Running the main looper lets the click handler deliver the choice before the currency is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EUR", CurrencyManager.getInstance().getCurrencyCode().blockingFirst());
    }
}
