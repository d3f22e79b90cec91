/*
 * Checks how ShowCrewCartRequest builds the query of the show-cart path from a
 * CrewCartFilterParcelable. Only filter values that are set go into the query, in a fixed order,
 * and they are URL-encoded.
 */
package aero.panasonic.inflight.crew.services.crewcart.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShowCrewCartRequestTest {

    /** Only the filter values that are set go into the query, in a fixed order. */
    @Test
    public void queryHoldsTheSetFilterValuesInOrder() {
        // The empty third value, the nulls and the false are left out of the query. Catalog id
        // comes before seat in the query, although the constructor takes seat first.
        CrewCartFilterParcelable filter = new CrewCartFilterParcelable("12A", "c1", "", "business", null, null, false, null);
        ShowCrewCartRequest request = new ShowCrewCartRequest(new CrewCartRequestParcelable(RequestType.REQUEST_CREW_CART_LIST, filter));
        assertEquals("/inflight/services/cmi/catalogs/shopping/carts/v1/show?catalog_id=c1&seat=12A&seat_class=business",
                request.getRequestPath());
        // getParam gives the query part alone, with its leading question mark, which is appended
        // to the show path to form getRequestPath.
        assertEquals("?catalog_id=c1&seat=12A&seat_class=business", request.getParam());
    }

    /** A seat class of two words goes into the query URL-encoded. */
    @Test
    public void filterValuesAreUrlEncoded() {
        // The space in "premium economy" is encoded as %20, not as a plus sign.
        CrewCartFilterParcelable filter = new CrewCartFilterParcelable("12A", "c1", "", "premium economy", null, null, false, null);
        ShowCrewCartRequest request = new ShowCrewCartRequest(new CrewCartRequestParcelable(RequestType.REQUEST_CREW_CART_LIST, filter));
        assertEquals("/inflight/services/cmi/catalogs/shopping/carts/v1/show?catalog_id=c1&seat=12A&seat_class=premium%20economy",
                request.getRequestPath());
    }
}
