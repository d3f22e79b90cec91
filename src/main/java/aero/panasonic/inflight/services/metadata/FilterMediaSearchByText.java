/*
 * Holds the criteria of a free-text media search and turns them into a MetadataFilterParcelable
 * for the data service. Callers fill in the search fields through the setters: language, search
 * text, seat class, media type, exact-match flag, match type, and subtitle and soundtrack
 * language. The paging, flight, tier and requested-field state comes from FilterBase. toParcelable
 * copies all of it into one parcelable and turns the enums into the ints and strings the parcel
 * carries. clear resets the same object so it can be reused.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

public final class FilterMediaSearchByText
        extends FilterBase
{
    private String lang = "";
    /**
     * Boxed flag that is never null here: it starts as false, and setMatch and clear always store
     * a value, so getMatch can unbox it without a check.
     */
    private Boolean match = Boolean.valueOf(false);
    private MediaType mediaType;
    private String seatClass = "";
    private String searchText = "";
    private String soundtrackLanguage;
    private String subtitleLanguage;
    private MatchType matchType;
    
    public FilterMediaSearchByText() {}
    
    /**
     * Resets the search fields and the inherited paging option but leaves the inherited flight
     * identifier, frequent flier tier and requested fields as they were. Subtitle and soundtrack
     * language become empty strings here, although a new instance starts them as null.
     */
    public final void clear()
    {
        this.lang = "";
        this.match = false;
        this.seatClass = "";
        this.searchText = "";
        this.subtitleLanguage = "";
        this.soundtrackLanguage = "";
        this.mPagingOption = null;
        this.matchType = null;
        this.mediaType = null;
    }
    
    public final String getLang()
    {
        return this.lang;
    }
    
    public final boolean getMatch()
    {
        return this.match.booleanValue();
    }
    
    public final MatchType getMatchType()
    {
        return this.matchType;
    }
    
    public final MediaType getMediaType()
    {
        return this.mediaType;
    }
    
    public final String getSearchText()
    {
        return this.searchText;
    }
    
    @Override
    public final String getSeatClass()
    {
        return this.seatClass;
    }
    
    public final String getSoundtrackLanguage()
    {
        return this.soundtrackLanguage;
    }
    
    public final String getSubtitleLanguage()
    {
        return this.subtitleLanguage;
    }
    
    public final void setLang(String lang)
    {
        this.lang = lang;
    }
    
    public final void setMatch(boolean match)
    {
        this.match = Boolean.valueOf(match);
    }
    
    public final void setMatchType(MatchType matchType)
    {
        this.matchType = matchType;
    }
    
    public final void setMediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
    }
    
    public final void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }
    
    @Override
    public final void setSeatClass(String seatClass)
    {
        this.seatClass = seatClass;
    }
    
    public final void setSoundtrackLanguage(String soundtrackLanguage)
    {
        this.soundtrackLanguage = soundtrackLanguage;
    }
    
    public final void setSubtilteLanguage(String subtitleLanguage)
    {
        this.subtitleLanguage = subtitleLanguage;
    }
    
    @Override
    public final MetadataFilterParcelable toParcelable()
    {
        MetadataFilterParcelable parcelable = new MetadataFilterParcelable();
        parcelable.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        parcelable.setLang(this.lang);
        // The match type is sent as its enum ordinal, and only when one was set; a null matchType
        // writes no match type at all.
        if (this.matchType != null) {
            parcelable.setMatchType(this.matchType.ordinal());
        }
        // The exact-match flag is sent as an int: true becomes 1 and false becomes 0.
        if (this.match.booleanValue()) {
            parcelable.setExactMatch(1);
        } else {
            parcelable.setExactMatch(0);
        }
        // Only ALBUM, TV_EPISODE and MOVIE have a string form ("album", "tv", "movie"). Any other
        // media type takes the default branch and writes an empty string, and a null mediaType
        // reaches the else branch and writes the same.
        if (this.mediaType != null) {
            switch (this.mediaType) {
                case ALBUM:
                    parcelable.setMediaType("album");
                    break;
                case TV_EPISODE:
                    parcelable.setMediaType("tv");
                    break;
                case MOVIE:
                    parcelable.setMediaType("movie");
                    break;
                default:
                    parcelable.setMediaType("");
                    break;
            }
        } else {
            parcelable.setMediaType("");
        }
        parcelable.setSeatClass(this.seatClass);
        parcelable.setSearchText(this.searchText);
        // Start offset and page size are written only when a paging option exists, and clear
        // removes it.
        if (this.mPagingOption != null) {
            parcelable.setStartOffset(this.mPagingOption.getStartOffset());
            parcelable.setPageSize(this.mPagingOption.getPageSize());
        }
        parcelable.setSubtitleLanguage(this.subtitleLanguage);
        parcelable.setSoundtrackLanguage(this.soundtrackLanguage);
        parcelable.setFrequentFlierTier(this.mFrequentFlierTier);
        // A null or empty requested-field list writes nothing; otherwise the fields go through
        // join with a comma separator and are sent as one string.
        if (this.mRequestedFields != null && !this.mRequestedFields.isEmpty()) {
            parcelable.setRequestedFields(join(this.mRequestedFields, ","));
        }
        return parcelable;
    }
}
