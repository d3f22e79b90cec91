/*
 * Turns a tree of Widget descriptions into an Android ConstraintLayout of views for a media player
 * skin. render walks the children of one widget. For each child it either takes an existing
 * control from the NativeSkinView, registering formats, track lists, timeouts and overlay views
 * with it, or creates a plain view, and it builds nested containers by calling render again and
 * adding the returned layout. Each resulting view then gets an id, a background from its asset,
 * sizes, margins, padding and ConstraintSet constraints to the parent. The context, loader and
 * base URL are kept in static fields that every call overwrites, and URL-based images are fetched
 * later on a main-thread Handler through getImageLoader.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Has no instance state; all work goes through the static render and the static fields it fills.
 */
class WidgetRenderer {

    /**
     * Log tag used for every message written by render.
     */
    private static final String TAG = "generateAudioSessionIdV21";
    /**
     * Second monitor taken inside the synchronized static render, so a caller holds both the class
     * monitor and this object. Both are reentrant, which lets render call itself for nested
     * containers while holding them.
     */
    private static volatile Object lock = new Object();
    /**
     * Stored as the application context rather than the caller's, on every render; the Base64
     * border branch takes its Resources from it.
     */
    private static Context appContext;
    /**
     * Created on the first render only and bound to the main looper; image requests are posted to
     * it, so they run on the main thread after the post rather than inside the loop.
     */
    private static Handler handler;
    /**
     * Overwritten by each render call, including nested ones with the same value. Posted image
     * requests read it through getImageLoader when they run, so they use whichever loader the
     * latest render stored.
     */
    private static ImageLoader imageLoader;
    /**
     * Prefix joined to relative image URLs; it is also overwritten on each render.
     */
    private static String baseUrl;

    public WidgetRenderer() {}

