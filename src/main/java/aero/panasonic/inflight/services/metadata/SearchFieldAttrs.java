package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * This class contains search attributes
 */
public final class SearchFieldAttrs {

    /**
     * Plain mutable holder of search criteria. Setters store values exactly as given, including
     * null, with no validation, and the last call to a setter wins.
     */
    private MediaType mediaType;
    private String seatClass;
    private String title;
    private String genre;
    private String director;
    private String year;
    private String rating;
    private String subtitleLanguage;
    private String soundtrackLanguage;
    /**
     * Actor starts as an empty string while every other string field starts as null, so getActor()
     * returns null only after setActor(null).
     */
    private String actor = "";
    private String contentType;
    private MatchType matchType;
    private String cast;
    private String lang;
    private PagingOption pagingOption;

    /**
     * Gets actor search string
     * @return actor search string
     */
    public String getActor() {
        return actor;
    }

    /**
     * Gets cast search string
     * @return cast search string
     */
    public String getCast() {
        return cast;
    }

    /**
     * Gets content type search string
     * @return content type search string
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Gets director search string
     * @return director search string
     */
    public String getDirector() {
        return director;
    }

    /**
     * Gets genre search string
     * @return genre search string
     */
    public String getGenre() {
        return genre;
    }

    /**
     * Gets language search string
     * @return language search string
     */
    public String getLang() {
        return lang;
    }

    /**
     * Gets search match
     * @return true if the match type is exact match
     */
    public boolean getMatch() {
        // A null match type, as on a new instance, counts as not exact, so this returns false
        // until a match type is set.
        if (matchType == MatchType.EXACT_MATCH) {
            return true;
        }

        return false;
    }

    /**
     * Gets MatchType object
     * @return MatchType object
     */
    public MatchType getMatchType() {
        // Null until setMatch or setMatchType is called; callers must handle that case.
        return matchType;
    }

    /**
     * Gets media type object
     * @return media type object
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Gets PagingOption object
     * @return PagingOption object
     */
    public PagingOption getPagingOption() {
        return pagingOption;
    }

    /**
     * Gets content rating search string
     * @return content rating search string
     */
    public String getRating() {
        return rating;
    }

    /**
     * Gets seat class search string
     * @return seat class search string
     */
    public String getSeatClass() {
        return seatClass;
    }

    /**
     * Gets SoundTrack Language search string
     * @return SoundTrack Language search string
     */
    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    /**
     * Gets Subtitle Language search string
     * @return Subtitle Language search string
     */
    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    /**
     * Gets title search string
     * @return title search string
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets year search string
     * @return year search string
     */
    public String getYear() {
        return year;
    }

    /**
     * Sets actor string for search criteria
     * @param actor actor string
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * Sets cast string for search criteria
     * @param cast cast string
     */
    public void setCast(String cast) {
        this.cast = cast;
    }

    /**
     * Sets content type string for search criteria
     * @param contentType content type string
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Sets director string for search criteria
     * @param director director string
     */
    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Sets genre string for search criteria
     * @param genre genre string
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Sets lang string for search criteria
     * @param lang lang string
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Sets the match type to exact match
     * @param match ignored; the match type is always set to exact match
     */
    public void setMatch(boolean match) {
        // Even setMatch(false) selects EXACT_MATCH and replaces any match type set earlier through
        // setMatchType.
        this.matchType = MatchType.EXACT_MATCH;
    }

    /**
     * Set MatchType object
     * @param matchType MatchType object
     */
    public void setMatchType(MatchType matchType) {
        // Overrides whatever setMatch stored; passing null brings getMatch() back to false.
        this.matchType = matchType;
    }

    /**
     * Set media type object
     * @param mediaType media type object
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Set PagingOption object
     * @param pagingMap PagingOption object
     */
    public void setPagingOption(PagingOption pagingMap) {
        // The reference is stored as given, so later changes to that PagingOption object are seen
        // through getPagingOption().
        this.pagingOption = pagingMap;
    }

    /**
     * Set content rating string for search criteria
     * @param rating content rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Set seat class string for search criteria
     * @param seatClass seat class
     */
    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    /**
     * Set sound track language string for search criteria
     * @param soundtrackLanguage soundtrack language
     */
    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    /**
     * Set Subtitle language string for search criteria
     * @param subtitleLanguage Subtitle language string
     */
    public void setSubtilteLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    /**
     * Set title string for search criteria
     * @param title title string
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set year string for search criteria
     * @param year year string
     */
    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Only media type, content type and year appear; other criteria and paging are left out of
        // the text, and null fields print as "null".
        return "mediaType=" + mediaType + "; " + "contentType=" + contentType + "; " + "year="
         + year;
    }
}
