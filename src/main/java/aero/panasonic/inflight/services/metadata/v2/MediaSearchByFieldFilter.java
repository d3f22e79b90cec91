/*
 * Gathers field-by-field media search criteria (title, actor, cast, director, genre, rating, year,
 * seat class, audio languages, media type) and converts them into a MetadataFilterParcelable for a
 * search request. Setters only store values. toParcelable builds a fresh parcel, encodes the
 * exact-match flag as 1 or 0, maps the media type enum to a service string, and appends paging,
 * the frequent flier tier and the requested fields. The constructor and clear both set most text
 * criteria to empty strings, so unset criteria are sent as empty values.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.MediaType;

final class MediaSearchByFieldFilter extends FilterBase {

    private String lang;
    private String mediaTypeName;
    private String subtitleLanguage;
    private String soundtrackLanguage;
    private String seatClass;
    private String title;
    private String actor;
    private String genre;
    private String rating;
    private String director;
    /**
     * Boxed, but assigned only from booleans, so it is never null when toParcelable unboxes it.
     */
    private Boolean exactMatch;
    private String year;
    private String cast;
    private MatchType matchType;
    /**
     * Enum form of the media type. A non-empty mediaTypeName set through setContentType takes
     * precedence over it in toParcelable.
     */
    private MediaType mediaType;

    public MediaSearchByFieldFilter() {
        this.lang = "";
        this.exactMatch = false;
        this.cast = "";
        this.actor = "";
        this.director = "";
        this.seatClass = "";
        this.title = "";
        this.genre = "";
        this.mediaTypeName = "";
        this.rating = "";
        this.year = "";
        this.matchType = null;
    }

    public final void setActor(final String actor) {
        this.actor = actor;
    }

    public final void setMatch(final boolean match) {
        this.exactMatch = match;
    }

    public final void setMediaType(final MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Stores a free-form type name that, when non-empty, replaces the string derived from
     * setMediaType.
     */
    public final void setContentType(final String typeName) {
        this.mediaTypeName = typeName;
    }

    public final void setDirector(final String director) {
        this.director = director;
    }

    @Override
    public final void clear() {
        this.lang = "";
        this.exactMatch = false;
        this.cast = "";
        this.actor = "";
        this.director = "";
        this.seatClass = "";
        this.title = "";
        this.genre = "";
        this.rating = "";
        this.year = "";
        this.mediaTypeName = "";
        this.mediaType = null;
        // Also drops the paging window, so no start offset or page size is sent until a new paging
        // option is set.
        this.mPagingOption = null;
        this.matchType = null;
        this.subtitleLanguage = "";
        this.soundtrackLanguage = "";
    }

    public final void setSubtitleLanguage(final String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public final void setSoundtrackLanguage(final String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    public final void setCast(final String cast) {
        this.cast = cast;
    }

    @Override
    public final void setSeatClass(final String seatClass) {
        this.seatClass = seatClass;
    }

    public final void setYear(final String year) {
        this.year = year;
    }

    public final void setGenre(final String genre) {
        this.genre = genre;
    }

    public final void setRating(final String rating) {
        this.rating = rating;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        // Starts from a new parcel rather than the base class's, so only the fields written below
        // are filled.
        final MetadataFilterParcelable parcel = new MetadataFilterParcelable();
        parcel.setFlightIdentifierAttrs(super.mFlightIdentifierAttrs);
        parcel.setLang(this.lang);
        if (this.matchType != null) {
            parcel.setMatchType(matchType.ordinal());
        }
        // The service receives the exact-match flag as an integer: 1 for true, 0 for false.
        if (this.exactMatch) {
            parcel.setExactMatch(1);
        } else {
            parcel.setExactMatch(0);
        }

        // Only MOVIE, TV_EPISODE and ALBUM have service names. Any other media type, or none at
        // all, sends an empty string.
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
        // Applied after the enum mapping, so it wins: with mediaType MOVIE and a content type of
        // "series", the parcel ends up with "series".
        if (this.mediaTypeName != null && !this.mediaTypeName.isEmpty()) {
            parcel.setMediaType(this.mediaTypeName);
        }

        parcel.setSeatClass(this.seatClass);
        parcel.setActor(this.actor);
        parcel.setCast(this.cast);
        parcel.setDirector(this.director);
        parcel.setGenre(this.genre);
        parcel.setRating(this.rating);
        parcel.setTitle(this.title);
        parcel.setYear(this.year);
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        parcel.setSubtitleLanguage(this.subtitleLanguage);
        parcel.setSoundtrackLanguage(this.soundtrackLanguage);
        parcel.setFrequentFlierTier(super.getFrequentFlierTier());
        // Requested fields are joined with commas and skipped when the list is null or empty.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            parcel.setRequestedFields(join(mRequestedFields, ","));
        }
        return parcel;
    }
}
