/*
 * Mutable holder with one getter and setter per field; every setter stores its argument as given,
 * with no check or default, so unset strings, the media type and the paging option stay null.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * Criteria of an advanced text search.
 */
public class AdvancedTextSearchAttrs {
    private String searchText;
    private String seatClass;
    private MediaType mediaType;
    private boolean match;
    private PagingOption pagingOption;
    /**
     * Subtitle and soundtrack languages are held apart from lang, so each can be set on its own.
     */
    private String subtitleLanguage;
    private String soundtrackLanguage;
    private String lang;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns the primitive, so an unset value cannot be told apart from an explicit false.
     */
    public boolean getMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    /**
     * The same paging type that CategoryMediaRequestAttrs uses; it is returned as stored, null
     * when unset.
     */
    public PagingOption getPagingOption() {
        return pagingOption;
    }

    public void setPagingOption(PagingOption pagingOption) {
        this.pagingOption = pagingOption;
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
