/*
 * Receives images downloaded through Volley's ImageLoader and applies them to one bound widget
 * view, with the steps chosen by the widget's type. bindTo must run before the loader calls back,
 * because both callbacks read the stored view and widget. onResponse first crops the source bitmap
 * to each asset's clip rectangle through clipBitmap, and then applies the result in one of four
 * ways. A sound indicator gets a scaled image, a clickable widget gets a three-state image, a
 * scrubbable widget gets a three-state seek bar thumb, and a plain widget, label or border gets a
 * background. The field bitmaps hold the most recent result of each step.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * The Class WidgetImageListener.
 */
class WidgetImageListener implements ImageLoader.ImageListener {

    /** The context. */
    private Context context;
    /** The m bitmap. */
    private Bitmap sourceBitmap;
    /** The image view. */
    private View targetView;
    /** The widget. */
    private Widget widget;
    /** The scaled bitmap. */
    private Bitmap scratchBitmap;
    /** The background bitmap. */
    private Bitmap backgroundBitmap;
    /** The m pressed bitmap. */
    private Bitmap pressedBitmap;
    /** The m enabled bitmap. */
    private Bitmap enabledBitmap;
    /** The m disabled bitmap. */
    private Bitmap disabledBitmap;

    /** The Constant TAG. */
    private final static String TAG = "getStream";

    /**
     * Instantiates a new widget image listener.
     *
     * @param context
     *            the context
     */
    public WidgetImageListener(Context context) {
        // The context is kept for two jobs: converting sizes to device-dependent pixels, and
        // supplying the resources that each BitmapDrawable is built with.
        this.context = context;
    }

    /**
     * Clip bitmap.
     *
     * @param bitmap
     *            the bitmap
     * @param asset
     *            the asset
     * @return the bitmap
     */
    private static Bitmap clipBitmap(Bitmap bitmap, BitmapFileAsset asset) {
        // Returns either a new bitmap holding only the asset's clip rectangle or the input bitmap
        // unchanged, so callers always get a non-null bitmap when they pass one in.
        DebugLog.logAppendedInt(
                new StringBuilder("Clipping the Bitmap " + asset.getName() + " bitmaptop " + asset.getClipY() + " left " + asset.getClipX() + " width "
                        + asset.getClipWidth() + " height "), asset.getClipHeight(), TAG);

        // A clip applies only when width and height are positive; otherwise the source bitmap is
        // returned unchanged.
        boolean clipRequired = (asset.getClipWidth() > 0 && asset.getClipHeight() > 0);
        if (!clipRequired) {
            return bitmap;
        }

        // Bitmap.createBitmap throws if the region runs past the source edges, so the right and
        // bottom edges are checked first. For example, clip X 10 with width 40 on a 64-pixel-wide
        // bitmap gives 50 <= 64 and passes, while clip X 30 gives 70 and fails.
        boolean widthOk = (asset.getClipX() + asset.getClipWidth()) <= bitmap.getWidth();
        boolean heightOk = (asset.getClipY() + asset.getClipHeight()) <= bitmap.getHeight();

        // A clip rectangle that does not fit is ignored rather than trimmed, so the whole source
        // image is used.
        if (!widthOk || !heightOk) {
            return bitmap;
        }

        // The local variable hides the field of the same name, so clipping never changes the
        // listener's stored source bitmap.
        Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, asset.getClipX(), asset.getClipY(),
                asset.getClipWidth(), asset.getClipHeight());

