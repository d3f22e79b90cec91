/*
 * Holds the criteria of a metadata query and moves them across a binder as one Parcelable. The
 * criteria are free-text and attribute strings, ground flight identifiers, match and paging ints,
 * and two lists of media URIs. A sender builds the filter with the no-argument constructor and
 * setters, then writeToParcel flattens every field in a fixed order. The receiver's CREATOR calls
 * the Parcel constructor, which reads the fields back in that same order, and the getters expose
 * the result. Nothing is validated or defaulted beyond Java's own defaults, so unset strings and
 * lists stay null and unset ints stay 0.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Filter of a metadata request: what the server is asked for and for whom.
 */
public class MetadataFilterParcelable implements Parcelable {

    /**
     * There are twenty-six String fields, each sent with writeString, which carries null, so an
     * unset criterion arrives as null rather than as an empty string.
     */
    private String actor;
    private String cast;
    private String categoryId;
    private String director;
    private String format;
    private String genre;
    private String lang;
    private String mediaType;
    private String mediaUri;
    private String parentMediaUri;
    private String rating;
    private String rootCategory;
    private String searchText;
    private String seatClass;
    private String soundtrackLanguage;
    private String subtitleLanguage;
    private String title;
    private String year;
    private String frequentFlierTier;
    private String requestedFields;
    /**
     * The ground fields are filled together by setFlightIdentifierAttrs, and each one has only a
     * getter.
     */
    private String grdTravelDate;
    private String grdOrigin;
    private String grdDestination;
    private String grdTailNumber;
    private String grdFlightNumber;
    private String grdAircraftType;
    /**
     * These ints have no range checks here, so startOffset and pageSize are passed on as given,
     * and a negative or zero page size reaches the receiver unchanged.
     */
    private int exactMatch;
    private int matchType;
    private int startOffset;
    private int pageSize;
    /**
     * The lists are held by reference: setters store the caller's list and getters return it, so
     * whatever the list holds when writeToParcel runs is what gets sent.
     */
    private List<String> mediaUriList;
    private List<String> parentMediaUriList;

    /**
     * Used by Parcel, and by readParcelable in MetadataRequestParcelable, to rebuild an instance
     * on the receiving side.
     */
    public static final Parcelable.Creator<MetadataFilterParcelable> CREATOR = new Parcelable.Creator<MetadataFilterParcelable>() {
        @Override
        public MetadataFilterParcelable createFromParcel(Parcel parcel) {
            return new MetadataFilterParcelable(parcel);
        }

        @Override
        public MetadataFilterParcelable[] newArray(int size) {
            return new MetadataFilterParcelable[size];
        }
    };

    /**
     * Leaves every field at its Java default: strings and lists null, ints 0.
     */
    public MetadataFilterParcelable() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method at
     * a different position shifts every later read; for example, an extra string written after
     * actor would be read into cast.
     */
    protected MetadataFilterParcelable(Parcel parcel) {
        actor = parcel.readString();
        cast = parcel.readString();
        categoryId = parcel.readString();
        director = parcel.readString();
        format = parcel.readString();
        genre = parcel.readString();
        lang = parcel.readString();
        mediaType = parcel.readString();
        mediaUri = parcel.readString();
        parentMediaUri = parcel.readString();
        rating = parcel.readString();
        rootCategory = parcel.readString();
        searchText = parcel.readString();
        seatClass = parcel.readString();
        soundtrackLanguage = parcel.readString();
        subtitleLanguage = parcel.readString();
        title = parcel.readString();
        year = parcel.readString();
        frequentFlierTier = parcel.readString();
        requestedFields = parcel.readString();
        grdTravelDate = parcel.readString();
        grdOrigin = parcel.readString();
        grdDestination = parcel.readString();
        grdTailNumber = parcel.readString();
        grdFlightNumber = parcel.readString();
        grdAircraftType = parcel.readString();
        exactMatch = parcel.readInt();
        matchType = parcel.readInt();
        startOffset = parcel.readInt();
        pageSize = parcel.readInt();
        // createStringArrayList returns null when the writer passed a null list, so an unset list
        // stays null across the binder.
        mediaUriList = parcel.createStringArrayList();
        parentMediaUriList = parcel.createStringArrayList();
    }

    public String getActor() {
        return actor;
    }

