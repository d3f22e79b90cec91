/*
 * Builds an Android view tree from a skin model: render walks a Widget's child list, makes or
 * fetches one view per child according to its type, styles it, sizes and places it, and adds it to
 * a new RelativeLayout that it returns. Player controls come from the CustomSkinView factory,
 * which also receives overlay views, timeouts, track lists and titles, while container types call
 * render again for their children. Bitmap images are not loaded during the loop: an
 * ImageRequestTask is posted to a main-looper Handler, and the task reads the loader back through
 * getImageLoader when it runs. The context, loader and base URL are static fields that every
 * render call overwrites, so they always hold the values of the most recent call.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Every member is static, so rendering does not need an instance, and the fields below are shared
 * by all callers and by nested render calls.
 */
class SkinRenderer {

    private static final String TAG = "replaceStream";
    /**
     * Context from the latest render call. It is read again when the density-dependent inset for
     * seek bar tracks is computed.
     */
    private static Context context;
    /**
     * Loader from the latest render call. getImageLoader returns it, so a posted ImageRequestTask
     * uses whatever loader is stored when the task runs, not the one stored when it was posted.
     */
    private static ImageLoader imageLoader;

    /**
     * Created lazily on the first render and bound to the main looper, so posted image requests
     * run on the main thread whichever thread called render.
     */
    private static Handler handler;
    /**
     * Held for the whole build. render is also static synchronized, so calls are already
     * serialized on the class. Recursive calls from the same thread re-enter both monitors, which
     * Java's reentrant locking allows.
     */
    private static volatile Object lock = new Object();
    /**
     * Prefix for relative image URLs, replaced from appBaseUrl on every render call.
     */
    private static String baseUrl;

    /**
     * Not needed for rendering, because render and getImageLoader are static.
     */
    public SkinRenderer() {
    }

