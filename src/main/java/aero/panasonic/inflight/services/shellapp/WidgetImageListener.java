/*
 * Applies one image downloaded through the Volley ImageLoader to a view, choosing how by the kind
 * of the widget tied to that view. bind must run before the loader calls back, because both
 * callbacks read the bound view and widget. For clickable and scrubbable widgets, rectangles are
 * cut from the one downloaded bitmap for the pressed, enabled and disabled states. Each is scaled
 * to a device-dependent size and joined into a StateListDrawable used as a button image or a seek
 * bar thumb. A sound indicator gets one cropped and scaled icon, and plain widgets, labels and
 * borders get a cropped background. On error the view is hidden.
 */
package aero.panasonic.inflight.services.shellapp;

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

class WidgetImageListener implements ImageLoader.ImageListener {

	/**
	 * The widget whose assets are applied to the view
	 */
	private Widget widget;
	/**
	 * Set by bind; its class must match the widget kind handled in onResponse.
	 */
	private View view;


	/**
	 * Context of the application
	 */
	private Context context;

	/**
	 * the background Bitmap
	 */
	private Bitmap backgroundBitmap;

	/**
	 * the response Bitmap
	 */
	private Bitmap responseBitmap;
	/**
	 * the pressed Bitmap
	 */
	private Bitmap pressedBitmap;
	/**
	 * The enabled Bitmap
	 */
	private Bitmap enabledBitmap;

	/**
	 * The disabled Bitmap
	 */
	private Bitmap disabledBitmap;
	/**
	 * The cropped and scaled icon, produced only for SOUND_INDICATOR widgets.
	 */
	private Bitmap soundIndicatorBitmap;


	private static String TAG = "getCurrentTag";

	public WidgetImageListener(Context context) {
		this.context = context;
	}

	/**
	 * Call this before the image request completes. widget.getType() is read for logging, so a
	 * null widget fails here rather than in a callback.
	 */
	public final void bind(View view, Widget widget) {
		Log.v(TAG, "view: " + view);
		Log.i(TAG, "Widget type: " + widget.getType());
		this.view = view;
		this.widget = widget;
	}