        return sourceBitmap;
    }

    /**
     * Bind.
     *
     * @param imageView
     *            the image view
     * @param widget
     *            the widget
     */
    public void bindTo(View imageView, Widget widget) {
        // Stores the view and widget that later callbacks will draw into; rebinding replaces both
        // for any response that arrives afterwards.
        Log.v(TAG, "view: " + imageView);
        Log.i(TAG, "Widget type: " + widget.getType());
        this.targetView = imageView;
        this.widget = widget;
    }

    /* (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageListener#onErrorResponse(com.android.volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error.getMessage());
        // INVISIBLE hides the view but keeps its layout space, so neighbouring views do not shift
        // when an image fails to load.
        targetView.setVisibility(View.INVISIBLE);
    }

    /* (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageListener#onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer,
     * boolean)
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {

        Log.v(TAG, "imageContainer: " + imageContainer);
        Log.v(TAG, "imageContainer requesturl: " + imageContainer.getRequestUrl());

        // Volley may call back first with a null bitmap when the image is not cached. That case
        // falls through without changing the view, and a later call delivers the real bitmap.
        sourceBitmap = imageContainer.getBitmap();
        Log.v(TAG, "mBitmap: " + sourceBitmap);
        if (sourceBitmap != null) {
            targetView.setVisibility(View.VISIBLE);
            // The exact type is tested before the base types, so a sound indicator takes this
            // branch whatever its base type is.
            if (widget.getType() == Widget.WIDGET_TYPE.SOUND_INDICATOR) {
                BitmapFileAsset soundIndicatorAsset = (BitmapFileAsset) ((SoundIndicatorView) targetView).getAsset();
                if (soundIndicatorAsset != null) {
                    scratchBitmap = clipBitmap(sourceBitmap, soundIndicatorAsset);
                    int width, height;
                    // The widget's configured size wins when it is positive; otherwise the clipped
                    // image's own size is used. For example, widget width 0 with a 32-pixel clip
                    // gives 32, which is then converted to device pixels.
                    width = widget.getWidth() > 0 ? widget.getWidth() : scratchBitmap.getWidth();
                    height = widget.getHeight() > 0 ? widget.getHeight() : scratchBitmap.getHeight();
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, Utils.convertSizeToDeviceDependent(width, context),
                            Utils.convertSizeToDeviceDependent(height, context), true);
                    ((SoundIndicatorView) targetView).setImageBitmap(scratchBitmap);
                }
            } else if (widget.getBaseType() == Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE) {
                // StateListDrawable picks the first added state that matches the view. Because
                // pressed is added before enabled, an enabled button that is being pressed shows
                // the pressed image. The ImageButton's background is cleared afterwards, so only
                // these images show.
                StateListDrawable stateImage = new StateListDrawable();
                // Put the images for the pressed, enabled and disabled states into the StateListDrawable
                BitmapFileAsset pressedAsset = (BitmapFileAsset) ((WidgetClickable) widget).getClickStates().getDownAsset();
                if (pressedAsset != null) {
                    pressedBitmap = clipBitmap(sourceBitmap, pressedAsset);
                    Log.v(TAG, "URL: " + pressedAsset.getUrl() + ",PressedBitmap: " + pressedBitmap);
                    if (pressedBitmap != null) {
                        // Clickable images are scaled from their own clipped size, not from the
                        // widget's configured size.
                        int width = Utils.convertSizeToDeviceDependent(pressedBitmap.getWidth(), context);
                        int height = Utils.convertSizeToDeviceDependent(pressedBitmap.getHeight(), context);
                        pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, width, height, true);
                        stateImage.addState(new int[] { android.R.attr.state_pressed },
                                new BitmapDrawable(context.getResources(), pressedBitmap));
                    }
                }
                BitmapFileAsset enabledAsset = (BitmapFileAsset) ((WidgetClickable) widget).getClickStates().getUpAsset();
                if (enabledAsset != null) {
                    enabledBitmap = clipBitmap(sourceBitmap, enabledAsset);
                    Log.v(TAG, "URL: " + enabledAsset.getUrl() + ",EnabledBitmap: " + enabledBitmap);
                    if (enabledBitmap != null) {
                        int width = Utils.convertSizeToDeviceDependent(enabledBitmap.getWidth(), context);
                        int height = Utils.convertSizeToDeviceDependent(enabledBitmap.getHeight(), context);
                        enabledBitmap = Bitmap.createScaledBitmap(enabledBitmap, width, height, true);
                        stateImage.addState(new int[] { android.R.attr.state_enabled },
                                new BitmapDrawable(context.getResources(), enabledBitmap));
                    }
                }
                BitmapFileAsset disabledAsset = (BitmapFileAsset) ((WidgetClickable) widget).getClickStates().getDisabledAsset();
                if (disabledAsset != null) {
                    disabledBitmap = clipBitmap(sourceBitmap, disabledAsset);
                    Log.v(TAG, "URL: " + disabledAsset.getUrl() + ",mDisabledBitmap: " + disabledBitmap);
                    if (disabledBitmap != null) {
                        int width = Utils.convertSizeToDeviceDependent(disabledBitmap.getWidth(), context);
                        int height = Utils.convertSizeToDeviceDependent(disabledBitmap.getHeight(), context);
                        disabledBitmap = Bitmap.createScaledBitmap(disabledBitmap, width, height, true);
                        // A negative attribute matches when that state is absent, so this image
                        // shows only while the view is disabled.
                        stateImage.addState(new int[] { -android.R.attr.state_enabled },
                                new BitmapDrawable(context.getResources(), disabledBitmap));
                    }
                }
                ((ImageButton) targetView).setBackground(null);
                ((ImageButton) targetView).setImageDrawable(stateImage);
            } else if (widget.getBaseType() == Widget.WIDGET_BASE_TYPE.WIDGET_SCRUBBABLE) {
                // Builds the same three-state image as the clickable branch, here from the
                // scrubber states, and sets it as the SeekBar thumb instead of as an image.
                StateListDrawable stateImage = new StateListDrawable();
                BitmapFileAsset pressedAsset = (BitmapFileAsset) ((WidgetScrubbable) widget).getScrubberStates().getDownAsset();

                DebugLog.logAppendedString(new StringBuilder("URL: "), pressedAsset.getUrl(), TAG);
                pressedBitmap = clipBitmap(sourceBitmap, pressedAsset);
                if (pressedBitmap != null) {
                    int width = Utils.convertSizeToDeviceDependent(pressedBitmap.getWidth(), context);
                    int height = Utils.convertSizeToDeviceDependent(pressedBitmap.getHeight(), context);
                    pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, width, height, true);
                    stateImage.addState(new int[] { android.R.attr.state_pressed },
                            new BitmapDrawable(context.getResources(), pressedBitmap));
                }

                // enabled asset
                BitmapFileAsset enabledAsset = (BitmapFileAsset) ((WidgetScrubbable) widget).getScrubberStates().getUpAsset();
                enabledBitmap = clipBitmap(sourceBitmap, enabledAsset);
                if (enabledBitmap != null) {
                    int width = Utils.convertSizeToDeviceDependent(enabledBitmap.getWidth(), context);
                    int height = Utils.convertSizeToDeviceDependent(enabledBitmap.getHeight(), context);
                    enabledBitmap = Bitmap.createScaledBitmap(enabledBitmap, width, height, true);
                    stateImage.addState(new int[] { android.R.attr.state_enabled },
                            new BitmapDrawable(context.getResources(), enabledBitmap));
                }

                // disabled asset
                BitmapFileAsset disabledAsset = (BitmapFileAsset) ((WidgetScrubbable) widget).getScrubberStates().getDisabledAsset();
                disabledBitmap = clipBitmap(sourceBitmap, disabledAsset);
                if (disabledBitmap != null) {
                    int width = Utils.convertSizeToDeviceDependent(disabledBitmap.getWidth(), context);
                    int height = Utils.convertSizeToDeviceDependent(disabledBitmap.getHeight(), context);
                    disabledBitmap = Bitmap.createScaledBitmap(disabledBitmap, width, height, true);
                    stateImage.addState(new int[] { -android.R.attr.state_enabled },
                            new BitmapDrawable(context.getResources(), disabledBitmap));
                }

                ((SeekBar) targetView).setThumb(stateImage);
            } else if (widget.getType() == Widget.WIDGET_TYPE.WIDGET || widget.getType() == Widget.WIDGET_TYPE.LABEL || widget.getType() == Widget.WIDGET_TYPE.BORDER) {
                // The background is clipped but not scaled, so it is drawn at the clipped size's
                // pixel dimensions, and the view is set visible again in case an earlier error hid
                // it.
                BitmapFileAsset bitmapfileasset = (BitmapFileAsset) widget.getBackgroundAsset();
                backgroundBitmap = clipBitmap(sourceBitmap, bitmapfileasset);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), backgroundBitmap);
                targetView.setBackground(bitmapDrawable);
                targetView.setVisibility(View.VISIBLE);
            }
        }
    }
}
