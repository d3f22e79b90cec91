package aero.panasonic.inflight.services.metadata.v2;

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
 * Every key that is not consumed by a known field ends up in otherFields as a string. The title,
 * short_description and description are localized to the language passed in.
 */
public final class Category {

    private static final String TAG = "Category";
    private final JSONObject json;
    private String id;
    private String parentId = "";
    private String title;
    private String shortDescription;
    private String description;
    private List<String> subCategoryIds;
    private HashMap<String, String> attributes;
    private List<String> mediaUris;
    private List<Category> subcategories;
    private List<ImageInfo> posterImages;
    private List<ImageInfo> synopsisImages;
    private Category parentCategory;
    private HashMap<String, String> otherFields;
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_SHORT_DESCRIPTION = "short_description";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_ATTRIBUTES = "attributes";
    public static final String FIELD_MEDIA_URIS = "media_uris";
    public static final String FIELD_POSTER_IMAGE = "poster_url";
    public static final String FIELD_SYNOPSIS_IMAGE = "synopsis_url";
    public static final String FIELD_SUB_CATEGORIES = "sub_categories";
    public static final String FIELD_ID = "id";


    public Category(JSONObject json, String defaultLang) {
        // A category built without a parent returns null from getParentCategory().
        this(json, defaultLang, null);
    }

