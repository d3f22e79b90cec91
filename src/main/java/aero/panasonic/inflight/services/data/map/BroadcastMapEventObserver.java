/*
 * Relays images from the shared ImageStream to a MapEventListener. The constructor registers a
 * callback with the stream, and each image path it delivers is passed on only when a listener is
 * set and the file exists on disk. joinImageStreamByChannel joins the stream and then reports
 * activation to the listener.
 */
package aero.panasonic.inflight.services.data.map;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.data.listener.MapEventListener;
import aero.panasonic.inflight.services.map.ImageStream;

import android.content.Context;

import java.io.File;

import aero.panasonic.inflight.services.utils.DebugLog;

public class BroadcastMapEventObserver {

    private static final String TAG = BroadcastMapEventObserver.class.getSimpleName();

    private ImageStream imageStream;

    private MapEventListener mapEventListener;

    private Context mContext;

    private boolean imageStreamJoined = false;

    public BroadcastMapEventObserver(Context context) {
        mContext = context;
        imageStream = ImageStream.getInstance();
        imageStream.setImageListener(imageStreamListener);
    }

    /**
     * Field initializers run before the constructor body, so this callback is already non-null
     * when the constructor registers it.
     */
    private ImageStream.ImageStreamListener imageStreamListener = (imageFilePath) -> triggerOnImageReceivedEvent(this, imageFilePath);

    public static void triggerOnImageReceivedEvent(BroadcastMapEventObserver object, String imageFilePath) {
        DebugLog.logStringValue(imageFilePath, "triggerOnImageReceivedEvent() ", TAG);
        // A null path, a missing file or no listener drops the image with no retry, so images
        // arriving before setBroadcastMapListener are lost.
        if (object.mapEventListener != null && imageFilePath != null && new File(imageFilePath).exists()) {
            object.mapEventListener.onImageReceived(imageFilePath);
        }
    }

    public void joinImageStreamByChannel(int channelId) {
        DebugLog.logIntValue(channelId, "joinImageStreamByChannel() ", TAG);
        // The stream is joined only once, on the configured broadcast map channel
        if (!imageStreamJoined) {
            ImageStream.joinImageStreamByChannel(IICoreConfigDataSource.getInstance(mContext).getBroadcastMapChannel());
            imageStreamJoined = true;
        }
        // channelId is used only here and in the log line, and the listener is notified on every
        // call, including repeat calls.
        if (mapEventListener != null) {
            mapEventListener.onActivateMapDone(channelId);
        }
    }

    public void setBroadcastMapListener(MapEventListener listener) {
        mapEventListener = listener;
    }
}
