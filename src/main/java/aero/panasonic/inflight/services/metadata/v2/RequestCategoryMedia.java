/*
 * Requests the media items of one category and delivers them as a list. The category id set on the
 * DataServiceFilter goes out with the request. On success the reply, a JSON array, is parsed by
 * MetadataJsonParser in the filter's language and posted to the listener on the thread that called
 * executeAsync, while malformed JSON becomes ERROR_BAD_RESPONSE.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class RequestCategoryMedia extends Request<DataServiceFilter, Metadata.OnMediaItemListReceivedListener>
{
    public RequestCategoryMedia(MetadataController controller, Metadata.OnMediaItemListReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_CATEGORY_MEDIA, new DataServiceFilter(), listener);
    }

    @Override
    public final void cancel()
    {
        super.cancel();
    }

    @Override
    public final void executeAsync()
    {
        super.executeAsync();
    }

    public final void setCategoryId(String categoryId)
    {
        getFilter().setCategoryId(categoryId);
    }

    @Override
    public final void onMetadataSuccess(Bundle resultData)
    {
        // The base implementation only logs, and nothing on this success path clears the
        // in-progress flag; only onMetadataError does.
        super.onMetadataSuccess(resultData);

        try
        {
            JSONArray data = new JSONArray(getResponseString(resultData));
            String lang = getFilter().getLanguage();
            final List<MediaItem> items = MetadataJsonParser.parseMediaItems(data, lang);

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (RequestCategoryMedia.this.getClientListener() != null)
                    {
                        RequestCategoryMedia.this.getClientListener().onMediaItemListReceived(items,
                                RequestCategoryMedia.this);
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
