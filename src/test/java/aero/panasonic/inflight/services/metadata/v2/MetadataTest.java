package aero.panasonic.inflight.services.metadata.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.utils.RequestType;
import android.app.Application;
import android.content.ComponentName;
import java.util.LinkedHashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the metadata requests that InflightPlugin makes ask the data service for: each carries the
 * language and seat class the app set, and the fields it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class MetadataTest {

    @Test
    public void requestsCarryTheLanguageSeatClassAndFields() {
        Application app = RuntimeEnvironment.getApplication();
        // the data service is not in the build; the requests are only built here
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "aero.panasonic.inflight.services.service.IfeDataService"));
        Metadata metadata = new Metadata(app, false);
        metadata.setLanguage("FRE");

        RequestCategory categories = metadata.getCategories("all", null);
        assertEquals(RequestType.REQUEST_CATEGORY, categories.toParcelable().getRequestType());
        MetadataFilterParcelable categoryFilter = categories.toParcelable().getMetadataFilterParcelable();
        assertEquals("all", categoryFilter.getSeatClass());
        assertEquals("FRE", categoryFilter.getLang());

        RequestMediaMetadata detail = metadata.getMediaMetadataByMediaUri("mid-1",
                new LinkedHashSet<>(List.of("title", "year")), null);
        assertEquals(RequestType.REQUEST_MEDIA_METADATA, detail.toParcelable().getRequestType());
        MetadataFilterParcelable detailFilter = detail.toParcelable().getMetadataFilterParcelable();
        assertEquals("mid-1", detailFilter.getMediaUri());
        assertEquals("title,year", detailFilter.getRequestedFields());
        assertEquals("FRE", detailFilter.getLang());
    }
}
