package aero.panasonic.inflight.services.media;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.image.v2.ImageInfo;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base values for information about the media content.
 */
public class MediaItemBase {

    private static final String TAG = "MediaItemBase";

    /**
     * Text fields default to an empty string rather than null, so getters return "" when a value
     * was never set.
     */
    private String mMediaUri = "";
    private String mParentMediaUri = "";
    private String mCategoryId = "";
    private String mContentType = "";
    private String mRating = "";
    private String mGenre = "";
    private String mDirector = "";
    private String mCast = "";
    private String mMediaType = "";
    /**
     * Collections start empty, never null. Getters hand out these same instances, so a caller's
     * changes alter this item.
     */
    private List<String> bundles = new ArrayList<String>();
    /**
     * -1 marks an unset count, since zero children is a real value.
     */
    private int childMediaCount = -1;
    private String title = "";
    private List<ImageInfo> posterImages = new ArrayList<ImageInfo>();
    private List<ImageInfo> synopsisImages = new ArrayList<ImageInfo>();
    private List<Soundtrack> soundtracks = new ArrayList<Soundtrack>();
    private List<Subtitle> subtitles = new ArrayList<Subtitle>();
    private String shortTitle = "";
    private String shortDescription = "";
    private String description = "";
    /**
     * -1 marks an unset year.
     */
    private int year = -1;
    private String criticScore = "";
    private String peopleScore = "";
    private String review = "";
    private String trailerMediaUri = "";
    private String artist = "";
    private String copyright = "";
    private String ratingDescription = "";
    private String countryOrigin = "";
    private String duration = "";
    private String aspectRatio = "";
    private HashMap<String, String> price = new HashMap<String, String>();
    private HashMap<String, String> attributes = new HashMap<String, String>();
    /**
     * Leaves every field at its default: empty strings, empty collections, -1 for counts.
     */
    public MediaItemBase(){}

    /**
     * Unique URI of this media item.
     *
     * @return The unique URI of this media item.
     */
    public String getMediaUri() {
        return mMediaUri;
    }

    /**
     * Sets only the URI and category. Null arguments are stored as given, unlike the "" defaults.
     */
    public MediaItemBase(String mediaUri, String categoryId){
        mMediaUri = mediaUri;
        mCategoryId = categoryId;
    }

    /**
     * Unique URI of this media item's parent.
     *
     * @return The unique URI of this media item' parent, or an empty string if
     *         this item has none.
     */
    public String getParentMediaUri() {
        return mParentMediaUri;
    }

    /**
     * The category that this media item belongs to.
     *
     * @return The category that this media item belongs to.
     */
    public String getCategoryId() {
        return mCategoryId;
    }

    /**
     * Set the category ID that this media item belongs to.
     *
     * @param categoryId
     *            The category that this media item belongs to.
     */
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    /**
     * Type of metadata associated with this media item.
     *
     * @return - type of metadata associated with this media item.
     *
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * The rating of this media item.
     *
     * @return the rating of this media item.
     */
    public String getRating() {
        return mRating;
    }

    /**
     * The genre of this media item.
     *
     * @return The genre of this media item.
     */
    public String getGenre() {
        return mGenre;
    }

    /**
     * The director of this media item.
     *
     * @return The director of this media item.
     */
    public String getDirector() {
        return mDirector;
    }

    /**
     * The cast of this media item.
     *
     * @return The cast of this media item.
     */
    public String getCast() {
        return mCast;
    }

    /**
     * The media type
     *
     * @return media type
     */
    public String getMediaType() {
        return mMediaType;
    }

    /**
     * The bundles of this top level collection
     *
     * @return bundles
     */
    public List<String> getBundles() {
        // Returns the live list, not a copy.
        return bundles;
    }

    /**
     * For collections: the number of children media items in the
     * collection.
     *
     * @return For collections: the number of children media items in
     *         the collection.
     */
    public int getChildMediaCount() {
        // -1 when the count was never set.
        return childMediaCount;
    }

    /**
     * The title of this media item.
     *
     * @return The title of this media item.
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * Gets the poster images for this MediaFile.
     * @return List of ImageInfo for the poster images
     */

    public List<ImageInfo> getPosterImages() {
        return posterImages;
    }

    /**
     * Gets the list of images for the synopsis screen
     * @return List of ImageInfo for synopsis screen
     */

    public List<ImageInfo> getSynopsisImages() {
        return synopsisImages;
    }

    /**
     * Gets the list of Soundtracks for this MediaFile.
     * @return List object that describes List of Soundtracks
     */
    public List<Soundtrack> getSoundtracks() {
        return soundtracks;
    }

    /**
     *
     * Gets the List of Subtitles for this MediaFile.
     * @return List of Subtitle objects describing the supported list of Subtitles.
     */
    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Gets the shortTitle of this MediaFile.
     * @return Short title
     */
    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * Gets the short description of this media file.
     * @return Short description.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Gets the more detailed description of this media file.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The release year of this media item.
     *
     * @return The release year of this media item.
     */
    public Integer getYear() {
        // Boxed from an int field, so this never returns null. It is -1 when unset.
        return year;
    }

