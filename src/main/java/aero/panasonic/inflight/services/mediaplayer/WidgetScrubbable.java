/*
 * Builds the look of a SeekBar-based scrubber from asset descriptions: a track and a progress fill
 * for the bar, and a thumb whose drawable changes with the pressed, enabled and disabled states.
 * Callers set the track height and the track and progress assets on the widget. They set the thumb
 * assets and size on the ThumbUpdater returned by getScrubberStates, then call setViewProperties,
 * which reads all of them. setViewProperties first hands the SeekBar to
 * ThumbUpdater.setThumbProperties, then stacks an inset track under a left-clipped progress fill.
 * Thumb states collect in one StateListDrawable that ThumbUpdater applies by posting itself to a
 * main-looper Handler; bitmap assets are decoded or fetched in later posted tasks, so their states
 * arrive after the call returns.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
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
import android.util.Base64;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

/**
 * Subclasses supply the rest of the Widget behavior. This layer only turns stored assets into
 * SeekBar drawables when setViewProperties runs, so every setter here must be called before that.
 */
abstract class WidgetScrubbable extends Widget {

    private static final String TAG = WidgetScrubbable.class.getSimpleName();

    /**
     * The SeekBar passed to setViewProperties; it is the target for the progress drawable built
     * there.
     */
    private SeekBar thumb;
    private Context context;
    private Handler handler;

    /**
     * Track height as text. It is parsed with Integer.parseInt whenever the track asset is a
     * ColorAsset or GradientAsset, so it must then hold a decimal integer; null or non-numeric
     * text throws NumberFormatException.
     */
    private String heightText;
    /**
     * Track background. Only a ColorAsset or GradientAsset produces a drawable; any other type
     * leaves the bar's progress drawable unchanged.
     */
    private BaseAsset primaryAsset;
    /**
     * Progress fill. Only a ColorAsset is used, so any other type also leaves the bar's progress
     * drawable as it was.
     */
    private BaseAsset secondaryAsset;

    /**
     * Builds and applies the thumb states. It is created once per widget and handed out by
     * getScrubberStates for configuration.
     */
    private ThumbUpdater thumbUpdater;