    /**
     * Static method to render (or inflate) views into a parent RelativeLayout.
     * @param view Object model of the skin view.
     * @param context Application context.
     * @return A RelativeLayout which is the container for all the widgets created.
     */
    public static synchronized ViewGroup render(String skinTag, final Widget view, final IAvod avod, final Context context, CustomSkinView factory, final IJsCallbacks callbacks, ImageLoader imageLoader, String appBaseUrl) {

        // Each call builds a fresh root. Nested containers get their own roots from recursive
        // calls and wrap each root in another RelativeLayout.
        RelativeLayout mRootView = new RelativeLayout(context);
        // These params matter for nested calls: the parent adds the returned root with
        // addView(view) and no params, so the root keeps these and fills its wrapper.
        RelativeLayout.LayoutParams mLayoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(mLayoutParams);
        // Any exception thrown while building aborts the rest of the loop and is only logged.
        // Examples are a number string that does not parse or a widget that is not of the cast
        // type. The root is still returned, holding only the widgets added before the failure.
        try {
            synchronized (lock) {
                Log.v(TAG, "Rendering skin.."+view);
                // Start time for the elapsed-time log written after the loop.
                long viewRenderTimeStart = System.currentTimeMillis();

                // The statics are set before any widget is built, so nested calls and image tasks
                // posted during this call see this call's values.
                SkinRenderer.context = context;
                SkinRenderer.imageLoader = imageLoader;
                SkinRenderer.baseUrl = appBaseUrl;

                // Only the first call creates the handler; later calls reuse it.
                if (handler == null) {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = new Handler(mainLooper);
                }
                // The top-level widget's child list is used without a null check. A null list
                // throws inside the try, and the empty root is returned.
                Log.e(TAG," widget: " +view+", size: "+ view.getWidgets().size());
                // Children are handled and added in list order, so in the RelativeLayout a later
                // child draws above an earlier one.
                for (int index = 0; index < view.getWidgets().size(); index++) {
                    final Widget widget = view.getWidgets().get(index);
                    // Stays null for a type with no case below. The check after the switch then
                    // skips that widget with a warning instead of adding it.
                    View aView = null;
                    switch (widget.getType()) {
                        case REMAINING_TIME_LABEL:
                            // The text view comes from the factory and is not created here. The
                            // skin sets only its gravity and, when a font asset is present, its
                            // color and size. The widget must be both a WidgetFont and a
                            // RemainingTimeLabelFont, or the cast throws and the loop ends.
                            aView = factory.getRemainingTimeText();
                            ((TextView)aView).setGravity(((WidgetFont)widget).getGravity());
                            if (((RemainingTimeLabelFont) widget).getFontAsset() != null) {
                                if (((RemainingTimeLabelFont) widget).getFontAsset() != null) {
                                    ((TextView) aView).setTextColor(((RemainingTimeLabelFont) widget).getFontAsset().getColor());
                                    ((TextView) aView).setTextSize(((RemainingTimeLabelFont) widget).getFontAsset().getTextSize());
                                }
                            }
                            break;
                        case PA_OVERLAY:
                            // Container for nested children. It is handed to the factory after
                            // being set GONE, and this method never makes it visible.
                            aView = new RelativeLayout(context);
                            // Children are built by a recursive call that returns their own root.
                            // An overlay with no children stays an empty, hidden layout.
                            if (widget.getWidgets() != null && widget.getWidgets().size() > 0) {
                                ((RelativeLayout)aView).addView(SkinRenderer.render(skinTag, widget, avod, context, factory, callbacks, imageLoader, appBaseUrl));
                            }
                            aView.setVisibility(View.GONE);
                            factory.setPAOverlayView(aView);
                            break;
                        case DURATION_LABEL:
                            // Styled the same way as the remaining-time label, on the factory's
                            // duration text; here the widget must be a DurationLabelWidget.
                            aView = factory.getDurationText();
                            ((TextView)aView).setGravity(((WidgetFont)widget).getGravity());
                            if (((DurationLabelWidget) widget).getFontAsset() != null) {
                                if (((DurationLabelWidget) widget).getFontAsset() != null) {
                                    ((TextView) aView).setTextColor(((DurationLabelWidget) widget).getFontAsset().getColor());
                                    ((TextView) aView).setTextSize(((DurationLabelWidget) widget).getFontAsset().getTextSize());
                                }
                            }
                            break;
                        case BUFFERING_OVERLAY:
                            aView = factory.getWaitingImage();
                            // The label string is parsed as a decimal int for the timeout. A
                            // non-numeric or null label throws NumberFormatException and ends the
                            // loop. This case and PLAY_BUTTON_OVERLAY both pass their labels to
                            // setOverlayTimeout.
                            factory.setOverlayTimeout(Integer.parseInt(((BufferingOverlayWidget) widget).getLabel()));
                            factory.setBufferingOverlayView(aView);
                            break;
                        case PLAYBUTTON:
                            // The widget applies its own images to the factory's button through
                            // setImageDrawable. No image request is posted for this type.
                            aView = factory.getPlayButton();
                            ((PlayButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case PLAY_BUTTON_OVERLAY:
                            aView = factory.getPlayOverlayButton();
                            // The label is parsed as it is for the buffering overlay, so a label
                            // of "5" passes 5. The button gets its images before it is stored on
                            // the factory as the play overlay.
                            factory.setOverlayTimeout(Integer.parseInt(((PlayButtonOverlayWidget) widget).getLabel()));
                            ((PlayButtonOverlayWidget) widget).setImageDrawable((ImageButton) aView);
                            factory.setPlayOverlayView(aView);
                            break;
                        case STOP_BUTTON:
                            // Stop, pause, next and previous follow the play button's pattern: a
                            // factory button plus setImageDrawable from the matching widget type,
                            // which the cast requires.
                            aView = factory.getStopButton();
                            ((WidgetStopButton) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case PAUSE_BUTTON:
                            aView = factory.getPauseButton();
                            ((PauseButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case NEXT_BUTTON:
                            aView = factory.getNextButton();
                            ((NextButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case PREVIOUS_BUTTON:
                            aView = factory.getPreviousButton();
                            ((PreviousButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case FULLSCREEN_ENTER_BUTTON:
                            aView = factory.getFullScreenButton();
                            // The listener is bound to this view and widget before the request is
                            // posted, so the request carries a target already tied to them.
                            final WidgetImageListener enterFullscreenTarget = new WidgetImageListener(context);
                            enterFullscreenTarget.bind(aView, widget);
                            // A bitmap background is fetched later through the handler. Any other
                            // background, or none, falls through to the click-state check.
                            if (widget.getBackgroundAsset() != null && widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                String imageUrl = ((AssetBitmapFile) widget.getBackgroundAsset()).getUrl();
                                // A URL starting with "http://" or "https://" is used as given.
                                // Every other URL is appended directly to the base URL with no
                                // separator added, so base "skin/" and "play.png" give
                                // "skin/play.png".
                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                    imageUrl = baseUrl.concat(imageUrl);
                                }
                                // Posting delays the request until the main looper runs the task,
                                // which can happen after render has returned.
                                handler.post(new ImageRequestTask(imageUrl, enterFullscreenTarget));
                            } else {
                                // Without an image background, the click-state drawables are
                                // applied only when the down asset is an AssetBitmapFile.
                                if (((FullscreenEnterButtonWidget) widget).getClickStates() != null) {
                                    if (((FullscreenEnterButtonWidget) widget).getClickStates().getDownAsset() instanceof AssetBitmapFile) {
                                        ((FullscreenEnterButtonWidget) widget).setImageDrawable((ImageButton) aView);
                                    }
                                }
                            }
                            break;
                        case FULLSCREEN_EXIT_BUTTON:
                            // Mirrors the enter-fullscreen case, using the factory's exit button
                            // and FullscreenExitButtonWidget for the click-state fallback.
                            aView = factory.getExitFullScreenButton();
                            final WidgetImageListener exitFullscreenTarget = new WidgetImageListener(context);
                            exitFullscreenTarget.bind(aView, widget);
                            if (widget.getBackgroundAsset() != null && widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                String imageUrl = ((AssetBitmapFile) widget.getBackgroundAsset()).getUrl();
                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                    imageUrl = baseUrl.concat(imageUrl);
                                }
                                handler.post(new ImageRequestTask(imageUrl, exitFullscreenTarget));
                            } else {
                                if (((FullscreenExitButtonWidget) widget).getClickStates() != null) {
                                    if (((FullscreenExitButtonWidget) widget).getClickStates().getDownAsset() instanceof AssetBitmapFile) {
                                        ((FullscreenExitButtonWidget) widget).setImageDrawable((ImageButton) aView);
                                    }
                                }
                            }
                            break;
                        case SOUND_INDICATOR:
                            // The factory view is given the widget, the loader, the bound listener
                            // and the base URL in one call before its icon is checked.
                            aView = factory.getAvodWidget();
                            final WidgetImageListener soundIndicatorTarget = new WidgetImageListener(context);
                            soundIndicatorTarget.bind(aView, widget);
                            ((SoundIndicatorView) aView).setSoundIndicatorWidget((VolumeWidget) widget, imageLoader, soundIndicatorTarget, appBaseUrl);
                            // The icon is read from the view, not the widget, after
                            // setSoundIndicatorWidget has run. Without an icon asset no request is
                            // posted.
                            if (((SoundIndicatorView) aView).getIconAsset() != null) {
                                ((SoundIndicatorView) aView).getIconAsset().getUrl();
                                // The relative-or-absolute URL rule used for backgrounds applies
                                // to the icon as well.
                                String imageUrl = ((SoundIndicatorView) aView).getIconAsset().getUrl();
                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                    imageUrl = baseUrl.concat(imageUrl);
                                }
                                handler.post(new ImageRequestTask(imageUrl, soundIndicatorTarget));
                            }
                            break;
                        case HYPERLINK_BUTTON:
                            // Created here rather than taken from the factory, so each hyperlink
                            // widget gets its own button.
                            aView = new ImageButton(context);
                            aView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL is read from the widget at click time. callbacks is
                                    // the instance captured from the render call that built this
                                    // button.
                                    callbacks.loadHyperlinkUrl(((HyperlinkButtonWidget) widget).getUrl());
                                }
                            });
                            ((HyperlinkButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case AUTOHIDE:
                            // Like PA_OVERLAY, children are rendered recursively into this layout,
                            // but it is not set GONE here.
                            aView = new RelativeLayout(context);
                            if (widget.getWidgets() != null && widget.getWidgets().size() > 0) {
                                ((RelativeLayout)aView).addView(SkinRenderer.render(skinTag, widget, avod, context, factory, callbacks, imageLoader, appBaseUrl));
                            }
                            // The delay is parsed only after the children are built, so a bad
                            // label throws once the subtree exists. That subtree is then never
                            // added to the root, and the remaining siblings are skipped.
                            factory.setAutohideDelay(Integer.parseInt(((WidgetAutoHide)widget).getLabel()));
                            factory.setAutohideView(aView);
                            break;
                        case CURRENT_TIME_LABEL:
                            aView = factory.getCurrentTimeText();
                            ((TextView)aView).setGravity(((WidgetFont)widget).getGravity());
                            if (((CurrentTimeLabel) widget).getFontAsset() != null) {
                                if (((CurrentTimeLabel) widget).getFontAsset() != null) {
                                    ((TextView) aView).setTextColor(((CurrentTimeLabel) widget).getFontAsset().getColor());
                                    ((TextView) aView).setTextSize(((CurrentTimeLabel) widget).getFontAsset().getTextSize());
                                }
                            }
                            break;
                        case VOLUME_BAR:
                            // The thumb depends on the type of the scrubber's disabled asset: a
                            // gradient, a bitmap or a solid color. Any other type leaves the
                            // factory's thumb as it was.
                            aView = factory.getVolumeSeekBar();
                            ((SeekBar)aView).setSplitTrack(false);

                            RectShape thumbShape = new RectShape();
                            // Used only as the lower layer of the gradient branch's LayerDrawable.
                            ShapeDrawable background = new ShapeDrawable(thumbShape);

                            if(((WidgetScrubbable)widget).getScrubber().getDisabledAsset() instanceof  AssetGradient) {

                                // There are at least two color slots, one per color. A one-color
                                // list repeats its color in the second slot.
                                int[] colors = new int[Math.max(2, ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size())];
                                if (((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size() == 1) {
                                    colors[1] = ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().get(0);
                                }

                                // Copies the colors in order, so a three-color list fills slots 0
                                // to 2 with no padding. An empty list leaves both slots at 0,
                                // which is fully transparent in ARGB.
                                for(int k = 0;k < ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size();k++) {
                                    colors[k] = ((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().get(k);
                                }

                                // TOP_BOTTOM sets the direction, and the asset's gradient type
                                // then sets how the colors are spread.
                                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                                drawable.setGradientType(((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getGradientType());
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                // Scrubber width and height are strings parsed as ints, converted
                                // by Utils.convertSizeToDeviceDependent, and set as the thumb's
                                // intrinsic size. A non-numeric value ends the loop.
                                drawable.setSize(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()), context),
                                        Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()), context));
                                if (((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii() != null) {
                                    // Every radius is converted, but only the first is applied, as
                                    // one radius for all four corners. A non-null empty list
                                    // throws at index 0 and ends the loop.
                                    float[] cornerRadii = new float[((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().size()];
                                    for (int j = 0; j < ((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().size(); j++) {
                                        cornerRadii[j] =  Utils.convertSizeToDeviceDependent(((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().get(j), context);
                                    }
                                    drawable.setCornerRadius(cornerRadii[0]);
                                }
                                Drawable[] drawables = new Drawable[2];
                                drawables[0] = background;
                                drawables[1] = drawable;
                                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                                StateListDrawable states = new StateListDrawable();
                                states.addState(new int[]{android.R.attr.state_enabled}, layerDrawable);
                                states.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
                                states.addState(new int[]{-android.R.attr.state_enabled}, layerDrawable);
                                ((SeekBar)aView).setThumb(drawable);
                                ((SeekBar)aView).setThumbOffset(0);

                            } else if(((VolumeBarWidget)widget).getScrubber().getDisabledAsset() instanceof AssetBitmapFile) {
                                // The bitmap thumb is requested later through the handler with a
                                // listener bound to the seek bar. This branch casts to
                                // VolumeBarWidget, so the widget must be one.
                                final WidgetImageListener volumeBarTarget = new WidgetImageListener(context);
                                volumeBarTarget.bind(aView, widget);
                                if (((VolumeBarWidget) widget).getScrubber().getDisabledAsset() != null) {
                                    if (((VolumeBarWidget) widget).getScrubber().getDisabledAsset() instanceof AssetBitmapFile) {
                                        String imageUrl = ((AssetBitmapFile) ((VolumeBarWidget) widget).getScrubber().getDisabledAsset()).getUrl();
                                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                            imageUrl = baseUrl.concat(imageUrl);
                                        }
                                        handler.post(new ImageRequestTask(imageUrl, volumeBarTarget));
                                    }
                                }
                            } else if(((WidgetScrubbable)widget).getScrubber().getDisabledAsset() instanceof AssetColor){
                                ShapeDrawable thumb;
                                // Any positive corner radius switches the thumb to an oval, and
                                // the radius value itself is not used: 1 and 20 give the same
                                // oval.
                                if(((AssetColor)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadius() > 0){
                                    OvalShape circle = new OvalShape();
                                    thumb = new ShapeDrawable(circle);
                                }else{
                                    RectShape rectShape = new RectShape();
                                    thumb = new ShapeDrawable(rectShape);
                                }
                                thumb.getPaint().setColor(((AssetColor)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColor());
                                // Width and height are parsed again each time they are used. A
                                // zero or negative value leaves that intrinsic dimension unset,
                                // and a non-numeric one throws.
                                if (Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()) > 0) {
                                    thumb.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()), context));
                                }
                                if (Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()) > 0) {
                                    thumb.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()), context));
                                }
                                ((SeekBar)aView).setThumb(thumb);
                                ((SeekBar)aView).setThumbOffset(0);

                            }
                            break;
                        case SCRUB_BAR:
                            // Same thumb logic as VOLUME_BAR, applied to the factory's progress
                            // seek bar.
                            aView = factory.getProgressSeekBar();
                            ((SeekBar)aView).setSplitTrack(false);

                            RectShape scrubBarThumb = new RectShape();
                            ShapeDrawable scrubBarBackground = new ShapeDrawable(scrubBarThumb);

                            // Same gradient thumb as the volume bar, with the same two-slot
                            // minimum and first-radius rule.
                            if(((WidgetScrubbable)widget).getScrubber().getDisabledAsset() instanceof AssetGradient) {

                                int[] colors = new int[Math.max(2, ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size())];
                                if (((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size() == 1) {
                                    colors[1] = ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().get(0);
                                }

                                for(int k = 0;k < ((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().size();k++) {
                                    colors[k] = ((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColors().get(k);
                                }

                                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                                drawable.setGradientType(((AssetGradient)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getGradientType());
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setSize(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()), context),
                                        Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()), context));
                                if (((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii() != null) {
                                    float[] cornerRadii = new float[((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().size()];
                                    for (int j = 0; j < ((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().size(); j++) {
                                        cornerRadii[j] =  Utils.convertSizeToDeviceDependent(((AssetGradient) ((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadii().get(j), context);
                                    }
                                    drawable.setCornerRadius(cornerRadii[0]);
                                }
                                Drawable[] drawables = new Drawable[2];
                                drawables[0] = scrubBarBackground;
                                drawables[1] = drawable;
                                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                                StateListDrawable states = new StateListDrawable();
                                states.addState(new int[]{android.R.attr.state_enabled}, layerDrawable);
                                states.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
                                states.addState(new int[]{-android.R.attr.state_enabled}, layerDrawable);
                                ((SeekBar)aView).setThumb(drawable);
                                ((SeekBar)aView).setThumbOffset(0);

                            } else if(((WidgetScrubbable)widget).getScrubber().getDisabledAsset() instanceof AssetBitmapFile) {
                                // This branch casts to WidgetScrubBar instead of VolumeBarWidget,
                                // so the widget must be one.
                                final WidgetImageListener scrubBarTarget = new WidgetImageListener(context);
                                scrubBarTarget.bind(aView, widget);
                                if (((WidgetScrubBar) widget).getScrubber().getDisabledAsset() != null) {
                                    if (((WidgetScrubBar) widget).getScrubber().getDisabledAsset() instanceof AssetBitmapFile) {
                                        String imageUrl = ((AssetBitmapFile) ((WidgetScrubBar) widget).getScrubber().getDisabledAsset()).getUrl();
                                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                            imageUrl = baseUrl.concat(imageUrl);
                                        }
                                        handler.post(new ImageRequestTask(imageUrl, scrubBarTarget));
                                    }
                                }
                            } else if(((WidgetScrubbable)widget).getScrubber().getDisabledAsset() instanceof AssetColor){
                                ShapeDrawable thumb;
                                // As for the volume bar, a positive radius only selects the oval
                                // shape.
                                if(((AssetColor)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getCornerRadius() > 0){
                                    OvalShape circle = new OvalShape();
                                    thumb = new ShapeDrawable(circle);
                                }else{
                                    RectShape rectShape = new RectShape();
                                    thumb = new ShapeDrawable(rectShape);
                                }
                                thumb.getPaint().setColor(((AssetColor)((WidgetScrubbable)widget).getScrubber().getDisabledAsset()).getColor());
                                // Zero or negative sizes are skipped here too, leaving that
                                // intrinsic dimension unset.
                                if (Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()) > 0) {
                                    thumb.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getWidth()), context));
                                }
                                if (Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()) > 0) {
                                    thumb.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable)widget).getScrubber().getHeight()), context));
                                }
                                ((SeekBar)aView).setThumb(thumb);
                                ((SeekBar)aView).setThumbOffset(0);

                            }
                            break;

                        case SUBTITLE_BUTTON:
                            aView = factory.getSubtitleButton();
                            // The separate subtitle and soundtrack buttons pass false here, and
                            // the combined button passes true.
                            factory.setCombinedSoundtrackSubtitle(false);
                            if (((SubtitleButtonWidget) widget).getPlayer() != null) {
                                Log.v(TAG, "Subtitle: " + ((SubtitleButtonWidget) widget).getPlayer());
                                // The player's values become the subtitle choices. With a null
                                // player, no list is passed to the factory.
                                factory.setSubtitleList(((SubtitleButtonWidget) widget).getPlayer().getValues());
                            }
                            // A null or empty title is not passed to the factory.
                            if (((SubtitleButtonWidget) widget).getTitle() != null && !((SubtitleButtonWidget) widget).getTitle().isEmpty()) {
                                Log.v(TAG, "Subtitle title: " + ((SubtitleButtonWidget) widget).getTitle());
                                factory.setSubtitleListTitle(((SubtitleButtonWidget) widget).getTitle());

                            }
                            // Unlike the title, an empty off label is still passed; only null is
                            // skipped.
                            if (((SubtitleButtonWidget) widget).getOffLabel() != null) {
                                Log.v(TAG, "Subtitle offLabel: " + ((SubtitleButtonWidget) widget).getOffLabel());
                                factory.setSubtitleOffLabel(((SubtitleButtonWidget) widget).getOffLabel());

                            }

                            ((SubtitleButtonWidget) widget).setImageDrawable((ImageButton) aView);
                            break;
                        case SOUNDTRACK_BUTTON:
                            aView = factory.getSoundtrackButton();
                            // Same flag as the subtitle button. The soundtrack list and its title
                            // follow the same null and empty rules as the subtitle list and title.
                            factory.setCombinedSoundtrackSubtitle(false);
                            if (((SoundtrackButton) widget).getPlayer() != null) {
                                Log.v(TAG, "Soundtrack: " + ((SoundtrackButton) widget).getPlayer());
                                factory.setSoundtrackList(((SoundtrackButton) widget).getPlayer().getValues());
                            }
                            // The language title is passed only when it is non-null and not empty.
                            if (((SoundtrackButton) widget).getLanguageTitle() != null && !((SoundtrackButton) widget).getLanguageTitle().isEmpty()) {
                                Log.v(TAG, "Soundtrack title: " + ((SoundtrackButton) widget).getLanguageTitle());
                                factory.setSoundtrackListTitle(((SoundtrackButton) widget).getLanguageTitle());

                            }

                            ((SoundtrackButton) widget).setImageDrawable((ImageButton) aView);
                            break;

                        case SOUNDTRACK_SUBTITLE_BUTTON:
                            aView = factory.getSoundtrackSubtitleButton();
                            // The combined button sets the flag to true.
                            factory.setCombinedSoundtrackSubtitle(true);
                            if (((SoundtrackSubtitleButton) widget).getPlayer() != null) {
                                Log.v(TAG, "Soundtrack Subtitle: " + ((SoundtrackSubtitleButton) widget).getPlayer());
                                // Both the soundtrack and the subtitle lists receive the same
                                // player values.
                                factory.setSoundtrackList(((SoundtrackSubtitleButton) widget).getPlayer().getValues());
                                factory.setSubtitleList(((SoundtrackSubtitleButton) widget).getPlayer().getValues());
                            }
                            // The id acts as the combined title and gates the other three texts.
                            // handle action becomes the soundtrack title, download action the
                            // subtitle title, and remove action the off label. With a null or
                            // empty id, none of the four is set.
                            if (((SoundtrackSubtitleButton) widget).getId() != null && !((SoundtrackSubtitleButton) widget).getId().isEmpty()) {
                                Log.v(TAG, "Soundtrack title: " + ((SoundtrackSubtitleButton) widget).getId());
                                factory.setSoundtrackSubtitleListTitle(((SoundtrackSubtitleButton) widget).getId());
                                factory.setSoundtrackListTitle(((SoundtrackSubtitleButton) widget).getHandleAction());
                                factory.setSubtitleListTitle(((SoundtrackSubtitleButton) widget).getDownloadAction());
                                factory.setSubtitleOffLabel(((SoundtrackSubtitleButton) widget).getRemoveAction());

                            }

                            ((SoundtrackSubtitleButton) widget).setImageDrawable((ImageButton) aView);
                            break;

                        case LABEL:
                            // Unlike the timed labels, this TextView is created here and its text
                            // comes from the widget.
                            aView = new TextView(context);
                            ((TextView)aView).setGravity(((WidgetFont)widget).getGravity());
                            ((TextView)aView).setText(((WidgetLabel)widget).getText());
                            // The font size is reduced by 2 before use, so an asset size of 14
                            // gives setTextSize(12) in scaled pixels, TextView's default unit. The
                            // typeface is then set to normal serif.
                            if (((WidgetLabel) widget).getFontAsset() != null) {
                                if (((WidgetLabel) widget).getFontAsset() != null) {
                                    ((TextView) aView).setTextColor(((WidgetLabel) widget).getFontAsset().getColor());
                                    ((TextView) aView).setTextSize(((WidgetLabel) widget).getFontAsset().getTextSize() - 2);
                                    ((TextView) aView).setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
                                }
                            }

                            break;
                        case BORDER:
                            aView = new TextView(context);
                            // A border is a TextView used only for its background. Without an
                            // AssetBitmapFile, nothing is drawn here beyond the shared background
                            // handling after the switch.
                            if(widget.getBackgroundAsset() instanceof  AssetBitmapFile) {
                                // The listener is bound to the border view before the background
                                // request is posted.
                                final WidgetImageListener borderTarget = new WidgetImageListener(context);
                                borderTarget.bind(aView, widget);
                                if (widget.getBackgroundAsset() != null) {
                                    if (widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                        String imageUrl = ((AssetBitmapFile) widget.getBackgroundAsset()).getUrl();
                                        if(!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                            imageUrl = baseUrl.concat(imageUrl);
                                        }
                                        handler.post(new ImageRequestTask(imageUrl, borderTarget));
                                    }
                                }
                            }
                            break;
                        case WIDGET:
                            // A widget with children becomes a RelativeLayout holding a
                            // recursively rendered root. One without children becomes a plain View
                            // styled by its background.
                            if(widget.getWidgets().size() > 0) {
                                aView = new RelativeLayout(context);
                                ((RelativeLayout) aView).addView(SkinRenderer.render(skinTag, widget, avod, context, factory, callbacks, imageLoader, appBaseUrl));
                            } else if(widget.getWidgets().size() == 0) {
                                aView = new View(context);
                                if (widget.getBackgroundAsset() != null) {
                                    if (widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                        // Set GONE before the request is posted, and this method
                                        // does not set it visible again.
                                        aView.setVisibility(View.GONE);
                                        final WidgetImageListener imageTarget = new WidgetImageListener(context);
                                        imageTarget.bind(aView, widget);
                                        if (widget.getBackgroundAsset() != null) {
                                            if (widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                                String imageUrl = ((AssetBitmapFile) widget.getBackgroundAsset()).getUrl();
                                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                                    imageUrl = baseUrl.concat(imageUrl);
                                                }
                                                handler.post(new ImageRequestTask(imageUrl, imageTarget));
                                            }
                                        }
                                    } else if (widget.getBackgroundAsset() instanceof AssetColor) {
                                        // This color is applied first, and the shared background
                                        // step after the switch then replaces it.
                                        int color = ((AssetColor) widget.getBackgroundAsset()).getColor();
                                        aView.setBackground(new ColorDrawable(color));
                                    }
                                }
                                // Only leaf widgets pass an autohide delay to the factory. The
                                // string is parsed as an int, so "3000" passes 3000 and a
                                // non-numeric value ends the loop.
                                if(widget.getWidgetAutohideDelay() != null) {
                                    factory.setWidgetAutohideDelay(Integer.parseInt(widget
                                            .getWidgetAutohideDelay()));
                                }
                            }
                            break;
                    }

                    //Set x, y position and size of the widget
                    if (aView != null) {
                        // A negative size means fill the parent, and zero or more is converted to
                        // device units. Both values are overwritten by the width and height rules
                        // below, so only those rules decide the final size.
                        int width = widget.getWidth() >= 0 ? Utils.convertSizeToDeviceDependent(widget.getWidth(), context): RelativeLayout.LayoutParams.MATCH_PARENT;
                        int height = widget.getHeight() >= 0 ? Utils.convertSizeToDeviceDependent(widget.getHeight(), context): RelativeLayout.LayoutParams.MATCH_PARENT;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

                        Log.i(TAG,"Widget:"+widget.getType()+" Before Setting layout height: "+widget.getHeight()+", width: "+widget.getWidth()+
                                ", Top: "+widget.getTop()+", Left: "+widget.getLeft()+", Right: "+widget.getRight()+", Bottom: "+widget.getBottom()+
                                ", percent width"+widget.getPercentWidth()+", percent height: "+widget.getPercentHeight()+", paddingTop"+widget.getPaddingTop()+
                                ", paddingLeft: "+widget.getPaddingLeft()+", paddingRight: "+widget.getPaddingRight()+", paddingBottom: "+widget.getPaddingBottom()+", Background Asset: "+widget.getBackgroundAsset() +" , accessibilityLabel "+widget.getAccessibilityLabel()+
                                " horizontal alignment "+widget.getHorAlignment()+ " Vertical alignment "+widget.getVerticalAlignment());

                        // Only positive margins are converted. Zero or negative values become 0,
                        // so a left of -5 gives a left margin of 0.
                        layoutParams.setMargins(widget.getLeft() > 0 ? Utils.convertSizeToDeviceDependent(widget.getLeft(),context) : 0, widget.getTop() > 0 ? Utils.convertSizeToDeviceDependent(widget.getTop(),context) : 0,
                                widget.getRight() > 0 ? Utils.convertSizeToDeviceDependent(widget.getRight(),context) : 0, widget.getBottom() > 0 ? Utils.convertSizeToDeviceDependent(widget.getBottom(),context) : 0);

                        // Padding follows the same rule: only positive values are converted, and
                        // the rest become 0.
                        aView.setPadding(widget.getPaddingLeft() > 0 ? Utils.convertSizeToDeviceDependent(widget.getPaddingLeft(), context) : 0, widget.getPaddingTop() > 0 ? Utils.convertSizeToDeviceDependent(widget.getPaddingTop(), context) : 0,
                                widget.getPaddingRight() > 0 ? Utils.convertSizeToDeviceDependent(widget.getPaddingRight(), context) : 0, widget.getPaddingBottom() > 0 ? Utils.convertSizeToDeviceDependent(widget.getPaddingBottom(), context) : 0);

                        // The accessibility label becomes the content description; a null label
                        // leaves no description.
                        aView.setContentDescription(widget.getAccessibilityLabel());

                        // With no recognized horizontal alignment, no rule is added and the view
                        // stays at the left edge, which is RelativeLayout's default.
                        if(widget.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.LEFT) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else if(widget.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.RIGHT) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        } else if(widget.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.CENTRE) {
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }

                        // Unlike the horizontal case, any value other than TOP or BOTTOM, null
                        // included, centers the view vertically.
                        if(widget.getVerticalAlignment() == Widget.VERTICAL_ALIGNMENT.TOP) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else if(widget.getVerticalAlignment() == Widget.VERTICAL_ALIGNMENT.BOTTOM) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        } else {
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }

                        // Width priority: a positive percent width fills the parent without
                        // applying the percentage, then a positive fixed width, then positive left
                        // and right margins together, and otherwise wrap content. For example,
                        // width 0 with left 10 and right 10 gives MATCH_PARENT inside those
                        // margins.
                        if (widget.getPercentWidth() > 0) {
                            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        } else if(widget.getWidth() > 0) {
                            layoutParams.width = Utils.convertSizeToDeviceDependent(widget.getWidth(), context);
                        } else if(widget.getLeft() > 0 && widget.getRight() > 0) {
                            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        } else {
                            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        }

                        // Height follows the same order using percent height, height, and then top
                        // and bottom margins together.
                        if (widget.getPercentHeight() > 0) {
                            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        } else if(widget.getHeight() > 0) {
                            layoutParams.height = Utils.convertSizeToDeviceDependent(widget.getHeight(), context);
                        } else if(widget.getTop() > 0 && widget.getBottom() > 0) {
                            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        } else {
                            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        }

                        // The shared background runs after the type-specific setup and replaces
                        // any background set in the switch. An empty WIDGET with a AssetColor
                        // therefore ends with the ShapeDrawable built here. An image background
                        // gets its own target and request here as well.
                        if (widget.getBackgroundAsset() != null) {
                            if (widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                // The listener is bound to this view, so the loaded image goes to
                                // the same view that any type-specific request targeted.
                                final WidgetImageListener imageTarget = new WidgetImageListener(context);
                                imageTarget.bind(aView, widget);
                                if (widget.getBackgroundAsset() != null) {
                                    if (widget.getBackgroundAsset() instanceof AssetBitmapFile) {
                                        String imageUrl = ((AssetBitmapFile) widget.getBackgroundAsset()).getUrl();
                                        if(!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                            imageUrl = baseUrl.concat(imageUrl);
                                        }
                                        handler.post(new ImageRequestTask(imageUrl, imageTarget));
                                    }
                                }
                            } else if (widget.getBackgroundAsset() instanceof AssetColor) {
                                RectShape thumbShape = new RectShape();
                                ShapeDrawable drawable = new ShapeDrawable(thumbShape);

                                drawable.getPaint().setColor(((AssetColor) widget.getBackgroundAsset()).getColor());
                                // A positive radius rounds the rectangle's corners through a
                                // CornerPathEffect, converted to device units first.
                                if (((AssetColor) widget.getBackgroundAsset()).getCornerRadius() > 0) {
                                    drawable.getPaint().setPathEffect(new CornerPathEffect(Utils.convertSizeToDeviceDependent(((AssetColor) widget.getBackgroundAsset()).getCornerRadius(), context)));
                                }
                                // Only positive asset sizes become intrinsic sizes, so a zero
                                // width leaves the intrinsic width unset.
                                if (((AssetColor) widget.getBackgroundAsset()).getWidth() > 0) {
                                    drawable.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(((AssetColor) widget.getBackgroundAsset()).getWidth(), context));
                                }
                                if (((AssetColor) widget.getBackgroundAsset()).getHeight() > 0) {
                                    drawable.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(((AssetColor) widget.getBackgroundAsset()).getHeight(), context));
                                }
                                // These are converted even when the asset width or height is 0 or
                                // negative.
                                int bitmapWidth = Utils.convertSizeToDeviceDependent(((AssetColor) widget.getBackgroundAsset()).getWidth(), context);
                                int bitmapHeight = Utils.convertSizeToDeviceDependent(((AssetColor) widget.getBackgroundAsset()).getHeight(), context);
                                // addView below passes layoutParams explicitly, and those replace
                                // the params set here.
                                aView.setLayoutParams(new ViewGroup.LayoutParams(bitmapWidth, bitmapHeight));
                                aView.setBackground(drawable);
                            } else if (widget.getBackgroundAsset() instanceof AssetGradient) {
                                // Same color slots as the thumb gradients: at least two, with a
                                // single color repeated.
                                int[] colors = new int[Math.max(2, ((AssetGradient)widget.getBackgroundAsset()).getColors().size())];
                                if (((AssetGradient)widget.getBackgroundAsset()).getColors().size() == 1) {
                                    colors[1] = ((AssetGradient)widget.getBackgroundAsset()).getColors().get(0);
                                }
                                Log.e(TAG," widget: "+widget.getType()+", background asset: "+ ((AssetGradient)widget.getBackgroundAsset()).getColors().size());
                                for(int k = 0;k < ((AssetGradient)widget.getBackgroundAsset()).getColors().size();k++) {
                                    Log.e(TAG," widget: " +widget.getType()+",k: "+ k);
                                    colors[k] = ((AssetGradient) widget.getBackgroundAsset()).getColors().get(k);
                                }

                                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                                drawable.setGradientType(((AssetGradient)widget.getBackgroundAsset()).getGradientType());
                                // Here the first radius is applied as given, without
                                // convertSizeToDeviceDependent, unlike the thumb gradients.
                                if (((AssetGradient) widget.getBackgroundAsset()).getCornerRadii() != null) {
                                    float[] cornerRadii = new float[((AssetGradient) widget.getBackgroundAsset()).getCornerRadii().size()];
                                    for (int j = 0; j < ((AssetGradient) widget.getBackgroundAsset()).getCornerRadii().size(); j++) {
                                        cornerRadii[j] = ((AssetGradient) widget.getBackgroundAsset()).getCornerRadii().get(j);
                                    }
                                    drawable.setCornerRadius(cornerRadii[0]);
                                }
                                aView.setBackground(drawable);
                            }

                            // This step sits inside the non-null background check, so a bar whose
                            // widget has no background asset never gets a custom progress
                            // drawable.
                            if(widget.getType() == Widget.WIDGET_TYPE.VOLUME_BAR || widget.getType() == Widget.WIDGET_TYPE.SCRUB_BAR) {

                                // Both start as null. A track or progress asset of an unhandled
                                // type leaves its drawable null, and the seek bar then keeps its
                                // existing progress drawable.
                                Drawable progressDrawable = null;
                                Drawable backgroundDrawable = null;

                                // For a AssetColor track, the fill color is used and the corner
                                // radius goes into CornerPathEffect without conversion. The
                                // trackHeight string must parse as an integer.
                                if(((WidgetScrubbable) widget).getTrackAsset() instanceof AssetColor) {
                                    RectShape thumbShape = new RectShape();
                                    // The track is a rectangle filled with the asset's fill color.
                                    // The track height string is parsed and converted for its
                                    // intrinsic height.
                                    backgroundDrawable = new ShapeDrawable(thumbShape);

                                    ((ShapeDrawable)backgroundDrawable).getPaint().setColor(((AssetColor) ((WidgetScrubbable) widget).getTrackAsset()).getFillColor());
                                    ((ShapeDrawable)backgroundDrawable).getPaint().setPathEffect(new CornerPathEffect(((AssetColor) ((WidgetScrubbable) widget).getTrackAsset()).getCornerRadius()));

                                    ((ShapeDrawable)backgroundDrawable).setIntrinsicHeight(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable) widget).getTrackHeight()), context));

                                } else if(((WidgetScrubbable)widget).getTrackAsset() instanceof AssetGradient) {
                                    // The gradient track becomes a two-layer drawable: the
                                    // gradient underneath, with a transparent shape drawn over it
                                    // that gives the track its height.
                                    RectShape thumbShape = new RectShape();
                                    backgroundDrawable = new ShapeDrawable(thumbShape);
                                    ((ShapeDrawable)backgroundDrawable).getPaint().setColor(Color.TRANSPARENT);
                                    ((ShapeDrawable)backgroundDrawable).setIntrinsicHeight(Utils.convertSizeToDeviceDependent(Integer.parseInt(((WidgetScrubbable) widget).getTrackHeight()), context));
                                    // Same two-slot color rule as the other gradients.
                                    int[] colors = new int[Math.max(2, ((AssetGradient)((WidgetScrubbable)widget).getTrackAsset()).getColors().size())];
                                    if (((AssetGradient)((WidgetScrubbable)widget).getTrackAsset()).getColors().size() == 1) {
                                        colors[1] = ((AssetGradient)((WidgetScrubbable)widget).getTrackAsset()).getColors().get(0);
                                    }
                                    for(int j = 0;j < ((AssetGradient)((WidgetScrubbable)widget).getTrackAsset()).getColors().size();j++) {
                                        colors[j] = ((AssetGradient) ((WidgetScrubbable)widget).getTrackAsset()).getColors().get(j);
                                    }

                                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                                    drawable.setShape(GradientDrawable.RECTANGLE);
                                    drawable.setGradientType(((AssetGradient)((WidgetScrubbable)widget).getTrackAsset()).getGradientType());
                                    if (((AssetGradient) ((WidgetScrubbable)widget).getTrackAsset()).getCornerRadii() != null) {
                                        float[] cornerRadii = new float[((AssetGradient) ((WidgetScrubbable)widget).getTrackAsset()).getCornerRadii().size()];
                                        for (int j = 0; j < ((AssetGradient) ((WidgetScrubbable)widget).getTrackAsset()).getCornerRadii().size(); j++) {
                                            cornerRadii[j] = ((AssetGradient) ((WidgetScrubbable)widget).getTrackAsset()).getCornerRadii().get(j);
                                        }
                                        // The first radius is cast back to int before conversion,
                                        // which drops any fraction.
                                        drawable.setCornerRadius(Utils.convertSizeToDeviceDependent((int)cornerRadii[0], context));
                                    }
                                    // A LayerDrawable reports the largest intrinsic height among
                                    // its layers. The gradient has no size set, so the height
                                    // reported is the transparent layer's.
                                    Drawable[] backgroundDrawables = new Drawable[2];
                                    backgroundDrawables[0] = drawable;
                                    backgroundDrawables[1] = backgroundDrawable;
                                    backgroundDrawable = new LayerDrawable(backgroundDrawables);
                                }

                                // Only a AssetColor progress asset is handled. Any other type
                                // leaves progressDrawable null, which skips the custom progress
                                // drawable above.
                                if(((WidgetScrubbable)widget).getProgressAsset() instanceof AssetColor) {
                                    RectShape thumbShape = new RectShape();
                                    // Fill color with a converted corner radius. No intrinsic size
                                    // is set, so the fill takes whatever bounds it is given.
                                    progressDrawable = new ShapeDrawable(thumbShape);
                                    ((ShapeDrawable)progressDrawable).getPaint().setColor(((AssetColor) ((WidgetScrubbable) widget).getProgressAsset()).getFillColor());
                                    ((ShapeDrawable)progressDrawable).getPaint().setPathEffect(new CornerPathEffect(Utils.convertSizeToDeviceDependent(((AssetColor) ((WidgetScrubbable) widget).getProgressAsset()).getCornerRadius(), context)));
                                }
                                if ((progressDrawable != null) && (backgroundDrawable != null)) {
                                    // Anchored left and clipped horizontally, so at level 5000 of
                                    // 10000 the left half of the fill shows.
                                    ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

                                    // The inset of the track background depends on the screen density
                                    DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(SkinRenderer.context);
                                    int insertValue;
                                    // Densities below xhdpi get 10 and xhdpi and above get 20, so
                                    // 480 dpi gives 20. A density below DENSITY_LOW reaches the
                                    // default branch and gets 1.
                                    if (metrics.densityDpi >= DisplayMetrics.DENSITY_LOW && metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
                                        Log.v(TAG, "LOW - MEDIUM");
                                        insertValue = 10;
                                    } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM && metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
                                        Log.v(TAG, "MEDIUM - HIGH");
                                        insertValue = 10 ;
                                    } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                                        Log.v(TAG, "HIGH - XHDPI");
                                        insertValue = 10;
                                    } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
                                        Log.v(TAG, "XHDPI - XXHDPI");
                                        insertValue = 20;
                                    } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
                                        Log.v(TAG, "XXHDPI - XXXHDPI");
                                        insertValue = 20;
                                    } else if (metrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
                                        Log.v(TAG, "default");
                                        insertValue = 1;
                                    } else {
                                        Log.v(TAG, "XXXHDPI and more");
                                        insertValue = 20;
                                    }

                                    // The inset value is passed through Utils.convertPixelsToDp
                                    // before use.
                                    int convertedValue = Utils.convertPixelsToDp(insertValue, context);
                                    Drawable[] layers = new Drawable[2];
                                    // The track is inset on all four sides by convertedValue. The
                                    // clip layer is not inset, so the progress fill covers the
                                    // full bounds while the track sits inside them.
                                    layers[0] = new InsetDrawable(backgroundDrawable, convertedValue);
                                    layers[1] = clipDrawable;
                                    // Track below, clipped progress on top.
                                    LayerDrawable mDrawable = new LayerDrawable(layers);
                                    ((SeekBar) aView).setProgressDrawable(mDrawable);
                                }
                            }
                        }
                        // Reached for every built view, with or without a background asset.
                        Log.v(TAG, "Adding to parent... " + widget.getType() + ", with children.." + mRootView.getChildCount());
                        // Views from the factory may already be attached elsewhere. addView throws
                        // IllegalStateException for a child that still has a parent, so the view
                        // is detached first.
                        if (aView.getParent() != null) {
                            ((ViewGroup) aView.getParent()).removeView(aView);
                        }
                        mRootView.addView(aView, layoutParams);
                        // Focus is requested for each added view in turn, so a later successful
                        // request takes focus from an earlier one.
                        aView.requestFocus();
                    } else {
                        // Reached for widget types without a case in the switch.
                        Log.w(TAG, "View to add was null, an error has occured");
                    }
                }
                Log.v(TAG, "Rendering returning view... " + mRootView +", with children.."+mRootView.getChildCount());
                // Elapsed time covers the whole build, nested render calls included.
                Log.i(TAG,"Rendering view time... "+(System.currentTimeMillis() - viewRenderTimeStart));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while rendering. "+e.getMessage());
        }

        // Callers always get a non-null layout, which may have fewer children when an exception
        // cut the loop short.
        return mRootView;

    }

    /**
     * Returns the loader stored by the most recent render, or null before any render has run.
     * ImageRequestTask calls this when it runs, not when it is created.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