	/**
	 * Creates the clipped Bitmap
	 * 
	 * @param mBmpMain
	 *            The main Bitmap that is to be clipped
	 * @param asset
	 *            The Bitmap map object which represents the information based
	 *            on which the Bitmap has to be clipped.
	 */
	private static Bitmap cropBitmap(Bitmap mBmpMain, AssetBitmapFile asset) {
		DebugLog.logBitmapClip(new StringBuilder("Clipping the Bitmap " + asset.getName()
				+ " bitmaptop " + asset.getTop() + " left " + asset.getLeft()
				+ " width " + asset.getClipWidth() + " height "), asset.getClipHeight(),
				TAG);
		// Crops only when both sizes are given and the rectangle fits inside the source. Otherwise the
		// source comes back uncropped. For example, left 10 and width 40 on a 64-pixel-wide image
		// crops, since 50 is at most 64. Left 30 and width 40 gives 70, so the whole image is
		// kept.
		if (asset.getClipWidth() > 0 && asset.getClipHeight() > 0) {
			if ((asset.getLeft() + asset
					.getClipWidth()) <= mBmpMain.getWidth()
					&& (asset.getTop() + asset.getClipHeight()) <= mBmpMain
							.getHeight()) {
				return Bitmap.createBitmap(mBmpMain, asset.getLeft(), asset.getTop(),
						asset.getClipWidth(), asset.getClipHeight());
			}
		}
		// The result may be the source bitmap object itself rather than a new one, so callers
		// should not treat it as a separate copy.
		return mBmpMain;

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// INVISIBLE keeps the view's space in the layout, unlike GONE, so surrounding views do not
		// shift.
		Log.e(TAG, "onErrorResponse: " + error.getMessage());
		// Hide the view as we don't have a background.
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
		Log.v(TAG, "imageContainer: " + imageContainer);
		Log.v(TAG,
				"imageContainer requesturl: " + imageContainer.getRequestUrl());
		// Volley's ImageLoader can call back first with a null bitmap when the image is not yet
		// cached. In that case nothing is changed, and the later call carrying the bitmap does the
		// work.
		responseBitmap = imageContainer.getBitmap();
		Log.v(TAG, "mBitmap: " + responseBitmap);
		if (responseBitmap != null) {
			view.setVisibility(View.VISIBLE);
			// The bound view must be an ImageButton here, a SoundIndicatorView for the next branch and
			// a SeekBar for the scrubbable one. Otherwise the casts throw.
			if (widget.getBaseType() == Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE) {
				// StateListDrawable uses the first entry whose states match, so order matters. A
				// pressed, enabled button matches both the pressed and the enabled entries;
				// pressed is added first, so it shows while touched.
				StateListDrawable stateListDrawable = new StateListDrawable();

				AssetBitmapFile pressedBitmapAsset = (AssetBitmapFile) ((WidgetClickable) widget)
						.getClickStates().getDownAsset();
				pressedBitmap = cropBitmap(responseBitmap,
						pressedBitmapAsset);
				Log.v(TAG, "URL: " + pressedBitmapAsset.getUrl()
						+ ",PressedBitmap: " + pressedBitmap);
				if (pressedBitmap != null) {
					// Each cropped image is resized to the device-dependent size of its own width
					// and height; the final true turns on filtering while scaling.
					pressedBitmap = Bitmap.createScaledBitmap(
							pressedBitmap,
							Utils.convertSizeToDeviceDependent(
									pressedBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									pressedBitmap.getHeight(), context),
							true);
					stateListDrawable.addState(
							new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(context.getResources(),
									pressedBitmap));
				}
				// Get the enabled bitmap
				AssetBitmapFile enabledBitmapAsset = (AssetBitmapFile) ((WidgetClickable) widget)
						.getClickStates().getUpAsset();
				enabledBitmap = cropBitmap(responseBitmap,
						enabledBitmapAsset);
				Log.v(TAG, "URL: " + enabledBitmapAsset.getUrl()
						+ ",EnabledBitmap: " + enabledBitmap);
				if (enabledBitmap != null) {
					enabledBitmap = Bitmap.createScaledBitmap(
							enabledBitmap,
							Utils.convertSizeToDeviceDependent(
									enabledBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									enabledBitmap.getHeight(), context),
							true);
					stateListDrawable.addState(
							new int[] { android.R.attr.state_enabled },
							new BitmapDrawable(context.getResources(),
									enabledBitmap));

				}
				// Get the disabled bitmap
				AssetBitmapFile disabledBitmapAsset = (AssetBitmapFile) ((WidgetClickable) widget)
						.getClickStates().getDisabledAsset();
				disabledBitmap = cropBitmap(responseBitmap,
						disabledBitmapAsset);
				Log.v(TAG, "URL: " + disabledBitmapAsset.getUrl()
						+ ",mDisabledBitmap: " + disabledBitmap);
				if (disabledBitmap != null) {
					disabledBitmap = Bitmap.createScaledBitmap(
							disabledBitmap,
							Utils.convertSizeToDeviceDependent(
									disabledBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									disabledBitmap.getHeight(), context),
							true);
					// A negative attribute matches when the state is absent, so this entry applies
					// only when the view is not enabled.
					stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(context.getResources(),
							disabledBitmap));
				}
				// Clear the background and show the state drawable as the image.
				((ImageButton) view).setBackground(null);
				((ImageButton) view).setImageDrawable(stateListDrawable);
				return;
			} else if (widget.getType() == Widget.WIDGET_TYPE.SOUND_INDICATOR) {
				// Unlike the other branches, the crop rectangle here comes from the view's icon
				// asset, not from the widget.
				AssetBitmapFile soundIndicatorBmpAsset = ((SoundIndicatorView) view)
						.getIconAsset();

				soundIndicatorBitmap = cropBitmap(responseBitmap,
						soundIndicatorBmpAsset);

				// A positive widget size wins; otherwise the cropped bitmap's own size is used.
				// For example, widget width 0 with a 32-pixel crop gives 32, while widget width 48
				// gives 48 whatever the crop.
				int width = widget.getWidth() > 0 ? widget
						.getWidth() : soundIndicatorBitmap
						.getWidth();
				int height = widget.getHeight() > 0 ? widget
						.getHeight() : soundIndicatorBitmap
						.getHeight();

				soundIndicatorBitmap = Bitmap
						.createScaledBitmap(soundIndicatorBitmap, Utils
								.convertSizeToDeviceDependent(width,
										context), Utils
								.convertSizeToDeviceDependent(height,
										context), true);

				((SoundIndicatorView) view)
						.setImageBitmap(soundIndicatorBitmap);
				return;

			} else if (widget.getBaseType() == Widget.WIDGET_BASE_TYPE.WIDGET_SCRUBBABLE) {
				// The same three-state build as for clickable widgets, using the scrubber's
				// assets; the result replaces only the seek bar's thumb.
				StateListDrawable stateListDrawable = new StateListDrawable();

				AssetBitmapFile pressedBitmapAsset = (AssetBitmapFile) ((WidgetScrubbable) widget)
						.getScrubber().getDownAsset();
				DebugLog.logUrl(new StringBuilder("URL: "), pressedBitmapAsset
						.getUrl(), TAG);
				pressedBitmap = cropBitmap(responseBitmap,
						pressedBitmapAsset);
				if (pressedBitmap != null) {
					pressedBitmap = Bitmap.createScaledBitmap(
							pressedBitmap,
							Utils.convertSizeToDeviceDependent(
									pressedBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									pressedBitmap.getHeight(), context),
							true);
					stateListDrawable.addState(
							new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(context.getResources(),
									pressedBitmap));

				}
				// Get the enabled bitmap
				AssetBitmapFile enabledBitmapAsset = (AssetBitmapFile) ((WidgetScrubbable) widget)
						.getScrubber().getUpAsset();
				enabledBitmap = cropBitmap(responseBitmap,
						enabledBitmapAsset);
				if (enabledBitmap != null) {
					enabledBitmap = Bitmap.createScaledBitmap(
							enabledBitmap,
							Utils.convertSizeToDeviceDependent(
									enabledBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									enabledBitmap.getHeight(), context),
							true);
					stateListDrawable.addState(
							new int[] { android.R.attr.state_enabled },
							new BitmapDrawable(context.getResources(),
									enabledBitmap));

				}
				// Get the disabled Bitmap
				AssetBitmapFile disabledBitmapAsset = (AssetBitmapFile) ((WidgetScrubbable) widget)
						.getScrubber().getDisabledAsset();
				disabledBitmap = cropBitmap(responseBitmap,
						disabledBitmapAsset);
				if (disabledBitmap != null) {
					disabledBitmap = Bitmap.createScaledBitmap(
							disabledBitmap,
							Utils.convertSizeToDeviceDependent(
									disabledBitmap.getWidth(), context),
							Utils.convertSizeToDeviceDependent(
									disabledBitmap.getHeight(), context),
							true);
					stateListDrawable
							.addState(
									new int[] { -android.R.attr.state_enabled },
									new BitmapDrawable(context
											.getResources(),
											disabledBitmap));
				}
				((SeekBar) view).setThumb(stateListDrawable);
				return;

			} else if (widget.getType() == Widget.WIDGET_TYPE.WIDGET
					|| widget.getType() == Widget.WIDGET_TYPE.LABEL
					|| widget.getType() == Widget.WIDGET_TYPE.BORDER) {
				AssetBitmapFile backgroundBitmapAsset = ((AssetBitmapFile) widget
						.getBackgroundAsset());
				backgroundBitmap = cropBitmap(responseBitmap,
						backgroundBitmapAsset);
				BitmapDrawable d = new BitmapDrawable(context.getResources(), backgroundBitmap);
				view.setBackground(d);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

}
