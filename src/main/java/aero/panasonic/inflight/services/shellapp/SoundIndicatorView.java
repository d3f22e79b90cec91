/*
 * Shows the sound-level image of a VolumeWidget and mutes or restores the volume on click. setAvod
 * and setSoundIndicatorWidget supply the player interface, the widget that maps a 0 to 100 level
 * to an image asset, the image loader with its listener, and the base url for relative asset
 * paths. The current volume is turned into a percentage, and the matching asset's url is resolved
 * and loaded through the ImageLoader. The loaded image goes to the supplied listener. The click
 * handler saves the volume in effect before muting so that a later click can restore it.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view showing the sound level asset; a click toggles mute.
 * */
class SoundIndicatorView extends ImageView{
    /**
     * Volume saved just before muting, in the same units as avod.getVolume; it starts at 0, so an
     * unmuting click before any mute restores 0.
     */
    private double volume = 0;
    private static String TAG = "hasReadStreamToEnd";
    private VolumeWidget soundWidget;
    private IAvod avod;
    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;
    private String baseUrl;

    public SoundIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoundIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundIndicatorView(Context context) {
        super(context);
    }

    /**
     * Display the asset image
     */
    public final void setSoundIndicatorAsset() {
        if(avod != null) {
            if (soundWidget != null) {
                Log.v(TAG, "Avod: " + avod);
                Log.v(TAG, "mSoundWidget: " + soundWidget);

                // getVolume is multiplied by getMaxVolume and then divided by it again below, so
                // the level is getVolume times 100 truncated to int: 0.5 with a maximum of 15
                // gives 7.5, then 7.5 / 15 * 100 = 50.
                double volumelevel = avod.getVolume(soundWidget.getPlayerId()) * avod.getMaxVolume();
                Log.d(TAG, "Inside setSoundIndicatorAsset(): " + volumelevel);
                /**
                 * Getting current asset based on volume.
                 */

                AssetBitmapFile asset = (AssetBitmapFile) soundWidget.getAssetForVolume((int) ((volumelevel / avod.getMaxVolume()) * 100));

                // Nothing is loaded until setSoundIndicatorWidget has supplied a loader, or when
                // the widget has no asset for this level.
                if (imageLoader != null && asset != null) {
                    imageLoader.get(resolveUrl(asset.getUrl()), imageListener);
                }
            }
        }
        else {
            Log.w(TAG, "Avod is not instantiated. Please initialise Avod first.");
        }
    }


    /**
     * Returns the asset matching the current volume level.
     */
    public final AssetBitmapFile getIconAsset() {
        /**
         * Getting current asset based on volume.
         */
        double volumelevel = (avod.getVolume(soundWidget.getPlayerId()) * avod.getMaxVolume());
        Log.v(TAG, "Volume level in getAssetBitMapFile: "+volumelevel);
        // Computes the same percentage as setSoundIndicatorAsset, but without its null checks, so
        // setAvod and setSoundIndicatorWidget must both have run first.
        return (AssetBitmapFile) soundWidget.getAssetForVolume((int) ((volumelevel / avod.getMaxVolume()) * 100));
    }

    public void setAvod(IAvod avod){
        this.avod = avod;
    }



    public void setSoundIndicatorWidget(VolumeWidget soundWidget, ImageLoader imageLoader, ImageLoader.ImageListener imageListener, String baseUrl) {
        this.soundWidget = soundWidget;
        this.imageLoader = imageLoader;
        this.imageListener = imageListener;
        this.baseUrl = baseUrl;

        // Each call replaces the click listener; the listener reads avod only at click time, so
        // setAvod must have been called before the first click.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, " ClickListener called inside SoundIndicatorView.");
                // A positive volume means unmuted: save it, set 0 and show the level 0 asset;
                // otherwise restore the saved value and show its asset, e.g. a saved 0.4 selects
                // the asset for 40.
                if (avod.getVolume(soundWidget.getPlayerId()) * avod.getMaxVolume() > 0) {
                    Log.d(TAG, "Toggling mute volume : " + avod.getVolume(soundWidget.getPlayerId()));
                    storeVolume(avod.getVolume(soundWidget.getPlayerId()));
                    avod.setVolume(soundWidget.getPlayerId(), 0.0);
                    AssetBitmapFile asset = (AssetBitmapFile) soundWidget.getAssetForVolume(0);
                    imageLoader.get(resolveUrl(asset.getUrl()), imageListener);
                } else {
                    Log.v(TAG, "Toggling volume : " + getStoredVolume());
                    avod.setVolume(soundWidget.getPlayerId(), getStoredVolume());
                    AssetBitmapFile asset = (AssetBitmapFile) soundWidget.getAssetForVolume((int) (getStoredVolume() * 100));
                    imageLoader.get(resolveUrl(asset.getUrl()), imageListener);
                }
            }
        });
    }

    /**
     * Returns its argument unchanged, so the saved value can be used directly by the caller.
     */
    public double storeVolume(double volume) {
        this.volume = volume;
        return volume;
    }

    private double getStoredVolume() {
        return volume;
    }

    /**
     * Resolves a relative path against the base url.
     * @param urlToResolve path or absolute url
     * @return the absolute url
     */
    private String resolveUrl(String urlToResolve){
        // A path starting with "http://" or "https://" is used as given. Otherwise baseUrl is
        // prefixed with no separator added, e.g. base ending "/" plus "a.png".
        if(urlToResolve.startsWith("http://") || urlToResolve.startsWith("https://")){
            return urlToResolve;
        }
        else{
            return baseUrl.concat(urlToResolve);
        }
    }

}
