/*
 * Clickable widget that identifies itself as a soundtrack button and holds a language title and a
 * player reference, both read and written through plain accessors.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

class SoundtrackButton extends WidgetClickable {


    private String languageTitle;

    /**
     * Stays null until setPlayer is called; the getter hands back whatever was last set, null
     * included.
     */
    private BasePlayer player;

    private static final String TAG = "getIndex";

    /**
     * @param imageLoader
     */
    public SoundtrackButton(ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * @return the player
     */
    public final BasePlayer getPlayer() {
        return player;
    }

    /**
     * @return the languageTitle
     */
    public final String getLanguageTitle() {
        return languageTitle;
    }

    /**
     * @param languageTitle the languageTitle to set
     */
    public final void setLanguageTitle(String languageTitle) {
        // A null title is ignored rather than stored, so the last non-null title is kept and this
        // setter cannot clear it.
        if (languageTitle != null) {
            Log.v(TAG, "Language asset Title : " + languageTitle);
            this.languageTitle = languageTitle;
        }
    }

    /**
     * @param player the player to set
     */
    public final void setPlayer(BasePlayer player) {
        this.player = player;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SOUNDTRACK_BUTTON;
    }

}
