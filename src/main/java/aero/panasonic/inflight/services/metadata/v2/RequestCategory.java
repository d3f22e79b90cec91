/*
 * Fetches the category list for the current filter and turns the JSON array reply into a forest of
 * Category objects. executeAsync hands the request to the controller through the base class. The
 * controller later calls onMetadataSuccess, which parses the reply and links each root to its
 * subcategories by id. It then posts the roots to the listener on the thread that executed the
 * request, and a reply that is not valid JSON is reported as ERROR_BAD_RESPONSE instead.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestCategory extends Request<CategoryFilter, Metadata.OnCategoryListReceivedListener>
{
    private static final String TAG = RequestCategory.class.getSimpleName();

    public RequestCategory(MetadataController controller, Metadata.OnCategoryListReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_CATEGORY, new CategoryFilter(), listener);
    }


    /**
     * Splits entries into roots and a by-id lookup of non-roots, then attaches children to each
     * root. An entry is a root when its parent id is "-1", or, when it has an attributes object,
     * when that object carries category_root_type. Non-roots that no root reaches through
     * subcategory ids are left out of the result, and a repeated id in the lookup keeps the last
     * entry.
     */
    private List<Category> parseCategories(JSONArray data, String lang) throws JSONException
    {
        List<Category> result = new ArrayList<Category>();
        HashMap<String, Category> allCategories = new HashMap<String, Category>();

        for (int i = 0; i < data.length(); i++)
        {
            JSONObject root = data.getJSONObject(i);
            Category cat = new Category(root, lang);

            if (root.has("attributes"))
            {
                Object attributes = root.get("attributes");

                // Categories whose attributes are not an object are skipped
                if (attributes instanceof JSONObject)
                {
                    JSONObject attributesObj = (JSONObject) attributes;

                    if (!cat.getParentId().equals("-1") && !attributesObj.has("category_root_type"))
                    {
                        allCategories.put(cat.getId(), cat);
                    }
                    else
                    {
                        result.add(cat);
                    }
                }
            }
            else if (cat.getParentId().equals("-1"))
            {
                result.add(cat);
            }
            else
            {
                allCategories.put(cat.getId(), cat);
            }
        }

        // Example: A (parent -1, subcategories [B]), B (parent A, subcategories [C]) and C (parent
        // B) give the result [A], with B under A and C under B.
        for (Category cat : result)
        {
            addSubCategories(cat, allCategories);
        }

        return result;
    }


    /**
     * Each listed id is resolved against the lookup of non-roots; ids with no entry there, such as
     * roots or categories absent from the reply, are skipped.
     */
    private void addSubCategories(Category sub, HashMap<String, Category> allCategories)
    {
        List<String> subCategoryIds = sub.getSubCategoryIds();
        if (subCategoryIds == null || subCategoryIds.isEmpty())
        {
            return;
        }

        for (String subId : subCategoryIds)
        {
            Category newSub = allCategories.get(subId);
            if (newSub != null)
            {
                // Attach the nested subcategories before adding this one
                addSubCategories(newSub, allCategories);
                sub.addSubCategory(newSub);
            }
        }
    }


    public final void setCategoryId(String categoryId)
    {
        getFilter().setCategoryId(categoryId);
    }


    /**
     * "flat" asks for every category in one list, "tree" for nested ones.
     */
    public final void setCategoryType(String categoryType)
    {
        getFilter().setFormat(categoryType);
    }


    public final void cancel()
    {
        super.cancel();
    }


    @Override
    public final void executeAsync()
    {
        super.executeAsync();
    }


    @Override
    public final void onMetadataSuccess(Bundle resultData)
    {
        super.onMetadataSuccess(resultData);

        try
        {
            JSONArray data = new JSONArray(getResponseString(resultData));
            String lang = getFilter().getLanguage();
            Log.d(TAG, "lang=" + lang);
            final List<Category> categories = parseCategories(data, lang);

            // Parsing runs on the thread that delivered the reply; only the callback is posted to
            // the client handler. The listener is read when the Runnable runs, not when it is
            // posted.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (RequestCategory.this.getClientListener() != null)
                    {
                        RequestCategory.this.getClientListener().onCategoryListReceived(categories, RequestCategory.this);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }
    
    @Override
    public final void setSeatClass(String seatClass)
    {
        getFilter().setSeatClass(seatClass);
    }
}
