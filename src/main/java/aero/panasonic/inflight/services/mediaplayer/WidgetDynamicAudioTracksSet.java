/*
 * A clickable soundtrack-button widget that only stores state for others to read: a title, a
 * SoundtrackListener and a LanguageNamesAsset, with getType and getBaseType reporting its widget
 * kinds.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

class WidgetDynamicAudioTracksSet extends WidgetClickable {

    private static final String TAG = "dispatchSeekTo";

    private String title = null;
    private SoundtrackListener listener = null;
    private LanguageNamesAsset languageNames = null;

    @Override
    public Widget.WIDGET_TYPE getType() {
        return Widget.WIDGET_TYPE.SOUNDTRACK_BUTTON;
    }

    public final void setTitle(String newTitle) {

        // A null title is ignored, so the previous title, or null if none was set, stays in place.
        if (null == newTitle) {
            return;
        }

        Log.v(TAG, "Language asset Title : " + newTitle);

        this.title = newTitle;
    }

    @Override
    public Widget.WIDGET_BASE_TYPE getBaseType() {
        return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    public final void setListener(SoundtrackListener listener) {
        this.listener = listener;
    }

    public WidgetDynamicAudioTracksSet(Context context, ImageLoader il) {
        // The context and ImageLoader go straight to WidgetClickable.
        super(context, il);
    }

    public final SoundtrackListener getListener() {
        return this.listener;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The language names that the soundtrack choices are shown with.
     */
    public final void setLanguageNamesAsset(LanguageNamesAsset languageNames) {
        this.languageNames = languageNames;
    }

    /**
     * Returns the asset given to setLanguageNamesAsset, or null before that is called.
     */
    public final LanguageNamesAsset getSoundtrackList() {
        return this.languageNames;
    }
}
