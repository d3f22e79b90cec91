/*
 * Holds the ordered volume-level assets for a sound indicator and picks one for a given volume
 * percentage. setViewProperties attaches this widget to a SoundIndicatorView, and the type of the
 * first asset decides how the first image is loaded: by URL through a WidgetImageListener, or by
 * refreshing from bitmap data. setLevels must be given more than one asset before
 * setViewProperties, or the view is left without the widget.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import aero.panasonic.inflight.services.utils.DebugLog;

class WidgetSoundIndicatorSet extends WidgetClickable {

	private ArrayList<BaseAsset> assets;
	private static String TAG = "C$StereoMode";

    public WidgetSoundIndicatorSet(Context context, ImageLoader loader) {

        super(context, loader);

        this.context = context;
        this.imageLoader = loader;
    }
    
    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public WIDGET_TYPE getType() {
        return Widget.WIDGET_TYPE.SOUND_INDICATOR;
    }


    public final void setLevels(ArrayList<BaseAsset> assets) {
        this.assets = assets;
    }

    @SuppressWarnings("unused")
	public final BaseAsset getAssetForVolume(final int aVolumePercent) {

        DebugLog.logValue(aVolumePercent, "Getting asset for the volume level: ",TAG);
        BaseAsset asset = null;
        // With a null or empty list the result is null.
        if (assets != null && assets.size() > 0) {

            // Each asset covers an equal band. With 4 assets the step is 25, so 0 gives asset 0,
            // 10 gives asset 1 (10 <= 25), 30 gives asset 2 (30 <= 50), and 100 matches no band
            // and falls back to asset 3.
            final float step = 100.f / assets.size();
            for (int i = 0; i < assets.size(); ++i) {
                Log.v(TAG,
                        "Getting asset for the volume level: " + step + ", i: " + i);
                if (aVolumePercent <= (i * step)) {
                    asset = assets.get(i);
                    break;
                }
            }
            // Any percentage above (size - 1) * step takes the last asset.
            if (asset == null) {
                asset = assets.get(assets.size() - 1);
            }
        }
        
        return asset;
    }

    @Override
    public View setViewProperties(View view) {

        int dot = 1;
        super.setViewProperties(view);

        // More than one asset is required, and the first asset's type chooses the path. The view
        // must be a SoundIndicatorView for the cast below to succeed.
        if (assets != null && assets.size() > dot && assets.get(0) instanceof BitmapFileAsset) {
            WidgetImageListener request = new WidgetImageListener(this.context);
            request.bindTo(view, this);

            SoundIndicatorView soundIndicatorView = (SoundIndicatorView) view;
            soundIndicatorView.setSoundIndicatorWidget(this, imageLoader, request, getAccessibilityLabel());
            
          //Load initial image.
            BitmapFileAsset BitmapFile = (BitmapFileAsset) soundIndicatorView.getAsset();
            // The cast relies on the current level sharing the first asset's type. The URL scheme
            // is resolved before the image is requested through the bound listener.
            final String imageUrlscheme = getImageUrlScheme(BitmapFile.getUrl());
            getImageResources(imageUrlscheme, request);
        }
        //For Base64 Assets
        else if(assets != null && assets.size() > dot && assets.get(0) instanceof BitmapDataAsset)
        {
            SoundIndicatorView soundIndicatorView = (SoundIndicatorView) view;
            // Data assets need no listener: refreshAsset picks the asset for the current volume
            // and requests its image.
            soundIndicatorView.setWidget(this);
            soundIndicatorView.refreshAsset();        	
        }

         return view;
    }
}
