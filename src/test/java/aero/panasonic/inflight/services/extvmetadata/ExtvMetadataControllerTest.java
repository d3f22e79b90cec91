/*
 * Checks that the synopsis image request of a station is checked against the image cache. A
 * station with only a poster entry is refused at once, while one with a synopsis entry goes on to
 * the data service. The test clears the shared cache, adds one entry for each station, makes both
 * requests, and then waits and runs the main looper before comparing what each listener heard.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.mediaplayer.PlayerHost;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtvMetadataControllerTest {

    /**
     * A station whose listing gave a poster but no synopsis has no synopsis image to ask for: the
     * request is refused at once, while one whose listing gave a synopsis goes on (here it waits
     * for the data service, so nothing is heard).
     */
    @Test
    public void synopsisImageIsCheckedAgainstTheStationsSynopsisEntry() throws Exception {
        ImageCache cache = ImageCache.getInstance();
        // The cache is a singleton, so it is cleared to drop entries left by other tests before
        // the two stations are set up.
        cache.clear();
        cache.putImageUrl(7, ImageType.POSTER_IMAGE, new ImageDimension(), "https://cabin/poster-7.png");
        cache.putImageUrl(8, ImageType.SYNOPSIS_IMAGE, new ImageDimension(), "https://cabin/synopsis-8.png");
        ExtvMetadataController controller = new ExtvMetadataController(RuntimeEnvironment.getApplication());

        List<Object> posterOnly = heard(controller, 7);
        List<Object> synopsisOnly = heard(controller, 8);
        // The test waits until either list has an entry, then sleeps so that a late answer for the
        // other station has time to arrive.
        PlayerHost.await(() -> !posterOnly.isEmpty() || !synopsisOnly.isEmpty());
        Thread.sleep(200);
        // Running the main looper delivers any listener calls that were posted there.
        shadowOf(Looper.getMainLooper()).idle();

        // Station 7 has only a poster URL, so its request ends with UNKNOWN_ERROR.
        assertEquals(List.of(ExtvMetadataV1.Error.UNKNOWN_ERROR), posterOnly);
        // Station 8's request waits for the data service, so its list stays empty. Printing the
        // list makes any unexpected entry visible.
        assertTrue(String.valueOf(synopsisOnly), synopsisOnly.isEmpty());
    }

    /**
     * Collects every image or error the listener hears for one station, in a thread-safe list,
     * because callbacks may come from another thread.
     */
    private static List<Object> heard(ExtvMetadataController controller, int stationId) {
        List<Object> heard = new CopyOnWriteArrayList<>();
        controller.getStationSynopsisImage(stationId, null, new ExtvMetadataV1.SynopsisImageListener() {
            @Override
            public void onSynopsisImageReceived(Bitmap image) {
                heard.add(image);
            }

            @Override
            public void onExtvMetadataError(ExtvMetadataV1.Error error) {
                heard.add(error);
            }
        });
        return heard;
    }
}
