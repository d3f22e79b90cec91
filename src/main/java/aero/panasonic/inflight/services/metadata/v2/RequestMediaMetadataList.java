/*
 * Fetches metadata for a set of media URIs in one call. executeAsync refuses to send when no URIs
 * are set and reports ERROR_BAD_REQUEST instead. Otherwise the reply, a JSON object whose data
 * array holds the items, is parsed by MetadataJsonParser and posted to the listener as a list.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaMetadataList extends Request<MediaMetadataListFilter, Metadata.OnMediaItemListReceivedListener>
{
    private static final String TAG = RequestMediaMetadataList.class.getSimpleName();
    public RequestMediaMetadataList(MetadataController controller, Metadata.OnMediaItemListReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_MEDIA_METADATA_LIST, new MediaMetadataListFilter(), listener);
    }

    @Override
    public final void cancel()
    {
        super.cancel();
    }

    @Override
    public final void executeAsync()
    {
        if(getFilter().getMediaUris() == null || getFilter().getMediaUris().isEmpty()){
            // Binds the client handler to this thread without sending anything. This step is
            // needed because onMetadataError posts through that handler, which exists only after
            // executeAsync or this call has run.
            super.executeAsyncBadRequest();
            onMetadataError(Metadata.Error.ERROR_BAD_REQUEST);
            return;
        }
        super.executeAsync();
    }

    @Override
    public final void onMetadataSuccess(Bundle resultData)
    {
        super.onMetadataSuccess(resultData);

        try
        {
            Log.v(TAG, "onMetadataSuccess():" + getResponseString(resultData));
            JSONObject data = new JSONObject(getResponseString(resultData));

            String lang = getFilter().getLanguage();
            // Unlike the other list requests, the items sit under the data key. A reply without
            // that key throws and is reported as ERROR_BAD_RESPONSE.
            final List<MediaItem> items = MetadataJsonParser.parseMediaItems(data.getJSONArray(DATA), lang);

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (RequestMediaMetadataList.this.getClientListener() != null)
                    {
                        RequestMediaMetadataList.this.getClientListener().onMediaItemListReceived(items,
                                RequestMediaMetadataList.this);
                    }
                }
            });

        }
        catch (JSONException e)
        {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

}
