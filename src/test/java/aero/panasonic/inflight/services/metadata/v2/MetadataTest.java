/*
 * Checks how Metadata turns the app's language, seat class and requested fields into
 * MetadataFilterParcelable requests, without a bound data service. It also checks how
 * ServerRequestGenerator.formQueryParam turns those filters into server query strings, with and
 * without ground mode. Each request is only built and read back through toParcelable, so no answer
 * is ever awaited. The second test checks that AdvancedMetadata's category-tree request copies the
 * paging option of its CategoryRequestAttrs into the filter.
 */
package aero.panasonic.inflight.services.metadata.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.service.ServerRequestGenerator;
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
        // the data service is left unbound: the requests are only built here
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "aero.panasonic.inflight.services.service.IfeDataService"));
        // Metadata is built over the application whose data service cannot bind, so the calls
        // below only assemble requests.
        Metadata metadata = new Metadata(app, false);
        // The language is set once here and is carried by later requests, as the FRE checks on
        // both the category filter and the detail filter show.
        metadata.setLanguage("FRE");

        // The seat class passed here is read back as the filter's seat class below. The listener
        // is null because nothing is ever delivered.
        RequestCategory categories = metadata.getCategories("all", null);
        assertEquals(RequestType.REQUEST_CATEGORY, categories.toParcelable().getRequestType());
        MetadataFilterParcelable categoryFilter = categories.toParcelable().getMetadataFilterParcelable();
        assertEquals("all", categoryFilter.getSeatClass());
        assertEquals("FRE", categoryFilter.getLang());

        // A LinkedHashSet keeps insertion order, which is why the requested fields join as exactly
        // title,year in the filter and the query.
        RequestMediaMetadata detail = metadata.getMediaMetadataByMediaUri("mid-1",
                new LinkedHashSet<>(List.of("title", "year")), null);
        assertEquals(RequestType.REQUEST_MEDIA_METADATA, detail.toParcelable().getRequestType());
        MetadataFilterParcelable detailFilter = detail.toParcelable().getMetadataFilterParcelable();
        assertEquals("mid-1", detailFilter.getMediaUri());
        assertEquals("title,year", detailFilter.getRequestedFields());
        assertEquals("FRE", detailFilter.getLang());

        // what the data service asks the server for (ServerRequestGenerator): set fields only, encoded
        assertEquals("?mid=mid-1&lang=FRE&requested_fields=title,year",
                ServerRequestGenerator.formQueryParam(RequestType.REQUEST_MEDIA_METADATA, detailFilter, false));
        // Only the title is set, yet the expected query has seat_class=all, match_type=0 and
        // exact_match=0 as defaults. The eng language is absent, and the space in the title is
        // percent-encoded as %20.
        SearchFieldAttrs byTitle = new SearchFieldAttrs();
        byTitle.setTitle("Dune Part Two");
        byTitle.setLang("eng");
        // The cast selects the searchMediaByField overload that takes an
        // OnMediaItemListReceivedListener when passing null.
        MetadataFilterParcelable search = metadata.searchMediaByField(byTitle, new LinkedHashSet<>(List.of("title")),
                (Metadata.OnMediaItemListReceivedListener) null)
                .toParcelable().getMetadataFilterParcelable();
        assertEquals("?requested_fields=title&seat_class=all&title=Dune%20Part%20Two&match_type=0&exact_match=0",
                ServerRequestGenerator.formQueryParam(RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, search, false));
        // in ground mode the flight is identified too
        search.setFlightIdentifierAttrs(new FlightIdentifierAttrs("20261217", "YUL", "CDG", "C-FABC", "AC870", "B789"));
        // With the third argument true, the six grd_ parameters follow the search ones in this
        // order: flight number, origin, destination, travel date, tail number, aircraft type. This
        // is not the order of the constructor's arguments.
        assertEquals("?requested_fields=title&seat_class=all&title=Dune%20Part%20Two&match_type=0&exact_match=0"
                + "&grd_flight_number=AC870&grd_origin=YUL&grd_destination=CDG&grd_travel_date=20261217&grd_tail_number=C-FABC&grd_aircraft_type=B789",
                ServerRequestGenerator.formQueryParam(RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, search, true));
        // a media type chosen through the enum narrows the search
        byTitle.setMediaType(MediaType.MOVIE);
        // byTitle is reused, so the earlier title is still set. The enum value MOVIE reaches the
        // filter as the lowercase text movie.
        assertEquals("movie", metadata.searchMediaByField(byTitle, new LinkedHashSet<>(List.of("title")),
                (Metadata.OnMediaItemListReceivedListener) null).toParcelable().getMetadataFilterParcelable().getMediaType());
    }

    @Test
    public void categoryTreeListenerFormCarriesThePagingOfItsAttrs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "aero.panasonic.inflight.services.service.IfeDataService"));
        CategoryRequestAttrs attrs = new CategoryRequestAttrs();
        // PagingOption(20, 10) is read back as start offset 20 and page size 10 by the two asserts
        // below.
        attrs.setPagingOption(new PagingOption(20, 10));

        // The attrs are the only source of paging for this request, and the null listener leaves
        // it unsent.
        MetadataFilterParcelable filter = new Metadata(app, false).getAdvancedMetadata()
                .getCategoriesWithRootCategory("all", "cat-1", attrs, null)
                .toParcelable().getMetadataFilterParcelable();
        assertEquals(20, filter.getStartOffset());
        assertEquals(10, filter.getPageSize());
    }
}
