/*
 * Wraps one JSON object of a metadata response and reads most fields on demand. Images,
 * soundtracks and subtitles are parsed once, in the constructor, into lists. Images come first
 * from the "images" object, keyed by type and size. Only when that gives none of a type does the
 * constructor fall back to the poster_url or synopsis_url map. Text getters go through text(),
 * which localizes object-valued fields into the language given at construction. The wrapped JSON
 * is kept, and setCategoryId can change it; later getters and toString see the change.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.image.v2.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One media item of a metadata response. Text fields may come as plain strings or as objects
 * keyed by language, which are read in the request's language (see MetadataJsonParser.localize).
 * Missing text is "", missing counts and years are -1, missing lists are empty.
 */
public class MediaItem {
    private static final String TAG = "MediaItem";
    /**
     * Held by reference, so setCategoryId writes into the same JSONObject the caller passed in.
     */
    private final JSONObject json;
    private final String lang;
    private final List<ImageInfo> posterImages = new ArrayList<>();
    private final List<ImageInfo> synopsisImages = new ArrayList<>();
    private final List<Soundtrack> soundtracks = new ArrayList<>();
    private final List<Subtitle> subtitles = new ArrayList<>();

    public MediaItem(JSONObject json, String lang) {
        this.json = json;
        this.lang = lang;
        JSONObject images = json.optJSONObject("images");
        // With no "images" object, an empty iterator keeps the loop from running, so images is
        // never read while it is null.
        Iterator<String> keys = images != null ? images.keys() : new ArrayList<String>().iterator();
        while (keys.hasNext()) {
            // keys have the form "<type>_<sizeSelector>": type 2 is a poster, 1 a synopsis image
            String key = keys.next();
            // For "2_3", parts is ["2", "3"], which gives type 2 and size selector 3. A key with
            // no underscore gives one part and is skipped; parts past the second are ignored.
            String[] parts = key.split("_");
            JSONObject image = images.optJSONObject(key);
            if (parts.length < 2 || image == null) {
                continue;
            }
            try {
                // Type and size are set from the key after construction. A type that is neither
                // poster nor synopsis is added to a throwaway list, so it is dropped.
                ImageInfo info = new ImageInfo(image);
                info.setType(Integer.parseInt(parts[0]));
                info.setSizeSelector(Integer.parseInt(parts[1]));
                (info.getType() == ImageInfo.IMAGE_TYPE_POSTER ? posterImages : info.getType() == ImageInfo.IMAGE_TYPE_SYNOPSIS ? synopsisImages : new ArrayList<ImageInfo>()).add(info);
            } catch (NumberFormatException e) {
                // skip malformed image entries
            }
        }
        // Runs after the loop, so a URL map is used only for a type that the images object left
        // empty.
        addImageUrls("poster_url", ImageInfo.IMAGE_TYPE_POSTER, posterImages);
        addImageUrls("synopsis_url", ImageInfo.IMAGE_TYPE_SYNOPSIS, synopsisImages);
        JSONArray array = json.optJSONArray("soundtracks");
        // A missing array ends the loop at once. Entries that are not objects are skipped rather
        // than failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                soundtracks.add(new Soundtrack(array.optJSONObject(i)));
            }
        }
        array = json.optJSONArray("subtitles");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                subtitles.add(new Subtitle(array.optJSONObject(i)));
            }
        }
    }

    /**
     * Used only when "images" gave no image of that type; each value of the map is one URL.
     */
    private void addImageUrls(String key, int type, List<ImageInfo> target) {
        if (target.isEmpty()) {
            // The map's keys are discarded. Each value becomes an ImageInfo that has only a URL
            // and the given type.
            for (String url : MetadataJsonParser.parseMap(json.optJSONObject(key), TAG).values()) {
                target.add(new ImageInfo(url, null, null, type));
            }
        }
    }

    private String text(String key) {
        JSONObject localized = json.optJSONObject(key);
        // An object value is localized into lang. Any other value goes through optString, which
        // gives "" for a missing key and the text form of a number or boolean.
        return localized != null ? MetadataJsonParser.localize(localized, lang) : json.optString(key);
    }

    public String getMediaUri() {
        return text("media_uri");
    }

    public String getParentMediaUri() {
        return text("parent_media_uri");
    }

    public String getCategoryId() {
        return text("category_id");
    }

    /** The category the item was opened from; the player needs it with the media URI. */
    public void setCategoryId(String categoryId) {
        try {
            // Writes into the wrapped JSON, so getCategoryId and toString return the new id
            // afterwards. On JSONException the error is logged and the stored id stays as it was.
            json.put("category_id", categoryId);
        } catch (org.json.JSONException e) {
            android.util.Log.e(TAG, "category id not set", e);
        }
    }

    public String getContentType() {
        return text("content_type");
    }

    public String getRating() {
        return text("rating");
    }

    public String getGenre() {
        return text("genre");
    }

    public String getDirector() {
        return text("director");
    }

    public String getCast() {
        return text("cast");
    }

    public String getMediaType() {
        return text("media_type");
    }

    public List<String> getBundles() {
        return MetadataJsonParser.parseStringList(json.optJSONArray("bundles"));
    }

    public int getChildMediaCount() {
        // -1 marks a missing or non-numeric count, so 0 still means the item has no children.
        return json.optInt("child_media_count", -1);
    }

    public String getTitle() {
        return text("title");
    }

    public List<ImageInfo> getPosterImages() {
        return posterImages;
    }

    public List<ImageInfo> getSynopsisImages() {
        return synopsisImages;
    }

    public List<Soundtrack> getSoundtracks() {
        return soundtracks;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public String getShortTitle() {
        return text("short_title");
    }

    public String getShortDescription() {
        return text("short_description");
    }

    public String getDescription() {
        return text("description");
    }

    public Integer getYear() {
        // The int from optInt is boxed, so this never returns null; -1 stands for a missing year.
        return json.optInt("year", -1);
    }

    public String getCriticScore() {
        return text("critic_score");
    }

    public String getPeopleScore() {
        return text("people_score");
    }

    public String getReview() {
        return text("review");
    }

    public String getTrailerMediaUri() {
        return text("trailer_media_uri");
    }

    public String getArtist() {
        return text("artist");
    }

    public String getCopyright() {
        return text("copyright");
    }

    public String getRatingDescription() {
        return text("rating_description");
    }

    public String getCountryOrigin() {
        return text("country_origin");
    }

    public String getDuration() {
        return text("duration");
    }

    public String getAspectRatio() {
        return text("aspect_ratio");
    }

    public Map<String, String> getPrice() {
        // Parsed from the JSON again on each call rather than cached.
        return MetadataJsonParser.parseMap(json.optJSONObject("price"), TAG);
    }

    public Map<String, String> getAttributes() {
        return MetadataJsonParser.parseMap(json.optJSONObject("attributes"), TAG);
    }

    @Override
    public String toString() {
        // Returns the wrapped JSON, including any category id set through setCategoryId.
        return json.toString();
    }
}