    public WidgetScrubbable(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
        this.context = context;
        super.imageLoader = imageLoader;

        // Both fields are still unset when the constructor runs, so both checks pass and a fresh
        // Handler and ThumbUpdater are always made. The Handler is bound to the main looper, so
        // everything ThumbUpdater posts, including Volley image requests and setThumb, runs on the
        // UI thread.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        if (this.thumbUpdater == null) {
            this.thumbUpdater = new ThumbUpdater(this.context, this.handler, super.imageLoader);
        }
    }

    /**
     * Lets the static nested ThumbUpdater log under the same tag as this class.
     */
    public static String getLOG_TAG() {
        return TAG;
    }

    /**
     * Reads the height and assets set earlier; the view must be a SeekBar or the cast throws
     * ClassCastException. Returns whatever setThumbProperties returns, which is this same SeekBar.
     */
    @Override
    public View setViewProperties(View view) {
        super.setViewProperties(view);

        thumb = (SeekBar) view;
        // With split track off, the track is drawn as one piece under the thumb instead of being
        // cut around it.
        thumb.setSplitTrack(false);

        // Thumb states are built first. Color and gradient states attach now; bitmap-backed states
        // are only posted here and attach later on the main looper.
        View progress = this.thumbUpdater.setThumbProperties(thumb);

        Drawable primaryDrawable = null;
        ShapeDrawable secondaryDrawable = null;

        // A solid track is a rectangle in the asset color. A CornerPathEffect rounds its corners
        // using the asset's corner radius as given, without conversion, and its intrinsic height
        // is heightText converted to device size.
        if (primaryAsset instanceof ColorAsset) {
            RectShape rectShape = new RectShape();

            ShapeDrawable primary = new ShapeDrawable(rectShape);
            primaryDrawable = primary;
            primary.getPaint().setColor(((ColorAsset) primaryAsset).getColor());

            Paint pathEffectPrimary = primary.getPaint();
            CornerPathEffect corEffectPrimary = new CornerPathEffect(((ColorAsset) primaryAsset).getCornerRadius());
            pathEffectPrimary.setPathEffect(corEffectPrimary);

            primary.setIntrinsicHeight(Utils.
                    convertSizeToDeviceDependent(
                            Integer.parseInt(heightText),
                            this.context));
        } else if (primaryAsset instanceof GradientAsset) {

            // A gradient track has two layers. The GradientDrawable paints the colors, and this
            // transparent rectangle on top only gives the stack the converted track height, since
            // the gradient itself is given no size.
            RectShape rectShape = new RectShape();
            ShapeDrawable primary = new ShapeDrawable(rectShape);
            primary.getPaint().setColor(Color.TRANSPARENT);
            primary.setIntrinsicHeight(Utils.
                    convertSizeToDeviceDependent(
                            Integer.parseInt(heightText),
                            this.context));

            // The array has at least two slots. With a single color, the second slot repeats it.
            final int[] mColor = new int[Math.max(2, ((GradientAsset) this.primaryAsset).getColors().size())];
            if (((GradientAsset) this.primaryAsset).getColors().size() == 1) {
                mColor[1] = ((GradientAsset) this.primaryAsset).getColors().get(0);
            }
            // Example: colors [red] get slot 1 set to red by the step above and slot 0 set to red
            // here, giving [red, red]; colors [a, b, c] fill the three slots in order.
            for (int i = 0; i < ((GradientAsset) this.primaryAsset).getColors().size(); i++) {
                mColor[i] = ((GradientAsset) this.primaryAsset).getColors().get(i);
            }

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    mColor);
            gd.setShape(GradientDrawable.RECTANGLE);
            // The gradient type comes straight from the asset and is passed to GradientDrawable
            // unchanged.
            gd.setGradientType(((GradientAsset) this.primaryAsset).getGradientType());

            // Only the first radius is used, so when the list is present it must hold at least one
            // entry. The radius is cast to int before conversion, so 4.7 becomes 4 and is then
            // scaled for the device, and all four corners get that radius.
            if (((GradientAsset) this.primaryAsset).getCornerRadii() != null) {
                float[] mCorners = new float[((GradientAsset) this.primaryAsset).getCornerRadii().size()];

                for (int i = 0; i < ((GradientAsset) this.primaryAsset).getCornerRadii().size(); i++) {
                    mCorners[i] = (float) ((GradientAsset) this.primaryAsset).getCornerRadii().get(i);
                }

                gd.setCornerRadius(Utils.
                        convertSizeToDeviceDependent(
                                (int) mCorners[0],
                                this.context));
            }

            // The gradient is the lower layer and the transparent sizing rectangle the upper one.
            // A LayerDrawable takes its intrinsic height from its tallest layer, so the track gets
            // the height from heightText.
            Drawable[] progressDrawablePrimary = {
                    gd,
                    primary
            };

            primaryDrawable = new LayerDrawable(progressDrawablePrimary);
        }

        // The progress fill is a rectangle in the asset color. Unlike the solid track, its corner
        // radius is converted to device size before it becomes a CornerPathEffect. No height is
        // set, so its size follows the bounds it is given.
        if (secondaryAsset instanceof ColorAsset) {
            RectShape rectShape = new RectShape();

            ShapeDrawable secondary = new ShapeDrawable(rectShape);
            secondaryDrawable = secondary;
            secondary.getPaint().setColor(((ColorAsset) secondaryAsset).getColor());

            Paint pathEffectSecondary = secondary.getPaint();
            CornerPathEffect corEffectSecondary =
                    new CornerPathEffect(Utils.convertSizeToDeviceDependent(
                            ((ColorAsset) secondaryAsset).getCornerRadius(),
                            this.context));
            pathEffectSecondary.setPathEffect(corEffectSecondary);
        }

        // The progress drawable is replaced only when both the track and the fill exist. If either
        // asset is missing or of an unused type, the SeekBar keeps its current progress drawable.
        if ((secondaryDrawable != null) && (primaryDrawable != null)) {

            // ClipDrawable draws only a left-anchored share of the fill in proportion to its level
            // (0 shows nothing, 10000 shows all), which is how the fill follows the bar's
            // progress.
            ClipDrawable progressClip = new ClipDrawable(
                    secondaryDrawable,
                    Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);

            int offsety;
            // densityDpi is the screen density in dots per inch. It picks the track inset below,
            // and the inset is in raw pixels, not converted.
            int scale = DeviceInfo.getDisplayMetrics(this.context).densityDpi;

            // Inset the track by an amount that depends on the screen density.
            if ((scale >= 120) && (scale < 160)) {
                offsety = 10;
                Log.v(TAG, "LOW - MEDIUM");
            } else if ((scale >= 160) && (scale < 240)) {
                offsety = 10;
                Log.v(TAG, "MEDIUM - HIGH");
            } else if ((scale >= 240) && (scale < 320)) {
                offsety = 10;
                Log.v(TAG, "HIGH - XHDPI");
            } else if ((scale >= 320) && (scale < 480)) {
                // Example: a 320 or 440 dpi screen falls here and gets a 20 pixel inset. Screens
                // at 160 or 240 dpi take 10 from the branches above, and any density below 120
                // takes the final value of 1.
                offsety = 20;
                Log.v(TAG, "XHDPI - XXHDPI");
            } else if ((scale >= 480) && (scale < 640)) {
                offsety = 20;
                Log.v(TAG, "XXHDPI - XXXHDPI");
            } else if (scale >= 640) {
                offsety = 20;
                Log.v(TAG, "XXXHDPI and more");
            } else {
                offsety = 1;
                Log.v(TAG, "default");
            }

            // The same offset is applied to all four sides of the track. At 20 pixels the track
            // sits 20 pixels inside the layer bounds on every edge, while the fill layer is not
            // inset.
            InsetDrawable insetPrimaryDrawable = new InsetDrawable(primaryDrawable, offsety);

            // Layer order is drawing order: the inset track is drawn first and the clipped fill
            // over it.
            Drawable[] progressDrawable = {
                    insetPrimaryDrawable,
                    progressClip
            };

            LayerDrawable drawable = new LayerDrawable(progressDrawable);

            thumb.setProgressDrawable(drawable);
        }

        // The returned view is the thumb SeekBar, not a new view.
        return progress;
    }

    /**
     * Exposes the thumb builder so callers can set its assets and size before setViewProperties
     * runs. Assets set after that are not read until setThumbProperties runs again.
     */
    public final ThumbUpdater getScrubberStates() {
        return this.thumbUpdater;
    }

    /**
     * Stores the raw text only; it is parsed later, in setViewProperties.
     */
    public final void setTrackHeight(String heightText) {
        this.heightText = heightText;
    }

    public final void setTrackAsset(BaseAsset primaryAsset) {
        this.primaryAsset = primaryAsset;
    }

    public final void setProgressAsset(BaseAsset secondaryAsset) {
        this.secondaryAsset = secondaryAsset;
    }

    /**
     * Collects thumb drawables for the pressed, enabled and disabled states into one
     * StateListDrawable. As a Runnable posted to the main-looper Handler, it applies that drawable
     * to the SeekBar. Color and gradient assets are built at once; bitmap assets finish later in
     * posted tasks that call updateDrawable again.
     */
    public static final class ThumbUpdater implements Runnable {

        /**
         * Made once in the constructor and only ever appended to. StateListDrawable shows the
         * first added entry whose state spec matches, so the order of updateDrawable calls decides
         * which drawable wins when several match.
         */
        private StateListDrawable stateListDrawable;
        private Handler handler;
        /**
         * Needed for resources and device size conversion; updateDrawable adds no state while it
         * is null.
         */
        private Context context;

        /**
         * Set by setThumbProperties; run does nothing until it is set.
         */
        private SeekBar thumb;
        private ImageLoader imageLoader;

        private BaseAsset disabledAsset;
        private BaseAsset downAsset;
        private BaseAsset upAsset;

        /**
         * Thumb size as text. createShape and the URL bitmap path parse both with
         * Integer.parseInt, so each must hold a decimal integer (null throws). A value of 0 or
         * less means keep the natural size on that axis.
         */
        private String height;
        private String width;

        private Drawable disabledDrawable;
        private Drawable enabledDrawable;
        private Drawable pressedDrawable;
        /**
         * Holds the latest bitmap loaded from a URL, whichever state it was loaded for.
         * updateDrawable adds it as a wildcard entry when it finds no drawable for the requested
         * state.
         */
        private Drawable defaultDrawable;

        /**
         * The null check always passes in a new instance, so every ThumbUpdater starts with its
         * own empty StateListDrawable.
         */
        public ThumbUpdater(Context context, Handler handler, ImageLoader imageLoader) {
            this.context = context;
            this.handler = handler;
            this.imageLoader = imageLoader;

            if (this.stateListDrawable == null) {
                stateListDrawable = new StateListDrawable();
            }
        }

        /**
         * The asset must be a GradientAsset, or the cast throws. Colors run top to bottom. The
         * array has at least two slots. Only the first corner radius is used, taken as given
         * without device conversion.
         */
        private static Drawable createGradient(BaseAsset asset) {

            final int[] mColor = new int[Math.max(2, ((GradientAsset) asset).getColors().size())];
            if (((GradientAsset) asset).getColors().size() == 1) {
                mColor[1] = ((GradientAsset) asset).getColors().get(0);
            }

            for (int i = 0; i < ((GradientAsset) asset).getColors().size(); i++) {
                mColor[i] = ((GradientAsset) asset).getColors().get(i);
            }
            // No size is set on this gradient, so it reports no intrinsic width or height (-1),
            // unlike the shapes from createShape.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    mColor);
            gd.setGradientType(((GradientAsset) asset).getGradientType());

            if (((GradientAsset) asset).getCornerRadii() != null) {
                float[] mCorners = new float[((GradientAsset) asset).getCornerRadii().size()];

                for (int i = 0; i < ((GradientAsset) asset).getCornerRadii().size(); i++) {
                    mCorners[i] = (float) ((GradientAsset) asset).getCornerRadii().get(i);
                }
                gd.setCornerRadius(mCorners[0]);
            }

            return gd;
        }

        /**
         * Builds a thumb shape from a ColorAsset; other types throw on the cast. The shape is an
         * oval when the corner radius is positive, otherwise a rectangle, and it is filled with
         * the asset's thumb color rather than its plain color.
         */
        private ShapeDrawable createShape(BaseAsset asset) {
            ShapeDrawable shape = null;

            if (((ColorAsset) asset).getCornerRadius() > 0) {
                shape = new ShapeDrawable(new OvalShape());
            } else {
                shape = new ShapeDrawable(new RectShape());
            }

            shape.getPaint().setColor(((ColorAsset) asset).getThumbColor());

            Log.v(WidgetScrubbable.getLOG_TAG(),
                    "Width: " + width + ", Height : " + height);


            // Parsed on every call. A size of 0 or less leaves the shape without an intrinsic size
            // on that axis unless the asset supplies one below.
            if (Integer.parseInt(width) > 0) {
                shape.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(
                        Integer.parseInt(this.width),
                        ThumbUpdater.this.context));
            }
            if (Integer.parseInt(height) > 0) {
                shape.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(
                        Integer.parseInt(this.height),
                        ThumbUpdater.this.context));
            }

            // The same radius that chose the oval also rounds the path, after conversion to device
            // size.
            if (((ColorAsset) asset).getCornerRadius() > 0) {
                PathEffect pathEffect = new CornerPathEffect(Utils.convertSizeToDeviceDependent(
                        ((ColorAsset) asset).getCornerRadius(),
                        this.context));

                shape.getPaint().setPathEffect(pathEffect);
            }

            // Asset sizes take priority because they are applied after the string sizes. With
            // width "30" and an asset width of 24, the shape ends up 24 wide before conversion; an
            // asset width of 0 keeps the 30.
            if (((ColorAsset) asset).getWidth() > 0) {
                shape.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(
                        ((ColorAsset) asset).getWidth(),
                        ThumbUpdater.this.context));
            }
            if (((ColorAsset) asset).getHeight() > 0) {
                shape.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(
                        ((ColorAsset) asset).getHeight(),
                        ThumbUpdater.this.context));
            }

            return shape;
        }

        /**
         * Adds the drawable for the given state (0 pressed, 1 enabled, 2 disabled) to the thumb states,
         * falling back to the default drawable, and posts the thumb update.
         */
        private void updateDrawable(int index) {

            if (this.context != null) {
                Log.v(WidgetScrubbable.getLOG_TAG(), "updateDrawable: " + index
                        + ", pressed: " + pressedDrawable
                        + ", enabled: " + enabledDrawable
                        + ", disabled: " + disabledDrawable);
                // Entries are only appended, so an entry added earlier keeps precedence over a
                // later one with the same spec.
                if (index == 0 && pressedDrawable != null) {
                    stateListDrawable.addState(new int[]{
                            android.R.attr.state_pressed
                    }, pressedDrawable);
                } else if (index == 1 && enabledDrawable != null) {
                    stateListDrawable.addState(new int[]{
                            android.R.attr.state_enabled
                    }, enabledDrawable);
                } else if (index == 2 && disabledDrawable != null) {
                    stateListDrawable.addState(new int[]{
                            -android.R.attr.state_enabled
                    }, disabledDrawable);
                } else if (defaultDrawable != null) {
                    // Reached when the requested state has no drawable yet, as can happen right
                    // after a bitmap load is only posted. The last URL-loaded bitmap, if any, is
                    // then added as an entry that matches every state.
                    stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
                }
            }

            // The StateListDrawable is always present after construction, so a run is posted on
            // every call, even when no entry was added.
            if (this.stateListDrawable != null) {
                this.handler.post(this);
            }
        }

        public final BaseAsset getDisabledAsset() {
            return this.disabledAsset;
        }

        public final BaseAsset getUpAsset() {
            return this.upAsset;
        }

        public final void setUpAsset(BaseAsset upAsset) {
            this.upAsset = upAsset;
        }

        /**
         * Builds the states in a fixed order: disabled, then pressed from the down asset, then
         * enabled from the up asset. Color and gradient assets are added synchronously, while
         * bitmap assets are added later from posted tasks.
         */
        public final View setThumbProperties(View view) {
            thumb = (SeekBar) view;
            thumb.setThumbOffset(0);

            if (this.disabledAsset != null) {
                // A file asset is fetched by URL. The request is posted because Volley's
                // ImageLoader.get must be called on the main thread, and the callback clips,
                // scales and stores the bitmap as the disabled drawable.
                if (this.disabledAsset instanceof BitmapFileAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "diasbled asset is bitmap");

                    final BitmapFileAsset bitmapAssetDisabled =
                            (BitmapFileAsset) ThumbUpdater.this.disabledAsset;

                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            ThumbUpdater.this.imageLoader.get(
                                    bitmapAssetDisabled.getUrl(),
                                    new ImageLoader.ImageListener() {
                                        @Override
                                        public final void onErrorResponse(VolleyError error) {
                                            Log.e(WidgetScrubbable.getLOG_TAG(),
                                                    "onErrorResponse: " + error.getMessage());
                                        }

                                        @Override
                                        public final void onResponse(ImageLoader.ImageContainer imageContainer,
                                                                     boolean isImmediate) {
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer: " + imageContainer);
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer requesturl: " + imageContainer.getRequestUrl());

                                            Bitmap bitmap = imageContainer.getBitmap();
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "Bitmap: " + bitmap);

                                            // Volley can answer at once with no bitmap when the
                                            // image is not cached, then call again once it loads,
                                            // so null responses are skipped.
                                            if (bitmap != null) {

                                                Log.v(WidgetScrubbable.getLOG_TAG(), "Clipping the Bitmap: "
                                                        + bitmapAssetDisabled.getName()
                                                        + ", " + bitmap
                                                        + " bitmaptop " + bitmapAssetDisabled.getClipY()
                                                        + " left " + bitmapAssetDisabled.getClipX()
                                                        + " width " + bitmapAssetDisabled.getClipWidth()
                                                        + " height " + bitmapAssetDisabled.getClipHeight());

                                                // Clipping happens only when the clip size is
                                                // positive and the rectangle fits inside the bitmap.
                                                // Example: for a 100x50 bitmap, clip x 50, y 0,
                                                // width 50, height 50 keeps the right half, since
                                                // 50+50 is 100. Clip x 60 with width 50 gives 110,
                                                // so the whole bitmap is kept.
                                                if ((bitmapAssetDisabled.getClipWidth() > 0)
                                                        && (bitmapAssetDisabled.getClipHeight() > 0)) {

                                                    if (((bitmapAssetDisabled.getClipWidth()
                                                            + bitmapAssetDisabled.getClipX())
                                                            <= bitmap.getWidth()) &&
                                                            ((bitmapAssetDisabled.getClipHeight()
                                                                    + bitmapAssetDisabled.getClipY())
                                                                    <= bitmap.getHeight())) {
                                                        bitmap = Bitmap.createBitmap(bitmap,
                                                                bitmapAssetDisabled.getClipX(),
                                                                bitmapAssetDisabled.getClipY(),
                                                                bitmapAssetDisabled.getClipWidth(),
                                                                bitmapAssetDisabled.getClipHeight());
                                                    }
                                                }

                                                if ((bitmap != null) && (context != null)) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    int bitmapHeight = bitmap.getHeight();

                                                    // When above 0, the thumb width and height strings
                                                    // replace the bitmap's own size before conversion.
                                                    // Example: a 50x50 clip with width "20" and height
                                                    // "0" is scaled to 20 by 50 before device
                                                    // conversion.
                                                    if (Integer.parseInt(width) > 0) {
                                                        bitmapWidth = Integer.parseInt(width);
                                                    }
                                                    if (Integer.parseInt(height) > 0) {
                                                        bitmapHeight = Integer.parseInt(height);
                                                    }

                                                    bitmap = Bitmap.createScaledBitmap(
                                                            bitmap,
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapWidth,
                                                                    context),
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapHeight,
                                                                    context),
                                                            true);

                                                }

                                                // The bitmap also becomes the default drawable,
                                                // which updateDrawable adds as a wildcard entry
                                                // whenever a requested state has no drawable.
                                                defaultDrawable = new BitmapDrawable(
                                                        context.getResources(),
                                                        bitmap);

                                                // Fixed at 2, so this callback always fills the
                                                // disabled slot.
                                                int index = 2;

                                                if (index == 0) {
                                                    pressedDrawable = defaultDrawable;
                                                } else if (index == 1) {
                                                    enabledDrawable = defaultDrawable;
                                                } else if (index == 2) {
                                                    disabledDrawable = defaultDrawable;
                                                }

                                                updateDrawable(index);
                                            }
                                        }
                                    });
                        }
                    });
                } else if (this.disabledAsset instanceof BitmapDataAsset) {
                    // Inline image data is decoded from Base64 on the main looper. Unlike the URL
                    // path, it is neither clipped nor scaled and does not become the default
                    // drawable.
                    Log.e(WidgetScrubbable.getLOG_TAG(), "diasbled asset is base64");
                    final BitmapDataAsset base64AssetDisabled =
                            (BitmapDataAsset) this.disabledAsset;
                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            byte[] base64 = Base64.decode(
                                    base64AssetDisabled.getBase64Data(),
                                    Base64.DEFAULT);
                            // decodeByteArray returns null for bytes it cannot decode, and then no
                            // state is added.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(base64, 0, base64.length);

                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                int index = 2;

                                if (index == 0) {
                                    pressedDrawable = drawable;
                                } else if (index == 1) {
                                    enabledDrawable = drawable;
                                } else if (index == 2) {
                                    disabledDrawable = drawable;
                                }

                                updateDrawable(index);
                            }
                        }
                    });
                } else if (this.disabledAsset instanceof ColorAsset) {
                    // Color and gradient drawables exist at once, so the updateDrawable(2) call
                    // below adds them immediately.
                    Log.e(WidgetScrubbable.getLOG_TAG(), "diasbled asset is color");
                    this.disabledDrawable = createShape(this.disabledAsset);
                } else if (this.disabledAsset instanceof GradientAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "diasbled asset is gradient");
                    this.disabledDrawable = createGradient(this.disabledAsset);
                }

                // Runs for every disabled asset type. For bitmap assets it runs before the posted
                // load finishes, so the disabled slot may still be unset and updateDrawable then
                // uses the default drawable if one exists.
                updateDrawable(2);
            }

            // The down asset fills the pressed slot (index 0), with the same per-type handling as
            // the disabled asset.
            if (this.downAsset != null) {

                if (this.downAsset instanceof BitmapFileAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "down asset is bitmap");
                    final BitmapFileAsset bitmapAsset =
                            (BitmapFileAsset) this.downAsset;

                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            ThumbUpdater.this.imageLoader.get(
                                    bitmapAsset.getUrl(),
                                    new ImageLoader.ImageListener() {
                                        @Override
                                        public final void onErrorResponse(VolleyError error) {
                                            Log.e(WidgetScrubbable.getLOG_TAG(),
                                                    "onErrorResponse: " + error.getMessage());
                                        }

                                        @Override
                                        public final void onResponse(ImageLoader.ImageContainer imageContainer,
                                                                     boolean isImmediate) {
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer: " + imageContainer);
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer requesturl: " + imageContainer.getRequestUrl());

                                            Bitmap bitmap = imageContainer.getBitmap();
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "Bitmap: " + bitmap);

                                            if (bitmap != null) {

                                                Log.v(WidgetScrubbable.getLOG_TAG(), "Clipping the Bitmap: "
                                                        + bitmapAsset.getName()
                                                        + ", " + bitmap
                                                        + " bitmaptop " + bitmapAsset.getClipY()
                                                        + " left " + bitmapAsset.getClipX()
                                                        + " width " + bitmapAsset.getClipWidth()
                                                        + " height " + bitmapAsset.getClipHeight());

                                                if ((bitmapAsset.getClipWidth() > 0)
                                                        && (bitmapAsset.getClipHeight() > 0)) {

                                                    if (((bitmapAsset.getClipWidth()
                                                            + bitmapAsset.getClipX())
                                                            <= bitmap.getWidth()) &&
                                                            ((bitmapAsset.getClipHeight()
                                                                    + bitmapAsset.getClipY())
                                                                    <= bitmap.getHeight())) {
                                                        bitmap = Bitmap.createBitmap(bitmap,
                                                                bitmapAsset.getClipX(),
                                                                bitmapAsset.getClipY(),
                                                                bitmapAsset.getClipWidth(),
                                                                bitmapAsset.getClipHeight());
                                                    }
                                                }

                                                if ((bitmap != null) && (context != null)) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    int bitmapHeight = bitmap.getHeight();

                                                    if (Integer.parseInt(width) > 0) {
                                                        bitmapWidth = Integer.parseInt(width);
                                                    }
                                                    if (Integer.parseInt(height) > 0) {
                                                        bitmapHeight = Integer.parseInt(height);
                                                    }

                                                    bitmap = Bitmap.createScaledBitmap(
                                                            bitmap,
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapWidth,
                                                                    context),
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapHeight,
                                                                    context),
                                                            true);

                                                }

                                                defaultDrawable = new BitmapDrawable(
                                                        context.getResources(),
                                                        bitmap);

                                                // Fixed at 0, so this callback fills the pressed
                                                // slot.
                                                int index = 0;

                                                if (index == 0) {
                                                    pressedDrawable = defaultDrawable;
                                                } else if (index == 1) {
                                                    enabledDrawable = defaultDrawable;
                                                } else if (index == 2) {
                                                    disabledDrawable = defaultDrawable;
                                                }

                                                updateDrawable(index);
                                            }
                                        }
                                    });
                        }
                    });
                } else if (this.downAsset instanceof BitmapDataAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "down asset is base64");
                    final BitmapDataAsset base64Asset =
                            (BitmapDataAsset) this.downAsset;

                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            byte[] base64 = Base64.decode(base64Asset.getBase64Data(),
                                    Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(base64, 0, base64.length);

                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                                        bitmap);

                                int index = 0;

                                if (index == 0) {
                                    pressedDrawable = drawable;
                                } else if (index == 1) {
                                    enabledDrawable = drawable;
                                } else if (index == 2) {
                                    disabledDrawable = drawable;
                                }

                                updateDrawable(index);
                            }
                        }
                    });
                } else if (downAsset instanceof ColorAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "down asset is color");
                    this.pressedDrawable = createShape(this.downAsset);
                } else if (this.downAsset instanceof GradientAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "down asset is gradient");
                    this.pressedDrawable = createGradient(this.downAsset);
                }
                // Adds the pressed entry after any disabled entry added above; this order matters
                // because the first matching entry wins.
                updateDrawable(0);
            }

            // The up asset fills the enabled slot (index 1). For color and gradient assets, the
            // enabled entry lands after the pressed one, so a pressed, enabled thumb shows the
            // pressed drawable.
            if (this.upAsset != null) {
                if (this.upAsset instanceof BitmapFileAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "upasset asset is bitmap");
                    final BitmapFileAsset bitmapAssetUp =
                            (BitmapFileAsset) this.upAsset;

                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            ThumbUpdater.this.imageLoader.get(
                                    bitmapAssetUp.getUrl(),
                                    new ImageLoader.ImageListener() {
                                        @Override
                                        public final void onErrorResponse(VolleyError error) {
                                            Log.e(WidgetScrubbable.getLOG_TAG(),
                                                    "onErrorResponse: " + error.getMessage());
                                        }

                                        @Override
                                        public final void onResponse(ImageLoader.ImageContainer imageContainer,
                                                                     boolean isImmediate) {
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer: " + imageContainer);
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "imageContainer requesturl: " + imageContainer.getRequestUrl());

                                            Bitmap bitmap = imageContainer.getBitmap();
                                            Log.v(WidgetScrubbable.getLOG_TAG(), "Bitmap: " + bitmap);

                                            if (bitmap != null) {

                                                Log.v(WidgetScrubbable.getLOG_TAG(), "Clipping the Bitmap: "
                                                        + bitmapAssetUp.getName()
                                                        + ", " + bitmap
                                                        + " bitmaptop " + bitmapAssetUp.getClipY()
                                                        + " left " + bitmapAssetUp.getClipX()
                                                        + " width " + bitmapAssetUp.getClipWidth()
                                                        + " height " + bitmapAssetUp.getClipHeight());

                                                if ((bitmapAssetUp.getClipWidth() > 0)
                                                        && (bitmapAssetUp.getClipHeight() > 0)) {

                                                    if (((bitmapAssetUp.getClipWidth()
                                                            + bitmapAssetUp.getClipX())
                                                            <= bitmap.getWidth()) &&
                                                            ((bitmapAssetUp.getClipHeight()
                                                                    + bitmapAssetUp.getClipY())
                                                                    <= bitmap.getHeight())) {
                                                        bitmap = Bitmap.createBitmap(bitmap,
                                                                bitmapAssetUp.getClipX(),
                                                                bitmapAssetUp.getClipY(),
                                                                bitmapAssetUp.getClipWidth(),
                                                                bitmapAssetUp.getClipHeight());
                                                    }
                                                }

                                                if ((bitmap != null) && (context != null)) {
                                                    int bitmapWidth = bitmap.getWidth();
                                                    int bitmapHeight = bitmap.getHeight();

                                                    if (Integer.parseInt(width) > 0) {
                                                        bitmapWidth = Integer.parseInt(width);
                                                    }
                                                    if (Integer.parseInt(height) > 0) {
                                                        bitmapHeight = Integer.parseInt(height);
                                                    }

                                                    bitmap = Bitmap.createScaledBitmap(
                                                            bitmap,
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapWidth,
                                                                    context),
                                                            Utils.convertSizeToDeviceDependent(
                                                                    bitmapHeight,
                                                                    context),
                                                            true);
                                                }

                                                defaultDrawable = new BitmapDrawable(
                                                        context.getResources(),
                                                        bitmap);

                                                // Fixed at 1, so this callback fills the enabled
                                                // slot.
                                                int index = 1;

                                                if (index == 0) {
                                                    pressedDrawable = defaultDrawable;
                                                } else if (index == 1) {
                                                    enabledDrawable = defaultDrawable;
                                                } else if (index == 2) {
                                                    disabledDrawable = defaultDrawable;
                                                }

                                                updateDrawable(index);
                                            }
                                        }
                                    });
                        }
                    });
                } else if (this.upAsset instanceof BitmapDataAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "upasset asset is base64");
                    final BitmapDataAsset base64AssetUp =
                            (BitmapDataAsset) this.upAsset;

                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            byte[] mBase64 = Base64.decode(base64AssetUp.getBase64Data(),
                                    Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(mBase64, 0, mBase64.length);

                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(
                                        context.getResources(),
                                        bitmap);

                                int index = 1;

                                if (index == 0) {
                                    pressedDrawable = drawable;
                                } else if (index == 1) {
                                    enabledDrawable = drawable;
                                } else if (index == 2) {
                                    disabledDrawable = drawable;
                                }

                                updateDrawable(index);
                            }
                        }
                    });
                } else if (this.upAsset instanceof ColorAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "upasset asset is color");
                    this.enabledDrawable = createShape(this.upAsset);
                } else if (this.upAsset instanceof GradientAsset) {
                    Log.e(WidgetScrubbable.getLOG_TAG(), "upasset asset is gradient");
                    this.enabledDrawable = createGradient(this.upAsset);
                }
                updateDrawable(1);
            }

            // Returns the SeekBar before any posted bitmap work has run.
            return this.thumb;
        }

        public final BaseAsset getDownAsset() {
            return this.downAsset;
        }

        public final void setDownAsset(BaseAsset downAsset) {
            this.downAsset = downAsset;
        }

        public final void setDisabledAsset(BaseAsset disabledAsset) {
            this.disabledAsset = disabledAsset;
        }

        /**
         * Runs on the main looper through updateDrawable's post. It sets the thumb and pads each
         * side by half the thumb's intrinsic width. Example: a 40 pixel wide thumb gives 20 pixels
         * left and right, with top and bottom padding kept; a thumb with no intrinsic width (-1)
         * gives 0 through integer division.
         */
        @Override
        public void run() {
            Log.v(WidgetScrubbable.getLOG_TAG(),
                    "setImageDrawable: " + this.thumb
                            + ", states: " + this.stateListDrawable);

            if (this.thumb != null) {
                this.thumb.setThumb(this.stateListDrawable);
                this.thumb.setPadding(this.stateListDrawable.getIntrinsicWidth() / 2,
                        this.thumb.getPaddingTop(),
                        this.stateListDrawable.getIntrinsicWidth() / 2,
                        this.thumb.getPaddingBottom());
            }
        }

        /**
         * Stored as text and parsed only when shapes or URL bitmaps are built.
         */
        public final void setHeight(String height) {
            this.height = height;
        }

        public final void setWidth(String width) {
            this.width = width;
        }
    }
}
