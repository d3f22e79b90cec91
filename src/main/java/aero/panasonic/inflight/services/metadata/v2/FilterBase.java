/*
 * Keeps the request parameters that every metadata filter shares, and writes the language and the
 * requested fields into a new MetadataFilterParcelable. Subclasses call toParcelable first and
 * then add their own fields to the parcel it returns. Paging, flight attributes and requested
 * fields are protected, so subclasses read them directly.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;

import java.util.Collection;
import java.util.Set;

/**
 * Parameters shared by every metadata request. The subclasses add their own and send them all in
 * a MetadataFilterParcelable.
 */
abstract class FilterBase {
    protected PagingOption mPagingOption;
    protected FlightIdentifierAttrs mFlightIdentifierAttrs;
    protected Set<String> mRequestedFields;
    /**
     * Language and tier start as empty strings, not null, so a filter that never sets them still
     * sends an empty value.
     */
    private String mLanguage = "";
    private String mFrequentFlierTier = "";

    /**
     * Only paging and requested fields are reset. Language, frequent flier tier and flight
     * attributes survive a clear and carry into the next request.
     */
    public void clear() {
        mPagingOption = null;
        mRequestedFields = null;
    }

    /**
     * Filters that send a seat class override this; the others ignore it.
     */
    public void setSeatClass(String seatClass) {
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getFrequentFlierTier() {
        return mFrequentFlierTier;
    }

    public void setFrequentFlierTier(String frequentFlierTier) {
        mFrequentFlierTier = frequentFlierTier;
    }

    public void setPagingOption(PagingOption pagingOption) {
        mPagingOption = pagingOption;
    }

    public void setRequestedFields(Set<String> requestedFields) {
        mRequestedFields = requestedFields;
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttrs) {
        mFlightIdentifierAttrs = flightIdentifierAttrs;
    }

    /**
     * Fills the language and the requested fields, joined with commas.
     */
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcel = new MetadataFilterParcelable();
        parcel.setLang(mLanguage);
        // A null or empty set leaves the requested fields unset on the parcel. A set of "title"
        // and "year" becomes "title,year" in the set's iteration order.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            parcel.setRequestedFields(join(mRequestedFields, ","));
        }
        return parcel;
    }

    protected static String join(Collection<String> values, String separator) {
        return String.join(separator, values);
    }
}
