package com.solvilio.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solvilio.PluginChannels;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.NavigateToEntertainmentEvent;
import com.solvilio.event.NavigateToMediaDetailEvent;
import com.solvilio.event.navigation.NavigateToEntertainmentSearchEvent;
import com.solvilio.inflight.InflightService;
import com.solvilio.model.ife.Bookmark;
import com.solvilio.views.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.core.data.MediaMetadataManager;

/** The in-flight entertainment screens, each opened by the navigation event its caller posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntertainmentScreensTest {
    private Application app;
    private Activity origin;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(InflightService.class, "instance", null);
        ReflectionHelpers.setField(MediaMetadataManager.INSTANCE, "metadata", null);
        app = RuntimeEnvironment.getApplication();
        InAppServices.bindIfeService(app);
        InAppServices.bindIfeDataService(app);
        origin = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The event's screen, started by the app as the event asks. */
    private <T extends Activity> T opened(Object event, Class<T> type) throws Exception {
        EventBusWrapper.post(event);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void entertainmentOpensWithItsTabs() throws Exception {
        EntertainmentActivity screen = opened(new NavigateToEntertainmentEvent(origin), EntertainmentActivity.class);
        assertEquals(2, screen.tabs.getTabCount());
        assertEquals("Movies", screen.tabs.getTabAt(0).getText().toString());
        assertEquals("TV", screen.tabs.getTabAt(1).getText().toString());
        assertNotNull(screen.primaryMediaFragment);
        Screens.save(screen, "EntertainmentActivity");
    }

    @Test
    public void searchRunsThroughTheSdkAndStopsAtTheHiddenHostName() throws Exception {
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (thread.getName().equals("MetadataController.HandlerThread")) {
                died.add(error);
            }
        });
        EntertainmentSearchActivity screen = opened(new NavigateToEntertainmentSearchEvent(origin, null,
                new ArrayList<>(), new ArrayList<>()), EntertainmentSearchActivity.class);
        screen.searchEditText.setText("Dune");
        assertEquals(View.VISIBLE, screen.clearButton.getVisibility());
        // after the 500 ms pause the search goes to the SDK's metadata service, whose request thread
        // dies forming the URL from HostNameManager's hidden host name: no answer, no row, no error
        PluginChannels.await(() -> !died.isEmpty());
        Thread.setDefaultUncaughtExceptionHandler(previous);
        Screens.save(screen, "EntertainmentSearchActivity");
        assertTrue(String.valueOf(died), !died.isEmpty() && died.get(0) instanceof LinkageError);
        assertTrue(screen.searchResults.isEmpty());
        assertEquals(View.GONE, screen.noResultsView.getVisibility());
    }

    @Test
    public void mediaDetailShowsTheItemPlaysItAndKeepsItsBookmark() throws Exception {
        PlayerHost.bindAodService(app);
        MediaItem item = new MediaItem(new JSONObject("{\"media_uri\":\"/movies/1\",\"title\":{\"eng\":\"Dune\"},"
                + "\"duration\":\"155\",\"rating\":\"PG-13\",\"content_type\":\"movie\",\"media_type\":\"video\","
                + "\"description\":{\"eng\":\"A noble family on a desert planet.\"},\"genre\":\"Science fiction\","
                + "\"year\":2021}"), "eng");
        // an item the app has fetched before (InflightService's cache)
        InflightService.getInstance().getValueCache().put("/movies/1", item);
        MediaDetailActivity screen = opened(new NavigateToMediaDetailEvent(origin, item), MediaDetailActivity.class);
        assertEquals("Dune", screen.titleTextView.getText().toString());
        assertEquals(View.VISIBLE, screen.watchButton.getVisibility());

        screen.watchButton.performClick();
        // the PA status is unknown (its events come from the hidden event server), which lets it play:
        // the player is set up in the screen with the app's skin and loads the item, which stops at
        // HostNameManager's hidden host name, so the playlist has no current item and reports no progress
        PluginChannels.await(() -> !screen.summaries.isEmpty());
        assertNotNull(screen.mediaPlayer);
        assertEquals(-1, screen.mediaPlayer.playlistGetCurrentItemIndex());
        Screens.save(screen, "MediaDetailActivity");

        // a bookmark as the screen records playback progress, written to VideoBookmarks.json and read
        // back by the next detail screen of the item
        Bookmark bookmark = new Bookmark(600000, 9300000, screen.summaries.get(0), screen.mediaPlayer.createBookmark());
        screen.bookmarks.put(bookmark.getBookmarkKey(), bookmark);
        screen.saveBookmarks();
        assertTrue(new File(app.getCacheDir(), "VideoBookmarks.json").exists());
        MediaDetailActivity again = opened(new NavigateToMediaDetailEvent(origin, item), MediaDetailActivity.class);
        assertEquals(View.VISIBLE, again.videoProgressView.getVisibility());
        assertEquals(6, again.videoProgressView.timePlayedProgressBar.getProgress());
        assertEquals("2:25:00", again.videoProgressView.timeRemainingTextView.getText().toString());
    }

    /** A bookmark file left empty (a write cut short) holds no bookmarks: the item's screen opens without progress. */
    @Test
    public void mediaDetailOpensOverAnEmptyBookmarkFile() throws Exception {
        java.nio.file.Files.write(new File(app.getCacheDir(), "VideoBookmarks.json").toPath(), new byte[0]);
        MediaItem item = new MediaItem(new JSONObject("{\"media_uri\":\"/movies/2\",\"title\":{\"eng\":\"Up\"},"
                + "\"duration\":\"96\",\"content_type\":\"movie\",\"media_type\":\"video\"}"), "eng");
        InflightService.getInstance().getValueCache().put("/movies/2", item);
        MediaDetailActivity screen = opened(new NavigateToMediaDetailEvent(origin, item), MediaDetailActivity.class);
        assertEquals("Up", screen.titleTextView.getText().toString());
        assertEquals(View.GONE, screen.videoProgressView.getVisibility());
    }
}
