/*
 * Holds the values that select what a crew cart request acts on and moves them across a binder as
 * seven strings and one int. The values are seat, catalog, language, seat class, country, cart id,
 * a submit flag, and items as JSON array text. Items stay a string on the wire and are parsed only
 * when getItems is called; getConciseString builds a query-style text from the values that are
 * set.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * What a crew cart request is about: the seat, catalog and cart, and for an update the items as JSON.
 */
public class CrewCartFilterParcelable implements Parcelable {

    private String seatNumber;
    private String catalogId;
    private String language;
    private String seatClass;
    private String countryCode;
    private String cartId;
    private boolean submit;
    private String items;

    public static final Parcelable.Creator<CrewCartFilterParcelable> CREATOR = new Parcelable.Creator<CrewCartFilterParcelable>() {
        @Override
        public CrewCartFilterParcelable createFromParcel(Parcel parcel) {
            return new CrewCartFilterParcelable(parcel);
        }

        @Override
        public CrewCartFilterParcelable[] newArray(int size) {
            return new CrewCartFilterParcelable[size];
        }
    };

    public CrewCartFilterParcelable(String seatNumber, String catalogId, String language, String seatClass, String countryCode, String cartId, boolean submit, String items) {
        this.seatNumber = seatNumber;
        this.catalogId = catalogId;
        this.language = language;
        this.seatClass = seatClass;
        this.countryCode = countryCode;
        this.cartId = cartId;
        this.submit = submit;
        this.items = items;
    }

    /**
     * The order must mirror writeToParcel; submit comes back true for any non-zero int, although
     * only 1 or 0 is written.
     */
    protected CrewCartFilterParcelable(Parcel parcel) {
        seatNumber = parcel.readString();
        catalogId = parcel.readString();
        language = parcel.readString();
        seatClass = parcel.readString();
        countryCode = parcel.readString();
        cartId = parcel.readString();
        submit = parcel.readInt() != 0;
        items = parcel.readString();
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getLanguage() {
        return language;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCartId() {
        return cartId;
    }

    public boolean isSubmit() {
        return submit;
    }

    /** The items, from the JSON array text the filter was given. */
    public JSONArray getItems() throws JSONException {
        // Parses on each call, so every call returns a new JSONArray; null text gives null, and
        // text that is not a JSON array throws JSONException.
        return items == null ? null : new JSONArray(items);
    }

    /** The values that are set, as "name=value" joined by "&", e.g. "seat=12A&cart_id=7&submit=false". */
    public String getConciseString() {
        StringBuilder concise = new StringBuilder();
        // The array order fixes the output order, and the first element of each pair is the key
        // written, not the field name; for example, language appears as lang.
        String[][] fields = {{"seat", seatNumber}, {"catalog_id", catalogId}, {"lang", language}, {"seat_class", seatClass},
                {"country_code", countryCode}, {"cart_id", cartId}, {"submit", String.valueOf(submit)}, {"items", items}};
        for (String[] field : fields) {
            // Null and empty values are skipped. Submit is always "true" or "false", so the result
            // always contains at least submit; for example, all strings null with submit true
            // gives "submit=true".
            if (field[1] != null && !field[1].isEmpty()) {
                // The separator is added only once something has already been appended, so there
                // is no leading "&". Values are appended as they are, without URL encoding.
                concise.append(concise.length() == 0 ? "" : "&").append(field[0]).append('=').append(field[1]);
            }
        }
        return concise.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(seatNumber);
        parcel.writeString(catalogId);
        parcel.writeString(language);
        parcel.writeString(seatClass);
        parcel.writeString(countryCode);
        parcel.writeString(cartId);
        parcel.writeInt(submit ? 1 : 0);
        parcel.writeString(items);
    }

    @Override
    public String toString() {
        return "CrewCartFilterParcelable[" + "seatNumber=" + seatNumber + ", " + "catalogId=" + catalogId + ", " + "language=" + language + ", " + "seatClass=" + seatClass + ", " + "countryCode=" + countryCode + ", " + "cartId=" + cartId + ", " + "submit=" + submit + ", " + "items=" + items + "]";
    }
}