    /**
     * Each known key is removed from keysList once it is handled. Whatever is left afterwards is
     * copied into otherFields.
     */
    public Category(JSONObject json, String defaultLang, Category parent) {
        this.json = json;

        JSONArray jsonKeys = json.names();
        ArrayList<String> keysList = new ArrayList<>();
        for (int i = 0; i < jsonKeys.length(); i++) {
            try {
                keysList.add(jsonKeys.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        id = json.optString(FIELD_ID);
        keysList.remove(FIELD_ID);

        JSONObject tmpJson;
        // title as localized JSONObject
        tmpJson = json.optJSONObject(FIELD_TITLE);
        if (tmpJson != null) {
            Log.d(TAG, "lang = " + defaultLang + "  tmpJson=" + tmpJson);
            // A title object with a single entry is used whatever its language; see localize.
            title = MetadataJsonParser.localize(tmpJson, defaultLang);
        }
        keysList.remove(FIELD_TITLE);


        // short_description as localized JSONObject
        tmpJson = json.optJSONObject(FIELD_SHORT_DESCRIPTION);

        if (tmpJson != null) {
            shortDescription = MetadataJsonParser.localize(tmpJson, defaultLang);
        }
        keysList.remove(FIELD_SHORT_DESCRIPTION);

        // description as localized JSONObject
        tmpJson = json.optJSONObject(FIELD_DESCRIPTION);

        if (tmpJson != null) {
            description = MetadataJsonParser.localize(tmpJson, defaultLang);
            keysList.remove(FIELD_DESCRIPTION);
        }

        // optString returns "" for a missing key, so parentId is never null here.
        parentId = json.optString("parent_id");
        keysList.remove("parent_id");

        // parseStringList returns an empty list for a missing array, so subCategoryIds is never
        // null.
        subCategoryIds = MetadataJsonParser.parseStringList(json.optJSONArray("subcategory_ids"));
        keysList.remove("subcategory_ids");

        tmpJson = json.optJSONObject(FIELD_ATTRIBUTES);
        // parseMap returns an empty map for a missing or empty object, so attributes is never
        // null.
        attributes = MetadataJsonParser.parseMap(tmpJson, TAG);
        keysList.remove(FIELD_ATTRIBUTES);
        mediaUris = MetadataJsonParser.parseStringList(json.optJSONArray(FIELD_MEDIA_URIS));
        keysList.remove(FIELD_MEDIA_URIS);

        // The children receive this object as their parent while the images, parentCategory and
        // otherFields of this object are still unset.
        subcategories = MetadataJsonParser.parseCategories(json.optJSONArray(FIELD_SUB_CATEGORIES), this, TAG, defaultLang);
        keysList.remove(FIELD_SUB_CATEGORIES);

        // Entries in "images" take priority. The poster_url and synopsis_url maps are read only
        // when "images" gave no image of that type. Either way, both lists end up non-null.
        parseImages(json);
        if (posterImages == null) {
            posterImages = new ArrayList<>();
            // The list must exist before addImages runs, because addImages appends to it directly.
            addImages(json, FIELD_POSTER_IMAGE, ImageInfo.IMAGE_TYPE_POSTER);
        }

        if (synopsisImages == null) {
            synopsisImages = new ArrayList<>();
            addImages(json, FIELD_SYNOPSIS_IMAGE, ImageInfo.IMAGE_TYPE_SYNOPSIS);
        }
        keysList.remove(FIELD_POSTER_IMAGE);
        keysList.remove(FIELD_SYNOPSIS_IMAGE);


        parentCategory = parent;
        // A leftover key whose value cannot be read as a string is printed and left out of the
        // map.
        otherFields = new HashMap<>();
        for (String key : keysList) {
            try {
                otherFields.put(key, json.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each key in "images" is split at "_" into a type and a size selector. For example, "2_1"
     * gives type 2, which goes to the poster list, with size selector 1. Types other than 1 and 2
     * are parsed but dropped.
     */
    private void parseImages(JSONObject json) {
        JSONObject posterImagesJSON = json.optJSONObject("images");
        if (posterImagesJSON != null) {
            JSONArray keys = posterImagesJSON.names();
            if (keys != null) {
                String key;
                String[] tmp;
                int type;
                int sizeSelector;
                ImageInfo image;
                JSONObject imagetmp;

                // Iterating by the object's length matches the number of keys returned by names().
                for (int i = 0; i < posterImagesJSON.length(); i++) {
                    try {
                        key = keys.getString(i);
                        if (key != null) {
                            // A key with no "_" or with non-numeric parts, or a value that is not
                            // an object, throws here, and that one entry is skipped.
                            try {
                                // keys have the form "<type>_<sizeSelector>"
                                tmp = key.split("_");
                                type = Integer.parseInt(tmp[0]);
                                sizeSelector = Integer.parseInt(tmp[1]);
                                imagetmp = posterImagesJSON.getJSONObject(key);
                                image = new ImageInfo(imagetmp);
                                image.setType(type);
                                image.setSizeSelector(sizeSelector);
                                if (type == ImageInfo.IMAGE_TYPE_POSTER) {
                                    if (posterImages == null) {
                                        posterImages = new ArrayList<>();
                                    }
                                    posterImages.add(image);
                                } else if (type == ImageInfo.IMAGE_TYPE_SYNOPSIS) {
                                    if (synopsisImages == null) {
                                        synopsisImages = new ArrayList<>();
                                    }
                                    synopsisImages.add(image);
                                }
                            } catch (Exception e) {
                                // skip malformed image entries
                            }
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "wrong formate in JSON key " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Each value in the map becomes an image of the given type. Only types 2 (poster) and 1
     * (synopsis) are stored; any other type adds nothing. The target list must already be
     * non-null.
     */
    private void addImages(JSONObject json, String key, int type) {
        HashMap<String, String> tmpMap;
        tmpMap = MetadataJsonParser.parseMap(json.optJSONObject(key), TAG);
        for (String name : tmpMap.keySet()) {
            String url = tmpMap.get(name);
            ImageInfo imageInfo = new ImageInfo(url, null, null, type);
            if (type == ImageInfo.IMAGE_TYPE_POSTER) {
                posterImages.add(imageInfo);
            } else if (type == ImageInfo.IMAGE_TYPE_SYNOPSIS) {
                synopsisImages.add(imageInfo);
            }
        }
    }

    /**
     * The list is created lazily in case it is still null.
     */
    public final void addSubCategory(Category subCategory) {
        if (subcategories == null) {
            subcategories = new ArrayList<>();
        }
        subcategories.add(subCategory);
    }

    /**
     * Returns a {@link java.util.Map Map} of available attributes and their values.
     *
     * @return Map<String, String>
     */
    public final Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Returns the description of this category
     *
     * @return A String containing category description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns a field from json object
     *
     * @return String field
     */
    public final String getFieldbyName(String key) {
        // Reads straight from the source JSON and returns "" for a missing key.
        return json.optString(key);
    }


    /**
     * Returns the id of this Category
     *
     * @return A String containing the category id
     */
    public final String getId() {
        return id;
    }


    /**
     * Returns the mediaUris of this Category
     *
     * @return A list of String containing mediaUris
     */
    public final List<String> getMediaUris() {
        return mediaUris;
    }


    /**
     * Returns the parent category of this Category
     *
     * @return A Category or NULL (if this is top-level category)
     */
    public final Category getParentCategory() {
        return parentCategory;
    }

    /**
     * Returns the parent category id of this Category
     *
     * @return A String containing the parent category id
     */
    public final String getParentId() {
        return parentId;
    }
    /**
     * Returns the poster images of this Category
     *
     * @return A list of {@link ImageInfo} poster images
     */
    public final List<ImageInfo> getPosterImages() {
        return posterImages;
    }

    /**
     * Returns the short description of this category
     *
     * @return A String containing category short description
     */
    public final String getShortDescription() {
        return shortDescription;
    }


    /**
     * Returns the category ids of this Category
     *
     * @return A String list contains the category ids
     */
    public final List<String> getSubCategoryIds() {
        return subCategoryIds;
    }

    /**
     * Returns the subcategories of this Category
     *
     * @return A list of subcategories of this category
     */
    public final List<Category> getSubcategories() {
        return subcategories;
    }

    /**
     * Returns the synopsis images of this Category
     *
     * @return A list of {@link ImageInfo} synopsis images
     */
    public final List<ImageInfo> getSynopsisImages() {
        return synopsisImages;
    }


    /**
     * Returns the title of this Category
     *
     * @return A String containing category title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Checks if subcategory exists
     *
     * @return true if this is parent category
     */
    public final boolean hasSubcategory() {
        // True only when at least one subcategory is present.
        return subcategories != null && subcategories.size() > 0;
    }

}
