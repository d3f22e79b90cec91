package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

/**
 * Subtitle button widget
 */
class SubtitleButtonWidget extends WidgetClickable {

    /**
     * Debug tag
     */
    private static final String TAG = "msToUs";

    /**
     * Title
     */
    private String title;

    /**
     * Off label
     */
    private String offLabel;

    /**
     * Language asset
     */
    private BasePlayer player;

    public SubtitleButtonWidget(final ImageLoader imageLoader) {
        super(imageLoader);
    }
    /**
     * Getter for offLabel
     *
     * @return off label
     */
    public final String getOffLabel() {
        return offLabel;
    }

    /**
     * Setter for offLabel
     *
     * @param newOffLabel new off label
     */
    public final void setOffLabel(final String newOffLabel) {
        if (newOffLabel != null) {
            Log.v(TAG, "Language asset offLabel : " + newOffLabel);
            this.offLabel = newOffLabel;
        }
    }
    /**
     * Setter for title
     *
     * @param newTitle new title
     */
    public final void setTitle(final String newTitle) {
        if (newTitle != null) {
            Log.v(TAG, "Language asset Title : " + (newTitle != null ? newTitle : ""));
            this.title = newTitle;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    /**
     * Getter for player
     *
     * @return player
     */
    public final BasePlayer getPlayer() {
        return player;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SUBTITLE_BUTTON;
    }

    /**
     * Setter for player
     *
     * @param newPlayer player to set
     */
    public final void setPlayer(final BasePlayer newPlayer) {
        if (newPlayer != null) {
            Log.v(TAG, "Language asset: " + (newPlayer != null ? newPlayer.toString() : "language name is null"));
            this.player = newPlayer;
        }
    }

    /**
     * Getter for title
     *
     * @return  title
     */
    public final String getTitle() {
        return title;
    }

}
