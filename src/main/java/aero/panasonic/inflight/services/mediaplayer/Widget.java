/*
 * Holds the layout and look of one skin element: size, edge offsets, padding, alignment, autohide
 * delay, a background asset and child widgets. Numeric setters take strings and parse them with
 * Integer.parseInt. generate() turns the alignment strings and edge offsets into the alignment
 * enums. setViewProperties applies the background to an Android view: colors are set at once, and
 * bitmaps are requested through the shared Volley ImageLoader on the main thread.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

class Widget {


    /**
     * The broad category a widget reports through getBaseType; this class reports WIDGET.
     */
    public enum WIDGET_BASE_TYPE {
        WIDGET_CLICKABLE,
        WIDGET_SCRUBBABLE,
        WIDGET,
        WIDGET_FONT
    }

    public enum WIDGET_TYPE {
        WIDGET,
        AUTOHIDE,
        BUFFERING_OVERLAY,
        CURRENT_TIME_LABEL,
        REMAINING_TIME_LABEL,
        DURATION_LABEL,
        HYPERLINK_BUTTON,
        LABEL,
        NEXT_BUTTON,
        PAUSE_BUTTON,
        PLAYBUTTON,
        PLAY_BUTTON_OVERLAY,
        PREVIOUS_BUTTON,
        SCRUB_BAR,
        SOUND_INDICATOR,
        STOP_BUTTON,
        VOLUME_BAR,
        FULLSCREEN_ENTER_BUTTON,
        FULLSCREEN_EXIT_BUTTON,
        BORDER,
        SUBTITLE_BUTTON,
        SOUNDTRACK_BUTTON,
        SOUNDTRACK_SUBTITLE_BUTTON,
        PA_OVERLAY,
        SKIP_ADVERTISEMENT_BUTTON,
        CLOSED_CAPTION_BUTTON;
    }

    public enum HORIZONTAL_ALIGNMENT {
        LEFT, CENTRE, RIGHT
    }

    /**
     * generate never assigns MIDDLE; the string "middle" maps to CENTRE.
     */
    public enum VERTICAL_ALIGNMENT {
        TOP, CENTRE, BOTTOM, MIDDLE
    }

    /**
     * -1 means no size was given; setHeight and setWidth replace it with the parsed value.
     */
    private int height = -1;
    private int percentHeight;
    private int width = -1;
    private int percentWidth;
    /**
     * Integer.MIN_VALUE marks an edge as unset; generate only treats offsets >= 0 as present.
     */
    private int left = Integer.MIN_VALUE;
    private int right = Integer.MIN_VALUE;
    private int top = Integer.MIN_VALUE;
    private int bottom = Integer.MIN_VALUE;
    private String autohideDelay;
    private int paddingBottom, paddingLeft, paddingRight, paddingTop;
    private String id;
    private String accessibilityLabel;
    /**
     * Empty defaults let generate call equals without a null check while nothing has been set.
     */
    private String verticalAlign = "";
    private String horizontalAlign = "";
    /**
     * These defaults remain when generate finds neither a known alignment string nor a
     * non-negative offset.
     */
    private HORIZONTAL_ALIGNMENT horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
    private VERTICAL_ALIGNMENT verticalAlignment = VERTICAL_ALIGNMENT.TOP;
    private ArrayList<Widget> widgets;
    protected ImageLoader imageLoader;
    /**
     * Bound to the main looper so that getImageResources can post image requests there.
     */
    private Handler handler;
    private BaseAsset backgroundAsset;
    protected Context context;
    private String playerId;
    /**
     * Prefix for relative image sources in getImageUrlScheme; no method in this class assigns it.
     */
    protected String urlPrefix;


    /**
     * Sets the background drawable
     */
    @SuppressLint({"NewApi"})
    public void setBackDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public void setBackgroundAsset(BaseAsset asset) {
        this.backgroundAsset = asset;
    }

    /**
     * Matching is case-sensitive, so "Left" falls through to the offsets. Example: horizontalAlign
     * "" with left unset and right 10 gives RIGHT. If both offsets are negative, the earlier
     * alignment is kept.
     */
    public void generate() {
        if (horizontalAlign.equals("left")) {
            horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
        } else if (horizontalAlign.equals("center")) {
            horAlignment = HORIZONTAL_ALIGNMENT.CENTRE;
        } else if (horizontalAlign.equals("right")) {
            horAlignment = HORIZONTAL_ALIGNMENT.RIGHT;
        } else {
            if (left >= 0) {
                horAlignment = HORIZONTAL_ALIGNMENT.LEFT;
            } else if (right >= 0) {
                horAlignment = HORIZONTAL_ALIGNMENT.RIGHT;
            }
        }

        if (verticalAlign.equals("top")) {
            verticalAlignment = VERTICAL_ALIGNMENT.TOP;
        } else if (verticalAlign.equals("center")) {
            verticalAlignment = VERTICAL_ALIGNMENT.CENTRE;
        } else if (verticalAlign.equals("bottom")) {
            verticalAlignment = VERTICAL_ALIGNMENT.BOTTOM;
        } else if (verticalAlign.equals("middle")) {
            verticalAlignment = VERTICAL_ALIGNMENT.CENTRE;
        } else {
            if (top >= 0) {
                verticalAlignment = VERTICAL_ALIGNMENT.TOP;
            } else if (bottom >= 0) {
                verticalAlignment = VERTICAL_ALIGNMENT.BOTTOM;
            }

        }
    }

    public View setViewProperties(final View view) {
        // Backgrounds of any other asset type leave the view untouched.
        if (backgroundAsset != null) {
            if (backgroundAsset instanceof BitmapFileAsset) {
                // The view is set GONE before the image request is posted; nothing in this method
                // makes it visible again.
                view.setVisibility(View.GONE);
                WidgetImageListener listener = new WidgetImageListener(context);
                listener.bindTo(view, this);

                getImageResources(getImageUrlScheme(((BitmapFileAsset) backgroundAsset).getUrl()), listener);


            } else if (backgroundAsset instanceof ColorAsset) {
                ColorDrawable drawable = new ColorDrawable(((ColorAsset) backgroundAsset).getColor());
                setBackDrawable(view, drawable);
            }
        }
        return view;
    }

    public void getImageResources(final String url, final WidgetImageListener imageListener) {
        // Volley's ImageLoader.get must be called on the main thread, so the request is posted
        // there whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageLoader.get(url, imageListener);
            }
        });
    }

    /**
     * Any source starting with "http://" or "https://" is used as is. Any other source is appended to urlPrefix, for
     * example "skin/" + "play.png" gives "skin/play.png". urlPrefix must be non-null for relative
     * sources.
     */
    public String getImageUrlScheme(String imageSource) {
        if (imageSource.startsWith("http://") || imageSource.startsWith("https://")) {
            return imageSource;
        }
        return urlPrefix.concat(imageSource);
    }

    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET;
    }

    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.WIDGET;
    }

    public Widget(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        widgets = new ArrayList<Widget>();
        // handler is always null at this point, so every widget gets its own main-looper handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }


    public String getAccessibilityLabel() {
        return this.accessibilityLabel;
    }

    public int getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public int getLeft() {
        return this.left;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public int getPercentHeight() {
        return this.percentHeight;
    }

    public int getPercentWidth() {
        return this.percentWidth;
    }

    public int getRight() {
        return this.right;
    }

    public int getTop() {
        return this.top;
    }

    public ArrayList<Widget> getWidgets() {
        return this.widgets;
    }

    public int getBottom() {
        return bottom;
    }

    public String getHorizontalAlign() {
        return horizontalAlign;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public HORIZONTAL_ALIGNMENT getHorAlignment() {
        return horAlignment;
    }

    public void setBottom(String bottom) {
        // Integer.parseInt throws NumberFormatException for null, empty, or non-integer text such
        // as "12px" or "1.5"; the same holds for every numeric setter below.
        this.bottom = Integer.parseInt(bottom);
    }

    public BaseAsset getBackgroundAsset() {
        return backgroundAsset;
    }

    public VERTICAL_ALIGNMENT getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlign(String horAlign) {
        this.horizontalAlign = horAlign;
    }


    public int getWidth() {
        return this.width;
    }

    public void setAccessibilityLabel(String label) {
        this.accessibilityLabel = label;
    }

    public void setHeight(String height) {
        this.height = Integer.parseInt(height);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeft(String left) {
        this.left = Integer.parseInt(left);
    }

    public void setPaddingBottom(String paddingBottom) {
        this.paddingBottom = Integer.parseInt(paddingBottom);
    }

    public void setPaddingLeft(String paddingLeft) {
        this.paddingLeft = Integer.parseInt(paddingLeft);
    }

    public void setPaddingRight(String paddingRight) {
        this.paddingRight = Integer.parseInt(paddingRight);
    }

    public void setPaddingTop(String paddingTop) {
        this.paddingTop = Integer.parseInt(paddingTop);
    }

    public void setPercentHeight(String percentHeight) {
        this.percentHeight = Integer.parseInt(percentHeight);
    }

    public void setPercentWidth(String percentWidth) {
        this.percentWidth = Integer.parseInt(percentWidth);
    }

    public void setPlayerId(String id) {
        this.playerId = id;
    }

    public void setRight(String right) {
        this.right = Integer.parseInt(right);
    }

    public void setTop(String top) {
        this.top = Integer.parseInt(top);
    }

    public String getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setWidth(String width) {
        this.width = Integer.parseInt(width);
    }

    public String getWidgetAutohideDelay() {
        // An empty delay string is reported as null, the same as no delay.
        if (autohideDelay != null && !autohideDelay.isEmpty()) {
            return autohideDelay;
        }
        return null;
    }

    public void setWidgetAutohideDelay(String widgetAutohideDelay) {
        this.autohideDelay = widgetAutohideDelay;
    }

    public void setWidgets(ArrayList<Widget> widgets) {
        // Stores the caller's list itself, so later changes to that list show up in this widget.
        this.widgets = widgets;
    }

    @Override
    public String toString() {
        // Child widgets print through their own toString, so the output nests the whole widget
        // tree.
        return "Widget: " + this.id + ", " + Arrays.toString(this.widgets.toArray());
    }


}
