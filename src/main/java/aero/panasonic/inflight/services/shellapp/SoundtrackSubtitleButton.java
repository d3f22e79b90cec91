/*
 * Clickable widget of type SOUNDTRACK_SUBTITLE_BUTTON that holds an id, handle, download and
 * remove action strings, and a BasePlayer. Its owner fills these in through the setters and reads
 * them back through the getters.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

import aero.panasonic.inflight.services.utils.DebugLog;

class SoundtrackSubtitleButton extends WidgetClickable {
    private static final String TAG = "C";
    private String id;
    private String handleAction;
    private String downloadAction, removeAction;
    //player
    private BasePlayer player;

    public SoundtrackSubtitleButton(ImageLoader loader) {
        super(loader);
    }

    public final String getId() {
        return id;
    }

    public final void setHandleAction(String handleAction) {
        this.handleAction = handleAction;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setRemoveAction(String removeAction) {
        this.removeAction = removeAction;
    }

    /**
     * Always reports the clickable base type, whatever the fields hold.
     */
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    public final String getDownloadAction() {
        return downloadAction;
    }

    public final String getRemoveAction() {
        return removeAction;
    }

    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SOUNDTRACK_SUBTITLE_BUTTON;
    }

    public final String getHandleAction() {
        return handleAction;
    }

    public final BasePlayer getPlayer() {
        return player;
    }

    public final void setPlayer(BasePlayer player) {
        this.player = player;
    }

    /**
     * A null or empty label is replaced by a default, so getDownloadAction is non-null once this
     * setter has run. For example, setDownloadAction("") stores "Audio & Subtitles", which is then
     * logged.
     */
    public final void setDownloadAction(String downloadAction) {
        if (downloadAction == null || downloadAction.isEmpty()) {
            downloadAction = "Audio & Subtitles";
        }
        this.downloadAction = downloadAction;
        DebugLog.logAppended(new StringBuilder("Language asset Title : "), this.downloadAction, TAG);
    }
}
