/*
 * Holds the display data for the combined soundtrack and subtitle button: a language asset, a
 * title, audio and subtitle header labels, an off label and a closed-caption asset id. Values go
 * in and come out under different names; the audio header label comes back as the soundtrack
 * title, and the subtitle header label as the subtitle title. Each setter stores its argument as
 * given, except setTitle, which substitutes a default. The widget reports a clickable base type
 * and the soundtrack-subtitle button type.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

import aero.panasonic.inflight.services.utils.DebugLog;

class WidgetTracksSet extends WidgetClickable {

    private String assetId;
    private LanguageNamesAsset language;
    private String extraLabel;
    private String title;
    private String offLabel;
    private String description;

    private static final String TAG = "dispatchSetShuffleModeEnabled";

    public WidgetTracksSet(Context context,
                                         ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    public final void setSubtitleHeaderLabel(String description) {
        this.description = description;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Returns the value stored by setSubtitleHeaderLabel.
     */
    public final String getSubtitleTitle() {
        return description;
    }

    public final String getSubtitleOffLabel() {
        return offLabel;
    }

    /**
     * Returns the value stored by setAudioHeaderLabel.
     */
    public final String getSoundtrackTitle() {
        return extraLabel;
    }

    public final String getClosedCaptionLabel() {
        return assetId;
    }

    public final void setTitle(String title) {
        // For example, null or "" becomes "Audio & Subtitles", while " " is kept as given because
        // isEmpty does not trim.
        this.title = title == null || title.isEmpty() ? "Audio & Subtitles" : title;
        // Logs the stored title, so the default appears in the log whenever it was applied.
        DebugLog.appendAndLog(new StringBuilder("Language asset Title : "), this.title, TAG);
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SOUNDTRACK_SUBTITLE_BUTTON;
    }

    public final void setLanguageNamesAsset(LanguageNamesAsset language) {
        this.language = language;
    }

    public final LanguageNamesAsset getSoundtrackSubtitleList() {
        return this.language;
    }

    public final void setOffLabel(String offLabel) {
        this.offLabel = offLabel;

    }

    public final void setCcLabel(String assetId) {
        this.assetId = assetId;

    }

    public final void setAudioHeaderLabel(String extraLabel) {
        this.extraLabel = extraLabel;

    }

}
