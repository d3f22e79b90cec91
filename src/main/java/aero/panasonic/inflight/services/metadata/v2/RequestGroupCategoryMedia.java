/*
 * Requests media for several categories at once and reports the categories that failed alongside
 * the ones that returned media. The reply is a JSON object: its data array holds the media found
 * and its error array lists the failed categories. Both are parsed by MetadataJsonParser and
 * posted, together with the raw object, to the listener as an AdvancedCategoryMediaResponse on the
 * thread that called executeAsync.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestGroupCategoryMedia
        extends Request<GroupCategoryMediaFilter, Metadata.OnCategoryMediaItemListReceivedListener>
{
    private static final String TAG = RequestGroupCategoryMedia.class.getSimpleName();

    public RequestGroupCategoryMedia(MetadataController controller,
            Metadata.OnCategoryMediaItemListReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_GROUP_CATEGORY_MEDIA, new GroupCategoryMediaFilter(), listener);
    }


    public final void setCategoryIds(List<String> categoryIds)
    {
        getFilter().setCategoryIds(categoryIds);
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
            final JSONObject response = new JSONObject(getResponseString(resultData));
            // length() here counts the top-level keys of the reply, not the media items.
            Log.v(TAG, "Group Category response: " + response.length());
            String lang = getFilter().getLanguage();
            // A missing data or error key yields an empty list, so a reply carrying only one of
            // them still succeeds. A key that is present but holds a non-array value throws and
            // ends as ERROR_BAD_RESPONSE.
            final List items = MetadataJsonParser.parseCategoryMediaItems(
                    response.has(DATA) ? response.getJSONArray(DATA) : new JSONArray(), lang);
            final List errors = MetadataJsonParser.parseFailedCategories(
                    response.has("error") ? response.getJSONArray("error") : new JSONArray());

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (RequestGroupCategoryMedia.this.getClientListener() != null)
                    {
                        RequestGroupCategoryMedia.this.getClientListener().onCategoryMediaItemListReceived(
                                new AdvancedCategoryMediaResponse(response, items, errors),
                                RequestGroupCategoryMedia.this);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    /**
     * Writes to the same filter object as Request.setSeatClass; the override only makes the setter
     * final.
     */
    @Override
    public final void setSeatClass(String seatClass)
    {
        getFilter().setSeatClass(seatClass);
    }

}
