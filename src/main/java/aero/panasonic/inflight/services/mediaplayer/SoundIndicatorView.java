/*
 * Shows a volume indicator button whose image follows the current volume and that toggles mute
 * when clicked. The current level from the VolumeObserver is turned into a whole percentage of the
 * maximum, which the attached WidgetSoundIndicatorSet maps to one of its assets before that
 * asset's image is requested. refreshAsset does nothing but log a warning unless both the observer
 * and the widget are set. The click listener installed by setWidget or setSoundIndicatorWidget
 * keeps the last non-zero level in the volume field, so the next click can restore it.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import aero.panasonic.inflight.services.utils.DebugLog;

class SoundIndicatorView extends ImageButton {

	private static String TAG = "C";
    private VolumeObserver volumeObserver;
    private WidgetSoundIndicatorSet widget;
    /**
     * Level remembered before muting. It starts at 0, so unmuting before any mute has happened
     * sets the volume to 0.
     */
    private int volume = 0;
    
    public SoundIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoundIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the observer. Views built with the other two have none, so
     * refreshAsset only logs a warning for them.
     */
    public SoundIndicatorView(Context context, VolumeObserver volumeObserver) {

        super(context);
        this.volumeObserver = volumeObserver;
    }

    /**
     * Picks the asset for the live volume and starts its image request through updateAsset, then
     * returns that asset.
     */
    public final BaseAsset getAsset() {
        double volumeLevel = volumeObserver.getCurrentVolume();
        Log.v(TAG, "Volume level in getAssetBitMapFile: " + volumeLevel);
        return updateAsset(volumeLevel);
    }


    /**
     * Does the same update as getAsset, but only when both an observer and a widget are present,
     * and returns nothing.
     */
    public final void refreshAsset() {

        if (volumeObserver != null && widget != null) {
            double volumeLevel = volumeObserver.getCurrentVolume();
            Log.d(TAG, "Inside setSoundIndicatorAsset(): " + volumeLevel);
            updateAsset(volumeLevel);
        } else {
            Log.w(TAG, "VolumeContentObserver is not initialized. ");
        }
    }

    
    private BaseAsset updateAsset(final double volumeLevel) {
    	
    	// The level is scaled to a percentage of the maximum and truncated, so level 7 of a
    	// maximum of 15 gives 46.67, passed on as 46.
    	BaseAsset asset = widget.getAssetForVolume(
    			(int) ((volumeLevel / volumeObserver.getMaxVolume()) * 100.0));
        // Only the two bitmap asset kinds start an image request. Any other asset, or null when
        // the widget has no levels, is returned without one.
        if (asset instanceof BitmapFileAsset) {
            Log.v(TAG, "updateAsset: AssetBitmapFile: " + volumeLevel);
            widget.getImageResources((BitmapFileAsset) asset, -1);
        }
        else if (asset instanceof BitmapDataAsset) {
            Log.v(TAG, "updateAsset: BitmapDataAsset: " + volumeLevel);
            widget.getImageResources((BitmapDataAsset) asset, -1);
        }
        
        return asset;
    }


    /**
     * Stores the asset source and installs the mute toggle. The listener reads the observer on
     * every click.
     */
    public final void setWidget(WidgetSoundIndicatorSet widget) {
        this.widget = widget;
                final SoundIndicatorView indicator = this;

        // Toggles between mute and the last remembered volume.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(TAG, " ClickListener called inside SoundIndicatorView.");

                if (volumeObserver.getCurrentVolume() > 0) {
                    Log.d(TAG, "Toggling mute volume : ");
                    // Keep the level from before muting so that the else branch can restore it.
                    volume = volumeObserver.getCurrentVolume();
                    indicator.volumeObserver.setVolume(0);
                    // A level of 0 gives 0 percent, and 0 percent always matches the first asset
                    // in getAssetForVolume.
                    assetFor(indicator, 0);
                } else {
                    DebugLog.logBuilder(new StringBuilder("Toggling volume : "), volume, TAG);
                    indicator.volumeObserver.setVolume(volume);
                    // Passes the raw level, which updateAsset converts to a percentage.
                    assetFor(indicator, volume);
                }
            }
        });
    }


    /**
     * Called by WidgetSoundIndicatorSet for file-based levels. It stores the widget and installs
     * the same mute toggle as setWidget.
     */
    public void setSoundIndicatorWidget(WidgetSoundIndicatorSet widget, ImageLoader loader, ImageLoader.ImageListener listener, String foo) {
        this.widget = widget;
                final SoundIndicatorView indicator = this;

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(TAG, " ClickListener called inside SoundIndicatorView.");

                if (volumeObserver.getCurrentVolume() > 0) {
                    Log.d(TAG, "Toggling mute volume : ");
                    volume = volumeObserver.getCurrentVolume();
                    indicator.volumeObserver.setVolume(0);
                    assetFor(indicator, 0);
                } else {
                    DebugLog.logBuilder(new StringBuilder("Toggling volume : "), volume, TAG);
                    indicator.volumeObserver.setVolume(volume);
                    assetFor(indicator, volume);
                }
            }
        });
    }
    
    public static String getLogTag() {
        return TAG;
    }
    
    /**
     * assetFor takes a raw volume level, not a percentage, and returns the asset chosen for it.
     */
    public static BaseAsset assetFor(SoundIndicatorView soundIndicatorView, double to) {
		return soundIndicatorView.updateAsset(to);
	}
    
    public static VolumeObserver getVolumeObserver(
			SoundIndicatorView soundIndicatorView) {
		return soundIndicatorView.volumeObserver;
	}
    
    /**
     * Overwrites the remembered pre-mute level and returns the new value.
     */
    public static int setVolume(SoundIndicatorView soundIndicatorView, int volume) {
		return soundIndicatorView.volume = volume;
	}
    
    public static int getVolume(SoundIndicatorView soundIndicatorView) {
		return soundIndicatorView.volume;
	}
    
}