    /**
     * Builds a layout holding the views of the child widgets of the given widget,
     * recursing into container widgets.
     */
    @RequiresApi
    public static synchronized ViewGroup render(final String applicationType, Widget skinData, final Context context
                                                 , NativeSkinView controls, ImageLoader imageLoader, String baseUrl) {
        // This is the root returned to the caller, even when rendering fails partway. It fills its
        // parent and takes one child per rendered widget.
        ConstraintLayout mainLayout = new ConstraintLayout(context);
        mainLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any exception thrown for one child ends the loop at this level; the catch logs it and
        // keeps the children added so far. A failure inside a nested render is caught there, so
        // the outer level carries on with the partial nested layout.
        try {
            synchronized (lock) {
                Log.v(TAG, "Rendering skin.." + skinData);
                // Start time for the elapsed-time log written after each child.
                long time = System.currentTimeMillis();
                appContext = context.getApplicationContext();
                WidgetRenderer.imageLoader = imageLoader;
                WidgetRenderer.baseUrl = baseUrl;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                Log.e(TAG, " widget: " + skinData + ", size: " + skinData.getWidgets().size());
                // Children are handled in list order, and the order matters. Later children are
                // drawn over earlier ones, and where two widgets write the same setting on
                // controls (overlay timeout, combined-track flag, track lists), the later one
                // wins.
                for (int i = 0; i < skinData.getWidgets().size(); i++) {
                    View view = null;
                    Widget w = skinData.getWidgets().get(i);
                    // Stored on every child before its view properties are applied.
                    w.urlPrefix = baseUrl;
                    Log.v(TAG, "Rendering skin invoked.." + w.getId() + ", " + w.getWidgets().size());
                    // Each branch leaves view either null, so the child is skipped, or set to the
                    // view to place. Most branches take an existing control from controls and pass
                    // it through setViewProperties, and its return value is what gets placed.
                    switch (w.getType()) {
                        case PAUSE_BUTTON:
                            View pauseView = controls.getFormatButton();
                            view = w.setViewProperties(pauseView);
                            break;
                        case SKIP_ADVERTISEMENT_BUTTON:
                            // The shared controls container is reused as this widget's view. It
                            // must be a ConstraintLayout or the cast throws, and the widget's own
                            // children are rendered into a nested layout added inside it.
                            ConstraintLayout skipAdvetismentLayout = (ConstraintLayout) controls.getControlsContainer();
                            view = w.setViewProperties(skipAdvetismentLayout);
                            if (w.getWidgets().size() > 0) {
                                ((ConstraintLayout) view).addView(render(applicationType, w, context, controls, imageLoader, baseUrl));
                            }
                            break;
                        case PREVIOUS_BUTTON:
                            View preButton = controls.getPrevTrackButton();
                            view = w.setViewProperties(preButton);
                            break;
                        case NEXT_BUTTON:
                            View nextButton = controls.getNextTrackButton();
                            view = w.setViewProperties(nextButton);
                            break;
                        case FULLSCREEN_ENTER_BUTTON:
                            View enterFullscreenBtn = controls.getFullScreenButton();
                            view = w.setViewProperties(enterFullscreenBtn);
                            break;
                        case FULLSCREEN_EXIT_BUTTON:
                            View exitFullscreenBtn = controls.getExitFullScreenButton();
                            view = w.setViewProperties(exitFullscreenBtn);
                            break;
                        case SCRUB_BAR:
                            View scrubBar = controls.getSeekBar();
                            view = w.setViewProperties(scrubBar);
                            break;
                        case VOLUME_BAR:
                            View vol = controls.getVolumeBar();
                            view = w.setViewProperties(vol);
                            break;
                        case STOP_BUTTON:
                            View stopButton = controls.getPlayPauseButton();
                            view = w.setViewProperties(stopButton);
                            view.setBackgroundColor(Color.GREEN);
                            break;
                        case WIDGET:
                            // A widget with children becomes a new layout wrapping the nested
                            // render's result. setViewProperties is not applied to it, so only the
                            // common steps after the switch shape it.
                            if (w.getWidgets().size() > 0) {
                                ConstraintLayout idLayout = new ConstraintLayout(context);
                                View child = render(applicationType, w, context, controls
                                        , imageLoader, baseUrl);
                                idLayout.addView(child);
                                view = idLayout;
                            } else if (w.getWidgets().size() == 0) {
                                View baseView = new View(context);
                                view = w.setViewProperties(baseView);
                                // Only a childless widget can set the widget autohide delay. An
                                // empty or non-numeric value makes parseInt throw
                                // NumberFormatException, which ends this level's loop.
                                if (w.getWidgetAutohideDelay() != null) {
                                    controls.setWidgetAutohideDelay(Integer.parseInt(w.getWidgetAutohideDelay()));
                                }
                            }
                            break;
                        case CLOSED_CAPTION_BUTTON:
                            View captionsBtn = controls.getClosedCaptionToggle();
                            view = w.setViewProperties(captionsBtn);
                            break;
                        case PLAY_BUTTON_OVERLAY:
                            ImageView overlaySubView = controls.getOverlayButton();
                            // The cast requires this type to be carried by a
                            // WidgetPreLoaderOverlays. Any other class throws ClassCastException.
                            String timeout = ((WidgetPreLoaderOverlays) w).getOverlayTimeout();
                            // The play and buffering overlays write the same overlay timeout on
                            // controls, so when both are present the later child's value stays. A
                            // null or empty timeout leaves the current one unchanged.
                            if (timeout != null && !timeout.isEmpty()) {
                                controls.setOverlayTimeout(Integer.parseInt(timeout));
                            }
                            view = w.setViewProperties(overlaySubView);
                            // Registers the view returned by setViewProperties, the same one that
                            // is placed below.
                            controls.setPlayOverlayView(view);
                            break;
                        case BUFFERING_OVERLAY:
                            View overlayView = controls.getBufferingIndicator();
                            // The buffering indicator is placed as it is, without
                            // setViewProperties; only the common size, margin and constraint steps
                            // after the switch apply to it.
                            view = overlayView;
                            String overlayTimeout = ((WidgetBufferingOverlay) w).getOverlayTimeout();
                            if (overlayTimeout != null && !overlayTimeout.isEmpty()) {
                                controls.setOverlayTimeout(Integer.parseInt(overlayTimeout));
                            }
                            controls.setBufferingOverlayView(overlayView);
                            break;
                        case LABEL:
                            Log.v(TAG, "rendering PA overlay: " + w.getId() + ", text: " + ((WidgetLabel) w).getText());
                            TextView text = new TextView(context);
                            // A fresh TextView per label. The cast on the returned view throws
                            // ClassCastException unless setViewProperties hands back a TextView,
                            // and the text is set after the properties.
                            view = w.setViewProperties(text);
                            ((TextView) view).setText(((WidgetLabel) w).getText());
                            break;
                        case CURRENT_TIME_LABEL:
                            View ctLayout = controls.getCurrentTimeView();
                            view = w.setViewProperties(ctLayout);
                            // The format string is passed on as read, null included.
                            controls.setCurrentTimeFormat(((WidgetCurrentTimeLabel) w).getFormat());
                            break;
                        case REMAINING_TIME_LABEL:
                            View remainingLayout = controls.getRemainingTimeView();
                            view = w.setViewProperties(remainingLayout);
                            controls.setRemainingTimeFormat(((WidgetRemainingTimeLabel) w).getFormat());
                            break;
                        case DURATION_LABEL:
                            View dLayout = controls.getDurationView();
                            view = w.setViewProperties(dLayout);
                            controls.setDurationFormat(((WidgetDurationTimeLabel) w).getFormat());
                            break;
                        case SOUND_INDICATOR:
                            View si = controls.getSoundIndicator();
                            view = w.setViewProperties(si);
                            break;
                        case SOUNDTRACK_BUTTON: {
                            WidgetDynamicAudioTracksSet soundtrackWidget = (WidgetDynamicAudioTracksSet) w;
                            ImageButton soundtrackBtn = controls.getSoundtrackButton();
                            // Both separate track buttons clear this flag and the combined button
                            // sets it, so the last of these widgets in list order decides the
                            // mode.
                            controls.setCombinedSoundtrackSubtitle(false);
                            if (soundtrackWidget.getSoundtrackList() != null) {
                                Log.v(TAG, "Soundtrack: " + soundtrackWidget.getSoundtrackList());
                                controls.setSoundtrackList(soundtrackWidget.getSoundtrackList().getItems());
                            }
                            // The title is applied only when a list is present as well; a title on
                            // its own is dropped.
                            if (soundtrackWidget.getSoundtrackList() != null && soundtrackWidget.getTitle() != null
                                    && !soundtrackWidget.getTitle().isEmpty()) {
                                Log.v(TAG, "Soundtrack title: " + soundtrackWidget.getTitle());
                                controls.setSoundtrackListTitle(soundtrackWidget.getTitle());
                            }
                            view = w.setViewProperties(soundtrackBtn);
                            break;
                        }
                        case SUBTITLE_BUTTON: {
                            WidgetTextTracksSet subtitleWidget = (WidgetTextTracksSet) w;
                            ImageButton subtitleButton = controls.getSubtitleButton();
                            controls.setCombinedSoundtrackSubtitle(false);
                            if (subtitleWidget.getSubtitleList() != null) {
                                Log.v(TAG, "Subtitle: " + subtitleWidget.getSubtitleList());
                                controls.setSubtitleList(subtitleWidget.getSubtitleList().getItems());
                            }
                            // Unlike the soundtrack title, this title does not need a subtitle
                            // list to be present.
                            if (subtitleWidget.getTitle() != null && !subtitleWidget.getTitle().isEmpty()) {
                                Log.v(TAG, "Subtitle title: " + subtitleWidget.getTitle());
                                controls.setSubtitleListTitle(subtitleWidget.getTitle());
                            }
                            // The off and closed-caption labels are passed whenever they are
                            // non-null, even if empty.
                            if (subtitleWidget.getOffLabel() != null) {
                                Log.v(TAG, "Subtitle offLabel: " + subtitleWidget.getOffLabel());
                                controls.setSubtitleOffLabel(subtitleWidget.getOffLabel());
                            }
                            if (subtitleWidget.getClosedCaptionLabel() != null) {
                                Log.v(TAG, "Subtitle ccLabel: " + subtitleWidget.getClosedCaptionLabel());
                                controls.setClosedCaptionLabel(subtitleWidget.getClosedCaptionLabel());
                            }
                            view = w.setViewProperties(subtitleButton);
                            break;
                        }
                        case SOUNDTRACK_SUBTITLE_BUTTON: {
                            WidgetTracksSet combinedWidget = (WidgetTracksSet) w;
                            ImageButton soundtrackSubtitleButton = controls.getSoundtrackSubtitleButton();
                            controls.setCombinedSoundtrackSubtitle(true);
                            // One item list feeds both the soundtrack and the subtitle lists.
                            if (combinedWidget.getSoundtrackSubtitleList() != null) {
                                Log.v(TAG, "Soundtrack Subtitle: " + combinedWidget.getSoundtrackSubtitleList());
                                controls.setSoundtrackList(combinedWidget.getSoundtrackSubtitleList().getItems());
                                controls.setSubtitleList(combinedWidget.getSoundtrackSubtitleList().getItems());
                            }
                            // The four extra titles and labels are copied only when the combined
                            // title is non-empty, and they are passed on even if null.
                            if (combinedWidget.getTitle() != null && !combinedWidget.getTitle().isEmpty()) {
                                Log.v(TAG, "Soundtrack title: " + combinedWidget.getTitle());
                                controls.setSoundtrackSubtitleListTitle(combinedWidget.getTitle());
                                controls.setSoundtrackListTitle(combinedWidget.getSoundtrackTitle());
                                controls.setSubtitleListTitle(combinedWidget.getSubtitleTitle());
                                controls.setSubtitleOffLabel(combinedWidget.getSubtitleOffLabel());
                                controls.setClosedCaptionLabel(combinedWidget.getClosedCaptionLabel());
                            }
                            view = w.setViewProperties(soundtrackSubtitleButton);
                            break;
                        }
                        case HYPERLINK_BUTTON:
                            ImageButton hyperlink = new ImageButton(context);
                            view = w.setViewProperties(hyperlink);
                            break;
                        case PLAYBUTTON:
                            View playButton = controls.getMetadataButton();
                            view = w.setViewProperties(playButton);
                            break;
                        case AUTOHIDE:
                            // The autohide container is always created and registered with
                            // controls, so a widget with no children still hands controls an empty
                            // layout.
                            ConstraintLayout autohidelayout = new ConstraintLayout(context);
                            if (w.getWidgets() != null && w.getWidgets().size() > 0) {
                                autohidelayout.addView(render(applicationType, w, context, controls
                                        , imageLoader, baseUrl));
                            }
                            // A missing or empty delay leaves the current value. A non-numeric
                            // value throws NumberFormatException, which stops this level's loop
                            // through the catch below, after the earlier siblings were added.
                            String autohideDelay = ((WidgetAutoHide) w).getAutohideDelay();
                            if (autohideDelay != null && !autohideDelay.isEmpty()) {
                                controls.setAutohideDelay(Integer.parseInt(autohideDelay));
                            }
                            controls.setAutohideView(autohidelayout);
                            view = autohidelayout;
                            break;
                        case PA_OVERLAY:
                            ConstraintLayout paLayout = new ConstraintLayout(context);
                            view = paLayout;
                            Log.v(TAG, "rendering PA overlay: " + w.getId() + ", size: " + w.getWidgets().size());
                            if (w.getWidgets() != null && w.getWidgets().size() > 0) {
                                paLayout.addView(render(applicationType, w, context, controls
                                        , imageLoader, baseUrl));
                            }
                            // Starts hidden. The layout goes to controls next, and its children
                            // have already been laid out inside it.
                            paLayout.setVisibility(View.GONE);
                            controls.setPAOverlayView(paLayout);
                            break;
                        case BORDER:
                            // A border is a bare TextView whose look comes only from its
                            // background asset, when one is set.
                            View border = new TextView(context);
                            view = border;
                            if (w.getBackgroundAsset() != null && w.getBackgroundAsset() instanceof BitmapFileAsset) {
                                // Binds the listener to this view and widget; the load itself is
                                // queued on the main-thread handler below.
                                WidgetImageListener stream = new WidgetImageListener(context);
                                stream.bindTo(border, w);

                                String imageUrl = ((BitmapFileAsset) w.getBackgroundAsset()).getUrl();
                                // A URL starting with "http://" or "https://" is treated as
                                // absolute. Anything else is joined to baseUrl by plain
                                // concatenation, so exactly one side must supply the separating
                                // slash. A null baseUrl throws here.
                                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                    imageUrl = WidgetRenderer.baseUrl.concat(imageUrl);
                                }
                                final String url = imageUrl;
                                // The request runs later on the main looper, so the bitmap is
                                // applied asynchronously, and the loader used is whatever
                                // getImageLoader returns at that moment.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        WidgetRenderer.getImageLoader().get(url, stream);
                                    }
                                });
                            } else if (w.getBackgroundAsset() != null && w.getBackgroundAsset() instanceof BitmapDataAsset) {
                                // Decoding happens synchronously during render. Invalid Base64
                                // throws IllegalArgumentException, which the catch below handles.
                                // Bytes that are not an image make decodeByteArray return null and
                                // leave the border without a background.
                                byte[] asset = android.util.Base64.decode(((BitmapDataAsset) w.getBackgroundAsset()).getBase64Data(), android.util.Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(asset, 0, asset.length);
                                if (bitmap != null)
                                    border.setBackground(new BitmapDrawable(appContext.getResources(), bitmap));
                            }
                            break;
                        default:
                            break;
                    }
                    // Everything from here applies to every child that produced a view, whatever
                    // its type.
                    if (view != null) {
                        // A fresh id is needed before the view joins mainLayout:
                        // ConstraintSet.clone below throws if any child of the layout has no id,
                        // and connect refers to the view by this id.
                        view.setId(IdGenerator.nextId());

                        // File backgrounds are fetched as in the border branch: relative URLs get
                        // baseUrl prepended, and the load is posted to the main-thread handler.
                        if (w.getBackgroundAsset() != null && w.getBackgroundAsset() instanceof BitmapFileAsset) {
                            WidgetImageListener stream = new WidgetImageListener(context);
                            stream.bindTo(view, w);

                            String imageUrl = ((BitmapFileAsset) w.getBackgroundAsset()).getUrl();
                            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                                imageUrl = WidgetRenderer.baseUrl.concat(imageUrl);
                            }
                            final String url = imageUrl;
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    WidgetRenderer.getImageLoader().get(url, stream);
                                }
                            });

                        } else if (w.getBackgroundAsset() != null && w.getBackgroundAsset() instanceof BitmapDataAsset) {
                            // Base64 backgrounds are only applied to border widgets.
                        } else if (w.getBackgroundAsset() instanceof ColorAsset) {
                            // A solid rectangle in the asset's colour. Radius, width and height
                            // are in skin units, are converted to device pixels, and each is
                            // applied only when positive.
                            ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
                            mDrawable.getPaint().setColor(((ColorAsset) w.getBackgroundAsset()).getColor());
                            if (((ColorAsset) w.getBackgroundAsset()).getCornerRadius() > 0) {
                                mDrawable.getPaint().setPathEffect(new CornerPathEffect(Utils.convertSizeToDeviceDependent(((ColorAsset) w.getBackgroundAsset()).getCornerRadius(), context)));
                            }
                            if (((ColorAsset) w.getBackgroundAsset()).getWidth() > 0) {
                                mDrawable.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(((ColorAsset) w.getBackgroundAsset()).getWidth(), context));
                            }
                            if (((ColorAsset) w.getBackgroundAsset()).getHeight() > 0) {
                                mDrawable.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(((ColorAsset) w.getBackgroundAsset()).getHeight(), context));
                            }
                            view.setLayoutParams(new ViewGroup.LayoutParams(Utils.convertSizeToDeviceDependent(((ColorAsset) w.getBackgroundAsset()).getWidth(), context),
                                    Utils.convertSizeToDeviceDependent(((ColorAsset) w.getBackgroundAsset()).getHeight(), context)));
                            // Attaching the drawable is left to the widget rather than done with
                            // setBackground here.
                            w.setBackDrawable(view, mDrawable);


                        } else if (w.getBackgroundAsset() instanceof GradientAsset) {
                            // With a single color, the second entry repeats it.
                            int[] colors = new int[Math.max(2, ((GradientAsset) w.getBackgroundAsset()).getColors().size())];
                            // For example, colours [A] give an array of two: colors[1] is set to A
                            // here and the loop then sets colors[0] to A. An empty list leaves
                            // both entries 0, which gives a fully transparent gradient.
                            if (((GradientAsset) w.getBackgroundAsset()).getColors().size() == 1) {
                                colors[1] = ((GradientAsset) w.getBackgroundAsset()).getColors().get(0);
                            }
                            for (int j = 0; j < ((GradientAsset) w.getBackgroundAsset()).getColors().size(); j++) {
                                colors[j] = ((GradientAsset) w.getBackgroundAsset()).getColors().get(j);
                            }
                            // The direction is always top to bottom; only the gradient type comes
                            // from the asset.
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                            gradientDrawable.setGradientType(((GradientAsset) w.getBackgroundAsset()).getGradientType());
                            if (((GradientAsset) w.getBackgroundAsset()).getCornerRadii() != null) {
                                // Only the first radius is used, as one radius for all four
                                // corners. An empty list makes corners[0] throw
                                // ArrayIndexOutOfBoundsException, which ends this level's loop
                                // through the catch.
                                float[] corners = new float[((GradientAsset) w.getBackgroundAsset()).getCornerRadii().size()];
                                for (int c = 0; c < ((GradientAsset) w.getBackgroundAsset()).getCornerRadii().size(); c++) {
                                    corners[c] = ((GradientAsset) w.getBackgroundAsset()).getCornerRadii().get(c);
                                }
                                gradientDrawable.setCornerRadius(corners[0]);
                            }
                            w.setBackDrawable(view, gradientDrawable);
                        }

                        // A negative widget width or height means fill the parent, and zero or
                        // more is converted to device pixels. Zero gives 0, which ConstraintLayout
                        // reads as MATCH_CONSTRAINT.
                        int widthW = ConstraintLayout.LayoutParams.MATCH_PARENT;
                        int heightW = ConstraintLayout.LayoutParams.MATCH_PARENT;

                        if (w.getWidth() >= 0) {
                            widthW = Utils.convertSizeToDeviceDependent(w.getWidth(), context);
                        }

                        if (w.getHeight() >= 0) {
                            heightW = Utils.convertSizeToDeviceDependent(w.getHeight(), context);
                        }

                        ConstraintLayout.LayoutParams layoutparams = new ConstraintLayout.LayoutParams(widthW, heightW);
                        Log.i(TAG, "Widget:" + w.getType() + " Before Setting layout height: " + w.getHeight() + ", width: " + w.getWidth()
                                + ", Top: " + w.getTop() + ", Left: " + w.getLeft() + ", Right: " + w.getRight() + ", Bottom: " + w.getBottom()
                                + ", percent width" + w.getPercentWidth() + ", percent height: " + w.getPercentHeight() + ", paddingTop" + w.getPaddingTop() + ", paddingLeft: " + w.getPaddingLeft() + ", paddingRight: " + w.getPaddingRight() + ", paddingBottom: " + w.getPaddingBottom()
                                + ", Background Asset: " + w.getBackgroundAsset() + " , accessibilityLabel " + w.getAccessibilityLabel() + " horizontal alignment "
                                + w.getHorAlignment() + " Vertical alignment " + w.getVerticalAlignment());

                        // Non-negative margins are converted, and negative ones pass through
                        // unchanged. The width and height rules below read a negative left, right,
                        // top or bottom as a reason to wrap content.
                        layoutparams.leftMargin = w.getLeft() >= 0 ? Utils.convertSizeToDeviceDependent(w.getLeft(), context) : w.getLeft();

                        layoutparams.topMargin = w.getTop() >= 0 ? Utils.convertSizeToDeviceDependent(w.getTop(), context) : w.getTop();

                        layoutparams.rightMargin = w.getRight() >= 0 ? Utils.convertSizeToDeviceDependent(w.getRight(), context) : w.getRight();

                        layoutparams.bottomMargin = w.getBottom() >= 0 ? Utils.convertSizeToDeviceDependent(w.getBottom(), context) : w.getBottom();

                        // Positive padding is added to the view's own existing padding, while zero
                        // or a negative value sets that side to 0. For example, a control with 8
                        // px left padding and a widget padding that converts to 6 px ends with 14
                        // px; with widget padding 0 it ends with 0.
                        int paddingLeft = w.getPaddingLeft() > 0 ? view.getPaddingLeft() + Utils.convertSizeToDeviceDependent(w.getPaddingLeft(), context) : 0;
                        int paddingTop = w.getPaddingTop() > 0 ? view.getPaddingTop() + Utils.convertSizeToDeviceDependent(w.getPaddingTop(), context) : 0;
                        int paddingRight = w.getPaddingRight() > 0 ? view.getPaddingRight() + Utils.convertSizeToDeviceDependent(w.getPaddingRight(), context) : 0;
                        int paddingBottom = w.getPaddingBottom() > 0 ? view.getPaddingBottom() + Utils.convertSizeToDeviceDependent(w.getPaddingBottom(), context) : 0;
                        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                        // The label is passed through as is, so a null label clears any
                        // description the view had.
                        view.setContentDescription(w.getAccessibilityLabel());
                        //handle percent width and height.
                        if (w.getPercentWidth() > 0) {
                            layoutparams.matchConstraintPercentWidth = w.getPercentWidth() / 100f;
                        } else if (w.getWidth() > 0) {
                            layoutparams.matchConstraintMaxWidth = Utils.convertSizeToDeviceDependent(w.getWidth(), context);
                        } else if (w.getLeft() < 0 || w.getRight() < 0) {
                            layoutparams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        }

                        Log.v(TAG, "% Width: " + layoutparams.matchConstraintPercentWidth + ", width" + layoutparams.matchConstraintMaxWidth);
                        // Height follows the same order as width, except that a positive height is
                        // written again as the exact height rather than as a maximum.
                        if (w.getPercentHeight() > 0) {
                            layoutparams.matchConstraintPercentHeight = w.getPercentHeight() / 100f;
                        } else if (w.getHeight() > 0) {
                            layoutparams.height = Utils.convertSizeToDeviceDependent(w.getHeight(), context);
                        } else if (w.getTop() < 0 || w.getBottom() < 0) {
                            layoutparams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        }
                        Log.v(TAG, "% Height: " + layoutparams.matchConstraintPercentHeight + ", height" + layoutparams.matchConstraintMaxHeight);
                        // Recomputes the params' internal state from the fields changed directly
                        // above, so layout sees those direct assignments.
                        layoutparams.validate();

                        Log.v(TAG, "Adding to parent... " + w.getType() + ", with children.." + mainLayout.getChildCount());
                        // Controls taken from NativeSkinView may still sit in the controls
                        // container or in a layout from an earlier render. addView throws
                        // IllegalStateException for a view that already has a parent, so the view
                        // is detached first.
                        if (view.getParent() != null) {
                            ((ViewGroup) (view.getParent())).removeView(view);
                        }
                        // Added with the computed params, which replace any params the view had.
                        mainLayout.addView(view, layoutparams);

                        // The set is cloned after addView, so it includes the new view and keeps
                        // the constraints of children added earlier; applyTo then writes them all
                        // back.
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(mainLayout);
                        // LEFT and RIGHT pin one side to the parent with its margin. CENTRE pins
                        // both sides, so the view is centred between the margins, and any other
                        // value adds no horizontal constraint.
                        if (w.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.LEFT) {
                            constraintSet.connect(view.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, layoutparams.leftMargin);
                        } else if (w.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.RIGHT) {
                            constraintSet.connect(view.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, layoutparams.rightMargin);
                        } else if (w.getHorAlignment() == Widget.HORIZONTAL_ALIGNMENT.CENTRE) {
                            constraintSet.connect(view.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, layoutparams.leftMargin);
                            constraintSet.connect(view.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, layoutparams.rightMargin);
                        }

                        // Vertical alignment follows the same pattern, using the top and bottom
                        // margins.
                        if (w.getVerticalAlignment() == Widget.VERTICAL_ALIGNMENT.TOP) {
                            constraintSet.connect(view.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, layoutparams.topMargin);
                        } else if (w.getVerticalAlignment() == Widget.VERTICAL_ALIGNMENT.BOTTOM) {
                            constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, layoutparams.bottomMargin);
                        } else if (w.getVerticalAlignment() == Widget.VERTICAL_ALIGNMENT.CENTRE) {
                            constraintSet.connect(view.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, layoutparams.topMargin);
                            constraintSet.connect(view.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, layoutparams.bottomMargin);
                        }

                        constraintSet.applyTo(mainLayout);
                        view.requestFocus();
                    }
                    // Both logs run once per child; the second gives the milliseconds since this
                    // call started.
                    Log.v(TAG, "Rendering returning view... " + mainLayout + ", with children.." + mainLayout.getChildCount());
                    Log.i(TAG, "Rendering view time... " + (System.currentTimeMillis() - time));
                }

            }
        } catch (Exception e) {
            // The error is only logged, so the caller gets mainLayout with the children added
            // before the failure and no sign that one happened.
            Log.exception(e);
            Log.e(TAG, "Error occurred while rendering. " + e.getMessage());
        }

        return mainLayout;
    }

    /**
     * Returns the loader stored by the latest render, or null if render has never run. The posted
     * image requests read it from here.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

}
