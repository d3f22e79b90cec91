/*
 * Static helpers that turn org.json values from metadata responses into SDK objects: categories,
 * per-category media items, failed category IDs, localized text, string maps and string lists.
 * parseCategories and the Category constructor call each other, because each Category parses its
 * own "sub_categories" array through parseCategories, so a single call builds the whole tree. No
 * state is shared between calls. parseCategories, localize, parseMap and parseStringList accept
 * null input and return an empty result. The other three read their array's length first and so
 * need a non-null argument.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing utilities that turn metadata response JSON into SDK objects.
 */
final class MetadataJsonParser {

    public MetadataJsonParser() {
    }

    /**
     * Parse subcategories from a JSON array
     *
     * @return List of categories
     */
    public static List<Category> parseCategories(JSONArray categoriesResponseArray, Category parentCategory,
                                                 String TAG, String lang) {
        // Array order is kept. An element that is not a JSON object is logged and skipped, so the
        // result can be shorter than the input; a null array gives an empty list.
        List<Category> subcategories = new ArrayList<>();
        if (categoriesResponseArray != null) {
            JSONObject jsonObject = null;
            for (int i = 0; i < categoriesResponseArray.length(); i++) {

                try {
                    jsonObject = categoriesResponseArray.getJSONObject(i);
                    Log.d(TAG, "subcategory: " + jsonObject.toString());
                    // Every element gets the same parentCategory; when the Category constructor
                    // parses nested subcategories, it passes itself as that parent.
                    Category tmp = new Category(jsonObject, lang, parentCategory);
                    subcategories.add(tmp);
                } catch (JSONException e) {
                    Log.d(TAG, "wrong format in JSONArray " + e.getMessage());
                }
            }
        }
        return subcategories;
    }

    /**
     * Return the value localized for the given language
     */
    public static String localize(JSONObject json, String lang) {
        String key = "";
        if (json == null) {
            return "";
        }

        JSONArray localisedJsonKeys = json.names();
        if (localisedJsonKeys == null) {
            return "";
        }

        // A null or empty object has already returned "". With exactly one key, that key's value
        // is returned whatever lang is, so {"fr":"Films"} with lang "en" gives "Films".
        if (localisedJsonKeys.length() <= 1) {
            localisedJsonKeys = json.names();

            if (localisedJsonKeys != null) {
                key = localisedJsonKeys.optString(0);

                if (key != null && !key.isEmpty()) {
                    return json.optString(key);
                }
            }
            return "";
        }
        // Without a match, the last locale in the list is used
        String selectedLang = localisedJsonKeys.optString(0);
        // For {"en":"Movies","fr":"Films"}, lang "fr" stops the loop at the second key and gives
        // "Films". "Last" means last in the order json.names() returns.
        for (int i = 0; i < localisedJsonKeys.length(); i++) {
            selectedLang = localisedJsonKeys.optString(i);

            if (selectedLang.equals(lang)) {
                break;
            }
        }
        return json.optString(selectedLang);
    }

    /**
     * create hashmap by json object
     *
     * @return HashMap string and string
     */
    public static HashMap<String, String> parseMap(JSONObject map, String TAG) {
        String key;
        HashMap<String, String> attrs = new HashMap<>();
        JSONArray keys;

        // A null map returns an empty HashMap.
        if (map != null) {
            // NOTE: keys are null if JSONObject = {}
            keys = map.names();
            if (keys != null) {

                for (int i = 0; i < map.length(); i++) {
                    try {
                        key = keys.getString(i);
                        if (key != null) {
                            try {
                                attrs.put(key, map.getString(key));
                            } catch (JSONException e) {
                                // When getString throws, the value is tried again as a nested
                                // object and stored as its JSON text, so {"a":1} is kept as that
                                // string. If that also fails, the key is left out and both
                                // failures are logged.
                                try {
                                    attrs.put(key, map.getJSONObject(key).toString());
                                } catch (JSONException e1) {
                                    Log.d(TAG, "wrong formate in JSONObject " + e1.getMessage());
                                }
                                Log.d(TAG, "wrong formate in JSON JSONObject " + e.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "wrong formate in JSON key " + e.getMessage());
                    }
                }
            }
        }
        return attrs;
    }

    /**
     * Parse the list of failed categories from the given JSON array.
     *
     * @param mediaResponseArray The JSON array.
     * @return A list of the category IDs found in the JSON array.
     */

    @NonNull
    public static List<String> parseFailedCategories(JSONArray mediaResponseArray) {
        // mediaResponseArray must not be null, because its length is read before the try block.
        Log.v("Metadata V2: getFailedCategories: ", mediaResponseArray.length() + " items failed.");
        List<String> retValue = new ArrayList<>();
        try {
            for (int i = 0; i < mediaResponseArray.length(); i++) {
                // Entries without "category_id" are ignored. The first element that is not a JSON
                // object throws out of the loop and the IDs after it are lost, so
                // [{"category_id":"12"},"x",{"category_id":"13"}] gives ["12"].
                JSONObject error = mediaResponseArray.getJSONObject(i);
                if (error != null) {
                    if (error.has("category_id")) {
                        retValue.add(error.getString("category_id"));
                    }
                }
            }
        } catch (JSONException e) {

            Log.exception(e);
        }

        return retValue;
    }

    /**
     * Parse category media items from the existing category in JSONArray
     */
    @NonNull
    public static List<CategoryMediaItemsResponse> parseCategoryMediaItems(JSONArray existingCategoryArray, String lang)
            throws JSONException {
        Log.v("Metadata V2: getCategoryMediaItemsfromJSONArray: ", existingCategoryArray.length() + " items in cateogry ");
        List<CategoryMediaItemsResponse> categoryMediaItemsList = new ArrayList<>();

        JSONObject existingCategory;
        // Produces one response per element, in order, so index i of the result matches element i
        // of the array. A missing "items" key gives an empty item list. A non-object element or a
        // non-array "items" throws JSONException to the caller, and then no list is returned.
        for (int i = 0; i < existingCategoryArray.length(); i++) {

            existingCategory = existingCategoryArray.getJSONObject(i);
            JSONArray mediaItemArray = existingCategory.has("items") ? existingCategory.getJSONArray("items") : new JSONArray();
            List<MediaItem> mediaItems =  MetadataJsonParser.parseMediaItems(mediaItemArray, lang);
            categoryMediaItemsList.add(new CategoryMediaItemsResponse(mediaItems));

        }

        return categoryMediaItemsList;
    }

    /**
     * Parse media items from the category item in JSONArray
     */
    @NonNull
    public static List<MediaItem> parseMediaItems(JSONArray mediaItemArray, String lang)
            throws JSONException {
        Log.d("Metadata V2", mediaItemArray.length() + " items in cateogry ");
        List<MediaItem> mediaItems = new ArrayList<>();
        JSONObject mediaItemJsonObject ;
        // A non-object element throws JSONException out of this method, and the items already
        // parsed are discarded.
        for (int i = 0; i < mediaItemArray.length(); i++) {
            mediaItemJsonObject = mediaItemArray.getJSONObject(i);
            MediaItem mediaItem = new MediaItem(mediaItemJsonObject, lang);
                mediaItems.add(mediaItem);
        }

        return mediaItems;
    }

    /**
     * create String list by json array object
     */
    public static List<String> parseStringList(JSONArray mediaTags) {
        List<String> tags = new ArrayList<>();
        if (mediaTags != null) {
            // optString never throws, so the result has exactly one entry per array element.
            for (int i = 0; i < mediaTags.length(); i++) {
                tags.add(mediaTags.optString(i));
            }
        }
        return tags;
    }
}
