/*
 * Requests the media items aggregated under one media URI and delivers them as a list. setMediaUri
 * fills the RemoteServiceFilter that executeAsync sends. The reply must be a top-level JSON array,
 * which MetadataJsonParser turns into MediaItem objects in the filter's language before they are
 * posted to the listener on the executing thread.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class RequestMediaAggregate extends Request<RemoteServiceFilter, Metadata.OnMediaItemListReceivedListener>
{
    public RequestMediaAggregate(MetadataController controller, Metadata.OnMediaItemListReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_MEDIA_AGGREGATE, new RemoteServiceFilter(), listener);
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


    public final void setMediaUri(String mediaUri)
    {
        getFilter().setMediaUri(mediaUri);
    }


    @Override
    public final void onMetadataSuccess(Bundle resultData)
    {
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
                    if (RequestMediaAggregate.this.getClientListener() != null)
                    {
                        RequestMediaAggregate.this.getClientListener().onMediaItemListReceived(items,
                                RequestMediaAggregate.this);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            // Covers a reply that is not a JSON array. onMetadataError also clears the in-progress
            // flag, so a later cancel() does not reach the controller.
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }
}
