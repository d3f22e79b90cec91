/*
 * Fetches one image by URI and chooses between two paths. A URI starting with "http" goes through
 * the inherited controller path. Any other non-empty URI is treated as a local file path and
 * decoded on a new thread. Both paths end in onMetadataSuccess, which expects a Bitmap under
 * "data_response": it posts the Bitmap to the listener on the client's thread, or reports a server
 * error when it is missing.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.RequestType;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class RequestImage extends Request<ImageFilter, ImageFetcher.onImageReceivedListener>
{

    public RequestImage(ImageFetcherController controller, ImageFetcher.onImageReceivedListener clientListener)
    {
        super(controller, RequestType.REQUEST_MEDIA_META_IMAGE_V2, new ImageFilter(), clientListener);
    }

    @Override
    public void cancel()
    {
        super.cancel();
    }

    @Override
    public void executeAsync()
    {
        String uri = mFilter.getImageUri();
        // A null or empty URI returns silently, and the listener never receives a callback.
        if (uri == null || uri.isEmpty())
        {
            return;
        }
        if (uri.startsWith("http"))
        {
            super.executeAsync();
            return;
        }

        // This path skips super.executeAsync, so it repeats the handler capture itself; post
        // depends on it.
        if (Thread.currentThread().getId() != mCurrentThreadId)
        {
            mClientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            mCurrentThreadId = Thread.currentThread().getId();
        }

        // Local files are decoded on a worker thread instead of going through the controller
        RequestImage request = this;
        // mRequestInProgress is never set on this path, and cancel acts only when it is true, so
        // cancel does not affect a local decode.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                File file = new File(uri);
                if (file.exists())
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at 1/16 of each side: a 4000x3000 file comes out at about 250x188
                    // pixels, roughly 1/256 of the pixels.
                    options.inSampleSize = 16;
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data_response", bmp);
                    // A file that exists but cannot be decoded gives a null bitmap, which
                    // onMetadataSuccess reports as ERROR_SERVER_ERROR.
                    request.onMetadataSuccess(bundle);
                }
                else
                {
                    request.onMetadataError(ImageFetcher.Error.ERROR_IMAGE_NOT_FOUND);
                }
            }
        }).start();
    }

    public String getMediaUri()
    {
        return mFilter.getImageUri();
    }

    @Override
    public final void onMetadataSuccess(Bundle bundle)
    {
        super.onMetadataSuccess(bundle);
        Bitmap bitmap = bundle.getParcelable("data_response");
        if (bitmap != null)
        {
            post(() -> {
                if (mClientListener != null)
                {
                    mClientListener.onImageReceived(bitmap, this);
                }
            });
        }
        else
        {
            onMetadataError(ImageFetcher.Error.ERROR_SERVER_ERROR);
        }
    }

    public void setImageUri(String imageUri)
    {
        mFilter.setImageUri(imageUri);
    }
}
