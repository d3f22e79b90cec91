/*
 * Fetches the full metadata of a single media item. The reply is one JSON object, which is turned
 * into one MediaItem in the filter's language and posted to the listener on the thread that called
 * executeAsync. JSON that cannot be read becomes ERROR_BAD_RESPONSE.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaMetadata extends Request<MediaMetadataFilter, Metadata.OnMediaItemReceivedListener>
{
    public RequestMediaMetadata(MetadataController controller, Metadata.OnMediaItemReceivedListener listener)
    {
        super(controller, RequestType.REQUEST_MEDIA_METADATA, new MediaMetadataFilter(), listener);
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

    @Override
    public final void onMetadataSuccess(Bundle resultData)
    {
        super.onMetadataSuccess(resultData);

        try
        {
            JSONObject data = new JSONObject(getResponseString(resultData));
            String lang = getFilter().getLanguage();
            // The item is built before posting, so the callback only hands over a finished object.
            // The filter's language is read when the reply arrives, not when the request was
            // executed.
            final MediaItem mediaItem = new MediaItem(data, lang);

            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (RequestMediaMetadata.this.getClientListener() != null)
                    {
                        RequestMediaMetadata.this.getClientListener().onMediaItemReceived(mediaItem,
                                RequestMediaMetadata.this);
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
