/*
 * Turns color, gradient and bitmap assets into drawables for a clickable view, and keeps that
 * view's image or background in step with them. ClickStates setters store one asset per state and
 * route it by type. Colors and gradients become drawables at once. Bitmap files, fetched through
 * the Volley ImageLoader, and Base64 bitmap data are decoded in tasks posted to the main thread.
 * Each path stores its result as the pressed, enabled or disabled drawable, chosen by mask 0x0,
 * 0x1 or 0x2. It then calls updateDrawable, which rebuilds the state list and has updateView apply
 * it on the main thread.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.CornerPathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;

abstract class WidgetClickable extends Widget {
    private static String TAG = "WidgetClickable";

    /**
     * The view that updateView changes. It stays null until setViewProperties runs, so updates
     * before then only change the stored drawables.
     */
    private View view;
    /**
     * imageDrawable holds the most recent bitmap from either loader, whatever its state.
     * updateView shows it when no ClickStates exists, while the other three feed the state list.
     */
    protected Drawable imageDrawable, pressedDrawable, enabledDrawable, disabledDrawable;
    /**
     * Created lazily by getClickStates. Whether it is null decides if updateView shows the state
     * list or the single imageDrawable.
     */
    private ClickStates clickStates;
    /**
     * Static, so all instances share one main-looper Handler, which the constructor creates on
     * first use.
     */
    private static Handler mainHandler;

    /**
     * updateDrawable replaces this with a new list rather than editing it, so the view always
     * receives a complete list.
     */
    protected StateListDrawable stateDrawable;
    protected Context appContext;

    /**
     * Calling this even once switches updateView to the state list for good, because the field is
     * never set back to null.
     */
    public ClickStates getClickStates() {
        if (this.clickStates == null) this.clickStates = new ClickStates();
        return this.clickStates;
    }

    @Override
    public View setViewProperties(View view) {
        super.setViewProperties(view);
        // Keeping the view lets later asset loads, which finish asynchronously, refresh it.
        this.view = view;
        updateView();
        return view;
    }


    public WidgetClickable(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);

        // Stored as the application context. updateDrawable and the bitmap scaling in the file
        // loader skip their work when it is null.
        appContext = context.getApplicationContext();
        this.imageLoader = imageLoader;

        // The field is always null at this point, so each widget starts with an empty state list.
        if (stateDrawable == null) {
            stateDrawable = new StateListDrawable();
        }

        // Posting to the main looper keeps the view changes in updateView and the image loads on
        // the UI thread, whatever thread calls in.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

    }

    /**
     * Applies the current drawable asynchronously. The posted task reads view, clickStates and the
     * drawables when it runs, not when it is posted, so several quick updates all show the latest
     * state.
     */
    public final void updateView() {
        Log.v(TAG, "setImageDrawable: " + view + ", States: " + clickStates);

        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An ImageButton gets the drawable as its image and has its background
                    // cleared. Any other view gets the drawable as its background.
                    if (view instanceof ImageButton) {
                        Log.v(TAG, "setImageDrawable: ImageButton: ");
                        if (clickStates != null) {
                            ((ImageButton) view).setImageDrawable(stateDrawable);
                        } else {
                            ((ImageButton) view).setImageDrawable(imageDrawable);
                        }
                        view.setBackground(null);
                    } else {
                        if (clickStates != null) {
                            view.setBackground(stateDrawable);
                        } else {
                            view.setBackground(imageDrawable);
                        }
                    }
                }
            });
        }
    }

    /**
     * The state list is rebuilt from the pressed, enabled and not-enabled drawables, in that order.
     * StateListDrawable uses the first entry that matches, so pressed wins over enabled, and the
     * latest drawable for each state is used. The view is refreshed even if nothing was added.
     */
    public void updateDrawable(final int stateMask) {
        // When appContext is null, the previous state list stays and is simply shown again.
        if (appContext != null) {
            StateListDrawable rebuilt = new StateListDrawable();
            if (pressedDrawable != null) {
                rebuilt.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (enabledDrawable != null) {
                rebuilt.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
            }
            if (disabledDrawable != null) {
                rebuilt.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            }
            stateDrawable = rebuilt;
        }
        updateView();
    }

    /**
     * Stores the asset chosen for each of the three click states and turns it into a drawable on
     * the enclosing widget.
     */
    public class ClickStates {
        private BaseAsset disabledAsset, downAsset, upAsset;

        public BaseAsset getDisabledAsset() {
            return disabledAsset;
        }

        public BaseAsset getDownAsset() {
            return downAsset;
        }

        public BaseAsset getUpAsset() {
            return upAsset;
        }

        private WidgetClickable widget;

        public ClickStates() {
            // Bound to the enclosing widget, so the setters write that widget's drawable fields.
            widget = WidgetClickable.this;
        }

        public void setDisabledAsset(BaseAsset disabledAsset) {
            // The asset is stored even when it is null or of another type. In those cases no
            // drawable changes and the view is not refreshed.
            this.disabledAsset = disabledAsset;

            if (disabledAsset != null) {
                if (disabledAsset instanceof BitmapFileAsset) {
                    final BitmapFileAsset player = (BitmapFileAsset) disabledAsset;
                    // Bitmap assets load in a posted task, so disabledDrawable changes later, not
                    // before this setter returns.
                    widget.getImageResources(player, 0x2);
                } else if (disabledAsset instanceof BitmapDataAsset) {
                    final BitmapDataAsset imageAsset = (BitmapDataAsset) disabledAsset;
                    widget.getImageResources(imageAsset, 0x2);
                } else if (disabledAsset instanceof ColorAsset) {
                    // Color and gradient drawables are built at once, and the state list is
                    // rebuilt before the setter returns.
                    widget.disabledDrawable = WidgetClickable.createShapeDrawable(widget, disabledAsset);
                    widget.updateDrawable(0x2);
                } else if (disabledAsset instanceof GradientAsset) {
                    widget.disabledDrawable = WidgetClickable.createGradientDrawable(disabledAsset);
                    widget.updateDrawable(0x2);
                }
            }
        }

        public void setDownAsset(BaseAsset downAsset) {
            this.downAsset = downAsset;

            if (downAsset != null) {

                if (downAsset instanceof BitmapFileAsset) {
                    final BitmapFileAsset player = (BitmapFileAsset) downAsset;
                    // Mask 0x0 tells both loaders to store the result as the pressed drawable.
                    widget.getImageResources(player, 0x0);

                } else if (downAsset instanceof BitmapDataAsset) {
                    final BitmapDataAsset imageAsset = (BitmapDataAsset) downAsset;
                    widget.getImageResources(imageAsset, 0x0);

                } else if (downAsset instanceof ColorAsset) {
                    widget.pressedDrawable = WidgetClickable.createShapeDrawable(widget, downAsset);
                    widget.updateDrawable(0x0);

                } else if (downAsset instanceof GradientAsset) {
                    widget.pressedDrawable = WidgetClickable.createGradientDrawable(downAsset);
                    widget.updateDrawable(0x0);
                }
            }
        }

        public void setUpAsset(BaseAsset upAsset) {
            this.upAsset = upAsset;

            if (upAsset != null) {
                if (upAsset instanceof BitmapFileAsset) {
                    final BitmapFileAsset player = (BitmapFileAsset) upAsset;
                    // Mask 0x1 stores the result as the enabled drawable, used for the up state.
                    widget.getImageResources(player, 0x1);

                } else if (upAsset instanceof BitmapDataAsset) {
                    final BitmapDataAsset imageAsset = (BitmapDataAsset) upAsset;
                    widget.getImageResources(imageAsset, 0x1);

                } else if (upAsset instanceof ColorAsset) {
                    widget.enabledDrawable = WidgetClickable.createShapeDrawable(widget, upAsset);
                    widget.updateDrawable(0x1);

                } else if (upAsset instanceof GradientAsset) {
                    widget.enabledDrawable = WidgetClickable.createGradientDrawable(upAsset);
                    widget.updateDrawable(0x1);
                }
            }
        }
    }

    /**
     * The fetch starts from the main thread. Volley may first call onResponse with isImmediate
     * true and no bitmap when the image is not cached, and the null check skips that call. Errors
     * are only logged and leave every drawable unchanged.
     */
    public void getImageResources(final BitmapFileAsset player, final int stateMask) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        imageLoader.get(
                                player.getUrl(),
                                new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                                    }

                                    @Override
                                    public void onResponse(
                                            ImageLoader.ImageContainer imageContainer,
                                            boolean isImmediate) {
                                        Log.v(TAG, "imageContainer: " + imageContainer);
                                        Log.v(
                                                TAG,
                                                "imageContainer requesturl: "
                                                        + imageContainer.getRequestUrl());
                                        Bitmap bitmap = imageContainer.getBitmap();
                                        Log.v(TAG, "Bitmap: " + bitmap);
                                        if (bitmap != null) {
                                            // crop and resize bitmap
                                            bitmap = cropBitmap(bitmap, player);

                                            if (bitmap != null) {
                                                if (appContext != null) {

                                                    // The target size is the widget's width and height
                                                    // when positive, otherwise the bitmap's own. For
                                                    // example, width 0 with a 120-pixel-wide bitmap
                                                    // gives 120, which goes through
                                                    // Utils.convertSizeToDeviceDependent before filtered
                                                    // scaling.
                                                    int width =
                                                            getWidth() > 0
                                                                    ? getWidth()
                                                                    : bitmap.getWidth();
                                                    int height =
                                                            getHeight() > 0
                                                                    ? getHeight()
                                                                    : bitmap.getHeight();
                                                    bitmap =
                                                            Bitmap.createScaledBitmap(
                                                                    bitmap,
                                                                    Utils.convertSizeToDeviceDependent(
                                                                            width, appContext),
                                                                    Utils.convertSizeToDeviceDependent(
                                                                            height, appContext),
                                                                    true);
                                                }
                                            }
                                            // The new drawable replaces imageDrawable whatever the
                                            // state, so updateView without ClickStates shows the
                                            // last image loaded.
                                            imageDrawable = new BitmapDrawable(appContext.getResources(), bitmap);
                                            Log.v(TAG, "Bitmap drawable: " + imageDrawable);

                                            // A mask other than 0, 1 or 2 sets no state drawable,
                                            // but imageDrawable still changes and the refresh
                                            // still runs.
                                            if (stateMask == 0x0) {
                                                pressedDrawable = imageDrawable;
                                            } else if (stateMask == 0x1) {
                                                enabledDrawable = imageDrawable;
                                            } else if (stateMask == 0x2) {
                                                disabledDrawable = imageDrawable;
                                            }
                                            updateDrawable(stateMask);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Crops only when both crop sizes are positive and the rectangle fits inside the bitmap. Otherwise
     * the input is returned unchanged, and null stays null. For example, a 200x100 bitmap with x
     * 50, width 100, y 0, height 100 fits (150 <= 200, 100 <= 100).
     */
    public static Bitmap cropBitmap(Bitmap bitmap, BitmapFileAsset player) {
        Bitmap croppedBitmap = null;

        if (bitmap != null) {
            if (player.getClipWidth() > 0 && player.getClipHeight() > 0) {
                if ((bitmap.getWidth() >= (player.getClipX() + player.getClipWidth()))
                        && (bitmap.getHeight() >= (player.getClipY() + player.getClipHeight()))) {
                    //crop
                    croppedBitmap =
                            Bitmap.createBitmap(
                                    bitmap,
                                    player.getClipX(),
                                    player.getClipY(),
                                    player.getClipWidth(),
                                    player.getClipHeight());
                } else {
                    croppedBitmap = bitmap;
                }
            } else {
                croppedBitmap = bitmap;
            }
        }
        return croppedBitmap;
    }

    /**
     * Decodes the Base64 text and then the image in a task on the main thread. Bytes that
     * BitmapFactory cannot decode give null, and then nothing changes. Unlike the file loader,
     * this path neither crops nor scales the bitmap.
     */
    public void getImageResources(final BitmapDataAsset asset, final int stateMask) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        byte[] decodedString = Base64.decode(asset.getBase64Data(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        Log.v(TAG, "Bitmap: " + bitmap);
                        if (bitmap != null) {

                            imageDrawable = new BitmapDrawable(appContext.getResources(), bitmap);

                            if (stateMask == 0x0) {
                                pressedDrawable = imageDrawable;
                            } else if (stateMask == 0x1) {
                                enabledDrawable = imageDrawable;
                            } else if (stateMask == 0x2) {
                                disabledDrawable = imageDrawable;
                            }

                            updateDrawable(stateMask);
                        }
                    }
                });
    }

    /**
     * @param baseAsset :Base Asset object of the Shape.
     * @return ShapeDrawable : Created ShapeDrawable
     */

    public static ShapeDrawable createShapeDrawable(final WidgetClickable widget, final BaseAsset baseAsset) {

        // The cast requires baseAsset to be a ColorAsset.
        ShapeDrawable returnDrawable = new ShapeDrawable(new RectShape());

        // The color fills a plain rectangle shape.
        returnDrawable.getPaint().setColor(((ColorAsset) baseAsset).getColor());

        // A positive corner radius is converted to device size and rounds the path corners through
        // CornerPathEffect. Zero or less leaves the corners square.
        if (((ColorAsset) baseAsset).getCornerRadius() > 0) {
            returnDrawable
                    .getPaint()
                    .setPathEffect(
                            new CornerPathEffect(
                                    Utils.convertSizeToDeviceDependent(((ColorAsset) baseAsset).getCornerRadius(), widget.appContext)));
        }

        // Intrinsic width and height are set only for positive values, and each is converted
        // separately.
        if (((ColorAsset) baseAsset).getWidth() > 0) {
            returnDrawable.setIntrinsicWidth(Utils.convertSizeToDeviceDependent(((ColorAsset) baseAsset).getWidth(), widget.appContext));
        }

        if (((ColorAsset) baseAsset).getHeight() > 0) {
            returnDrawable.setIntrinsicHeight(Utils.convertSizeToDeviceDependent(((ColorAsset) baseAsset).getHeight(), widget.appContext));
        }

        return returnDrawable;
    }

    /**
     * @param baseAsset :Base Asset object of the Gradiant.
     * @return GradientDrawable : Created GradientDrawable
     */
    public static Drawable createGradientDrawable(final BaseAsset baseAsset) {

        // The gradient runs top to bottom over at least two slots. A single color fills both.
        int[] colorArray = new int[Math.max(2, ((GradientAsset) baseAsset).getColors().size())];
        // Example: one color C gives [0, C] here, and the loop then sets slot 0, giving [C, C]. An
        // empty list leaves both slots 0.
        if (((GradientAsset) baseAsset).getColors().size() == 1) {
            colorArray[1] = ((GradientAsset) baseAsset).getColors().get(0);
        }

        for (int index = 0; index < ((GradientAsset) baseAsset).getColors().size(); index++) {
            colorArray[index] = (int) ((GradientAsset) baseAsset).getColors().get(index);
        }

        GradientDrawable returnDrawable =
                new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, colorArray);

        // The asset's gradient type value is passed to GradientDrawable unchanged.
        returnDrawable.setGradientType(((GradientAsset) baseAsset).getGradientType());

        if (((GradientAsset) baseAsset).getCornerRadii() != null) {
            // Every radius is copied, but only the first entry is applied, as a single radius for
            // all four corners.
            float[] radiusArray = new float[((GradientAsset) baseAsset).getCornerRadii().size()];
            for (int i = 0; i < ((GradientAsset) baseAsset).getCornerRadii().size(); i++) {
                radiusArray[i] = (int) ((GradientAsset) baseAsset).getCornerRadii().get(i);
            }

            returnDrawable.setCornerRadius(radiusArray[0]);
        }
        return returnDrawable;
    }
}
