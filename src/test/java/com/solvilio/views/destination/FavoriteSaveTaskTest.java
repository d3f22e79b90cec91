/*
 * Runs three FavoriteSaveTask instances one after another on a single worker thread: two for the
 * same origin and destination, and one for another destination. It then reads the Favorite table
 * through the raw SQLite helper and expects two rows. The second save of a route replaces the
 * first whole, nulls included, instead of adding a row or merging fields.
 */
package com.solvilio.views.destination;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.solvilio.persistence.rdb.Favorite;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.solvilio.persistence.rdb.AppDatabaseProviderKt.getAppDatabase;

/** The destination screen's save: a favourite route lands in Room's Favorite table, once per route. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSaveTaskTest {
    @Test public void savesTheRouteAndASecondSaveOfTheRouteReplacesIt() throws Exception {
        // Room refuses the main thread: the task runs on a worker, as its callers schedule it
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // get() waits for each task, so the saves run in order and the later save for the same
        // route is the one kept.
        worker.submit(new FavoriteSaveTask(new Favorite("YYC", "YVR", "2030-01", "MON", true, 150, new DateTime(1000L)))).get();
        // The month and day fields are null here, and the row read below must show null, which
        // proves the save replaced the earlier values.
        worker.submit(new FavoriteSaveTask(new Favorite("YYC", "YVR", null, null, false, 99, new DateTime(2000L)))).get();
        worker.submit(new FavoriteSaveTask(new Favorite("YYC", "LAS", null, null, false, 300, new DateTime(3000L)))).get();
        worker.shutdown();

        // Rows are sorted by destination code, so LAS comes before YVR whatever the insertion
        // order.
        try (Cursor rows = getAppDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT destinationAirportCode, preferredTravelMonth, monitoredPrice, updatedDateTime FROM Favorite ORDER BY destinationAirportCode")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("LAS", rows.getString(0));
            rows.moveToNext();
            assertEquals("YVR", rows.getString(0));
            assertEquals(null, rows.getString(1));
            assertEquals(99, rows.getInt(2));
            // The stored update time equals the DateTime's milliseconds, 2000 for the second save,
            // so the column holds epoch milliseconds.
            assertEquals(2000L, rows.getLong(3));
        }
    }
}