    /**
     * The critic's score associated with this media item.
     *
     * @return The critic's score associated with this media item.
     */
    public String getCriticScore() {
        return criticScore;
    }

    /**
     * The public's score associated with this media item.
     *
     * @return The public's score associated with this media item.
     */
    public String getPeopleScore() {
        return peopleScore;
    }

    /**
     * The review of this media item.
     *
     * @return The review of this media item.
     */
    public String getReview() {
        return review;
    }

    /**
     *
     * Gets the trailer for this movie
     * @return trailer media URI
     */
    public String getTrailerMediaUri() {
        return trailerMediaUri;
    }

    /**
     * The song artist of this media item
     *
     * @return The song artist of this media item.
     */
    public String getArtist() {
        return artist;
    }

    /**
     * Gets the Copyright of this media item
     * @return Copyright string
     */
    public String getCopyright() {
        return copyright;
   }


    /**
     * Gets the ratingDescription of this movie
     * @return rating Description
     */
    public String getRatingDescription() {
        return ratingDescription;
    }

    /**
     * Gets the country of origin of this media item
     * @return country of origin
     */
    public String getCountryOrigin() {
        return countryOrigin;
    }

    /**
     * Get the duration of this movie in a string format
     */
    public String getDuration() {
        return duration;
    }


    /**
     * Aspect ratio of this media item
     * @return the aspect ratio of this media item.
     */
    public String getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Price of this media item
     * @return the price of this media item.
     */
    public Map<String, String> getPrice() {
        // Returns the live map, not a copy.
        return price;
    }

    /*
     * Attributes of this media item
     * @return the Attribute of this media item.
     */
    public Map<String, String> getAttributes() {
        // Returns the live map, not a copy.
        return attributes;
    }

    @Override
    public String toString() {
        // Shows only the URI and category. Other fields are left out.
        return "MediaItems: mid =" + mMediaUri + ", categoryId: "+ mCategoryId;
    }

    /**
     * Gets the soundtrack of this media Item
     */
    @Deprecated
    public class SoundTrack {

        private Integer languageCode;
        private String languageIso;
        private HashMap<String, String> languageName;

        /**
         * Inner, non-static class, so it needs an enclosing MediaItemBase to construct. A missing
         * language_code gives 0, a missing language_iso gives "", and a missing language_name
         * gives an empty map.
         */
        public SoundTrack(JSONObject jsonObject) {
            this.languageCode = jsonObject.optInt("language_code");
            this.languageIso = jsonObject.optString("language_iso");
            this.languageName = parseToMap(
                    jsonObject.optJSONObject("language_name"), TAG);

        }

        public Integer getLanguageCode() {
            return languageCode;
        }

        public String getLanguageISO() {
            return languageIso;
        }

        public Map<String, String> getLanguageName() {
            return languageName;
        }
    }

    /**
     * Gets the Subtitles of this media Item
     */
    @Deprecated
    public class SubTitle {

        private Integer languageCode;
        private String languageIso;
        private Boolean selectable;
        private HashMap<String, String> languageName;

        /**
         * Inner, non-static class. Missing fields give 0, "", false and an empty map.
         */
        public SubTitle(JSONObject jsonObject) {
            this.languageCode = jsonObject.optInt("language_code");
            this.languageIso = jsonObject.optString("language_iso");
            this.selectable = jsonObject.optBoolean("selectable");
            this.languageName = parseToMap(
                    jsonObject.optJSONObject("language_name"), TAG);

        }

        public Integer getLanguageCode() {
            return languageCode;
        }

        public String getLanguageISO() {
            return languageIso;
        }

        public Map<String, String> getLanguageName() {
            return languageName;
        }

        public Boolean getSelectable() {
            return selectable;
        }

    }

    /**
     * Never returns null: a null object or one with no keys gives an empty map. The TAG parameter
     * hides the class constant, so log lines use the caller's tag.
     */
    static public HashMap<String, String> parseToMap(JSONObject jObject,
                                                     String TAG) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (jObject != null) {
        JSONArray keys = jObject.names();

        if (keys != null) {
            // names() lists every key, so its size matches length() and the index stays in range.
            for (int i = 0; i < jObject.length(); i++) {
                String key;
                try {
                    key = keys.getString(i);
                    if (key == null) {
                        continue;
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "wrong formate in JSON key " + e.getMessage());
                    continue;
                }
                // If the value is not readable as a string, it is retried as a nested object and
                // stored as its JSON text. If that fails too, the key is left out and only logged.
                try {
                    map.put(key, jObject.getString(key));
                } catch (JSONException e) {
                    // Non-string values are stored as their JSON text
                    try {
                        JSONObject jObjectTemp = jObject
                                .getJSONObject(key);
                        map.put(key, jObjectTemp.toString());
                    } catch (JSONException e1) {
                        Log.d(TAG, "wrong formate in JSONObject " + e1.getMessage());
                    }
                    // Logged whenever getString failed, even when the nested-object fallback
                    // stored a value.
                    Log.d(TAG,
                            "wrong formate in JSON JSONObject "
                                    + e.getMessage());
                }
            }
        }
        }
        return map;
    }
}
