/*
 * Holds free-text media search criteria (search text, language, exact-match flag, match type,
 * media type, seat class and audio languages) and converts them into a MetadataFilterParcelable.
 * toParcelable starts from the base class's parcel and adds these values, the flight attributes,
 * the frequent flier tier, the requested fields and, when one is set, a paging window. clear
 * resets the text criteria to empty strings and drops the enum choices and paging.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.MediaType;

final class MediaSearchByTextFilter extends FilterBase {

    private String lang;
    private Boolean exactMatch;
    private String seatClass;
    private String searchText;
    /**
     * The constructor leaves both audio language fields unassigned, so they stay null until set.
     * clear makes them empty strings.
     */
    private String subtitleLanguage;
    private String soundtrackLanguage;
    private MatchType matchType;
    private MediaType mediaType;

    public MediaSearchByTextFilter() {
        this.lang = "";
        this.exactMatch = false;
        this.seatClass = "";
        this.searchText = "";
        this.matchType = null;
    }

    public final void setLang(final String language) {
        this.lang = language;
    }

    public final void setMatch(final boolean match) {
        this.exactMatch = match;
    }

    public final void setMediaType(final MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public final void setMatchType(final MatchType matchType) {
        this.matchType = matchType;
    }

    @Override
    public final void clear() {
        this.lang = "";
        this.exactMatch = false;
        this.seatClass = "";
        this.searchText = "";
        // Dropping the paging option means the next parcel carries no start offset or page size.
        this.mPagingOption = null;
        this.matchType = null;
        this.mediaType = null;
        this.subtitleLanguage = "";
        this.soundtrackLanguage = "";
    }

    public final void setSearchText(final String searchText) {
        this.searchText = searchText;
    }

    public final void setSubtitleLanguage(final String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public final void setSoundtrackLanguage(final String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    @Override
    public final void setSeatClass(final String seatClass) {
        this.seatClass = seatClass;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        final MetadataFilterParcelable parcel = super.toParcelable();
        parcel.setLang(this.lang);
        parcel.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);

        if (this.matchType != null) {
            // The enum's ordinal is what gets sent, so reordering MatchType's constants changes
            // the value the service receives. When the match type is unset, none is written.
            parcel.setMatchType(this.matchType.ordinal());
        }
        // Exact matching is sent as an integer: 1 for true, 0 for false.
        if (this.exactMatch) {
            parcel.setExactMatch(1);
        } else {
            parcel.setExactMatch(0);
        }

        // Only MOVIE, TV_EPISODE and ALBUM map to service names. Other types and null both send an
        // empty string, and no free-form type name can override the result.
        if (this.mediaType != null) {
            switch (this.mediaType) {
                case MOVIE:
                    parcel.setMediaType("movie");
                    break;
                case TV_EPISODE:
                    parcel.setMediaType("tv");
                    break;
                case ALBUM:
                    parcel.setMediaType("album");
                    break;
                default:
                    parcel.setMediaType("");
                    break;
            }
        } else {
            parcel.setMediaType("");
        }

        parcel.setSeatClass(this.seatClass);
        parcel.setSearchText(this.searchText);
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        parcel.setSubtitleLanguage(this.subtitleLanguage);
        parcel.setSoundtrackLanguage(this.soundtrackLanguage);
        parcel.setFrequentFlierTier(super.getFrequentFlierTier());
        // Joined with commas and set only when at least one field is requested.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            parcel.setRequestedFields(join(mRequestedFields, ","));
        }
        return parcel;
    }
}
