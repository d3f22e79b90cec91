/*
 * Holds the display data for a subtitle button widget: a language asset, a title, an off label and
 * an asset id returned as the closed-caption label. The language, title and off-label setters
 * ignore null and keep the earlier value, while setCcLabel stores whatever it is given. The widget
 * reports a clickable base type and the subtitle-button type.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * 
 * Clickable subtitle button widget. It holds the selected language asset,
 * its title, its off label and its asset id.
 *
 */
class WidgetTextTracksSet extends WidgetClickable {

    private static final String TAG = "dispatchSetRepeatMode";
    private String assetId;
    private LanguageNamesAsset language;

    private String title;
    private String offLabel;

    public WidgetTextTracksSet(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    /**
     * Returns the asset id stored by setCcLabel.
     */
    public final String getClosedCaptionLabel() {
        return assetId;
    }

    public final LanguageNamesAsset getSubtitleList() {
        return language;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SUBTITLE_BUTTON;
    }

    public final String getOffLabel() {
        return offLabel;
    }

    public final void setLanguageNamesAsset(LanguageNamesAsset language) {
        if (language != null) {
            String message = "Language asset: " + language;
            // The message is never null, so this always logs the asset's own toString() rather
            // than the prefixed message.
            Log.v(TAG,
                    message == null ? "language name is null" : language.toString());
            this.language = language;
        }
    }

    public final void setTitle(String title) {
        if (title != null) {
            String message = "Language asset Title : " + title;
            // Likewise logs only the bare title, since the message is never null.
            Log.v(TAG, message != null ? title : "");
            this.title = title;
        }
    }

    public final void setOffLabel(String offLabel) {
        if (offLabel != null) {
            String message = "Language asset offLabel : " + offLabel;
            Log.v(TAG, message);
            this.offLabel = offLabel;
        }
    }

    /**
     * Unlike the other setters there is no null check, so passing null clears the label.
     */
    public final void setCcLabel(String assetId) {
        this.assetId = assetId;

    }

    public final String getTitle() {
        return this.title;
    }

}