    public String getCast() {
        return cast;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDirector() {
        return director;
    }

    public String getFormat() {
        return format;
    }

    public String getGenre() {
        return genre;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getRating() {
        return rating;
    }

    public String getRootCategory() {
        return rootCategory;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns 0 when never set, which the receiver cannot tell apart from an explicit 0.
     */
    public int getExactMatch() {
        return exactMatch;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getFrequentFlierTier() {
        return frequentFlierTier;
    }

    /**
     * Holds whatever getAircraftFlightType returned in the last setFlightIdentifierAttrs call with
     * non-null attrs, or null if there was no such call.
     */
    public String getGrdAircraftType() {
        return grdAircraftType;
    }

    public String getGrdDestination() {
        return grdDestination;
    }

    public String getGrdFlightNumber() {
        return grdFlightNumber;
    }

    public String getGrdOrigin() {
        return grdOrigin;
    }

    public String getGrdTailNumber() {
        return grdTailNumber;
    }

    public String getGrdTravelDate() {
        return grdTravelDate;
    }

    public String getLang() {
        return lang;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this filter.
     */
    public List<String> getMediaUriList() {
        return mediaUriList;
    }

    public String getParentMediaUri() {
        return parentMediaUri;
    }

    public List<String> getParentMediaUriList() {
        return parentMediaUriList;
    }

    public String getRequestedFields() {
        return requestedFields;
    }

    public String getSeatClass() {
        return seatClass;
    }

    /**
     * Setters store values as given, with no trimming or checks; passing null clears a criterion.
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setParentMediaUri(String parentMediaUri) {
        this.parentMediaUri = parentMediaUri;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRootCategory(String rootCategory) {
        this.rootCategory = rootCategory;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Copies the flight identifiers into the ground (grd_*) fields; null leaves them unset.
     */
    public void setFlightIdentifierAttrs(aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs attrs) {
        // Non-null attrs overwrite all six ground fields at once, copying any null getter result
        // as well. The tail number, flight number and flight type getters feed grdTailNumber,
        // grdFlightNumber and grdAircraftType.
        if (attrs != null) {
            grdTravelDate = attrs.getTravelDate();
            grdOrigin = attrs.getOrigin();
            grdDestination = attrs.getDestination();
            grdTailNumber = attrs.getAircraftTailNumber();
            grdFlightNumber = attrs.getAircraftFlightNumber();
            grdAircraftType = attrs.getAircraftFlightType();
        }
    }

    public void setFrequentFlierTier(String frequentFlierTier) {
        this.frequentFlierTier = frequentFlierTier;
    }

    public void setRequestedFields(String requestedFields) {
        this.requestedFields = requestedFields;
    }

    public void setExactMatch(int exactMatch) {
        this.exactMatch = exactMatch;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setMediaUriList(List<String> mediaUriList) {
        this.mediaUriList = mediaUriList;
    }

    public void setParentMediaUriList(List<String> parentMediaUriList) {
        this.parentMediaUriList = parentMediaUriList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The sequence below is the wire format. flags is not consulted, since no field is itself
        // a Parcelable.
        parcel.writeString(actor);
        parcel.writeString(cast);
        parcel.writeString(categoryId);
        parcel.writeString(director);
        parcel.writeString(format);
        parcel.writeString(genre);
        parcel.writeString(lang);
        parcel.writeString(mediaType);
        parcel.writeString(mediaUri);
        parcel.writeString(parentMediaUri);
        parcel.writeString(rating);
        parcel.writeString(rootCategory);
        parcel.writeString(searchText);
        parcel.writeString(seatClass);
        parcel.writeString(soundtrackLanguage);
        parcel.writeString(subtitleLanguage);
        parcel.writeString(title);
        parcel.writeString(year);
        parcel.writeString(frequentFlierTier);
        parcel.writeString(requestedFields);
        parcel.writeString(grdTravelDate);
        parcel.writeString(grdOrigin);
        parcel.writeString(grdDestination);
        parcel.writeString(grdTailNumber);
        parcel.writeString(grdFlightNumber);
        parcel.writeString(grdAircraftType);
        parcel.writeInt(exactMatch);
        parcel.writeInt(matchType);
        parcel.writeInt(startOffset);
        parcel.writeInt(pageSize);
        // writeStringList writes a length and then each string, or -1 for a null list.
        parcel.writeStringList(mediaUriList);
        parcel.writeStringList(parentMediaUriList);
    }

    @Override
    public String toString() {
        // Prints every field, lists through their own toString and nulls as the word null, so a
        // logged request shows its whole filter.
        return "MetadataFilterParcelable[" + "actor=" + actor + ", " + "cast=" + cast + ", " + "categoryId=" + categoryId + ", " + "director=" + director + ", " + "format=" + format + ", " + "genre=" + genre + ", " + "lang=" + lang + ", " + "mediaType=" + mediaType + ", " + "mediaUri=" + mediaUri + ", " + "parentMediaUri=" + parentMediaUri + ", " + "rating=" + rating + ", " + "rootCategory=" + rootCategory + ", " + "searchText=" + searchText + ", " + "seatClass=" + seatClass + ", " + "soundtrackLanguage=" + soundtrackLanguage + ", " + "subtitleLanguage=" + subtitleLanguage + ", " + "title=" + title + ", " + "year=" + year + ", " + "frequentFlierTier=" + frequentFlierTier + ", " + "requestedFields=" + requestedFields + ", " + "grdTravelDate=" + grdTravelDate + ", " + "grdOrigin=" + grdOrigin + ", " + "grdDestination=" + grdDestination + ", " + "grdTailNumber=" + grdTailNumber + ", " + "grdFlightNumber=" + grdFlightNumber + ", " + "grdAircraftType=" + grdAircraftType + ", " + "exactMatch=" + exactMatch + ", " + "matchType=" + matchType + ", " + "startOffset=" + startOffset + ", " + "pageSize=" + pageSize + ", " + "mediaUriList=" + mediaUriList + ", " + "parentMediaUriList=" + parentMediaUriList + "]";
    }
}
