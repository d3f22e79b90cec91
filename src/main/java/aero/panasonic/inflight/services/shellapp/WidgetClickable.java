/*
 * Builds a button whose pressed, enabled and disabled images load asynchronously and are combined
 * into a StateListDrawable on an ImageButton. Setting an image asset on ClickStates calls
 * loadAsset. loadAsset posts a Volley request to the main thread, then clips and scales the
 * returned bitmap, stores it in the slot for its state, and calls applyState. applyState adds the
 * image to the drawable and pushes the drawable to the button through setImageDrawable. The loader
 * and handler are static and shared by every instance, and the button may be attached before or
 * after the images arrive.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import aero.panasonic.inflight.services.utils.DebugLog;

abstract class WidgetClickable extends Widget {

	/**
	 * Tied to its enclosing widget, so each asset setter loads into that widget's bitmap slots.
	 */
	public class ClickStates {
		private BaseAsset upAsset;
		private BaseAsset downAsset;
		private BaseAsset disabledAsset;
		private WidgetClickable widget = WidgetClickable.this;

		public BaseAsset getDisabledAsset() {
			return disabledAsset;
		}

		public BaseAsset getDownAsset() {
			return downAsset;
		}

		public BaseAsset getUpAsset() {
			return upAsset;
		}

		public void setDisabledAsset(BaseAsset disabledAsset) {
			this.disabledAsset = disabledAsset;
			// Only AssetBitmapFile values start a load; other asset types are stored but give no
			// bitmap. Index 0 is pressed, 1 enabled, 2 disabled.
			if (disabledAsset != null && disabledAsset instanceof AssetBitmapFile) {
				loadAsset(widget, (AssetBitmapFile) disabledAsset, 2);
			}
		}

		/**
		 * Index 0 makes applyState rebuild the drawable so the pressed image comes first.
		 */
		public void setDownAsset(BaseAsset downAsset) {
			this.downAsset = downAsset;
			if (downAsset != null && downAsset instanceof AssetBitmapFile) {
				loadAsset(widget, (AssetBitmapFile) downAsset, 0);
			}
		}

		public void setUpAsset(BaseAsset upAsset) {
			this.upAsset = upAsset;
			if (upAsset != null && upAsset instanceof AssetBitmapFile) {
				loadAsset(widget, (AssetBitmapFile) upAsset, 1);
			}
		}
	}

	private static String TAG = "WidgetClickable";
	/**
	 * Shared by all instances; each constructor overwrites it, so every widget uses the loader
	 * given to the most recent constructor.
	 */
	private static ImageLoader imageLoader;
	/**
	 * Created once and bound to the main looper, so loader calls and view updates run on the UI
	 * thread.
	 */
	private static Handler mainHandler;

	/**
	 * Apply State of the button based on the idx
	 * 
	 * @param idx
	 *            pressed(0)/enabled(1)/disabled (2)
	 */
	public static void applyState(final WidgetClickable widgetClkbl, final int idx) {
		// Does nothing without an application context. stateDrawable must already exist; loadAsset
		// creates it before calling here. StateListDrawable uses the first entry whose states
		// match, and entries are added in the order the loads finish, except that the pressed
		// entry is always placed first.
		if (ShellAppV1.getApplicationContext() != null) {
			// Whichever order the images arrive in, pressed ends up first: if enabled loads first
			// the drawable holds [enabled], and the pressed load then rebuilds it as [pressed,
			// enabled]; if pressed loads first, enabled is appended after it.
			if (idx == 0 && widgetClkbl.pressedBitmap != null) {
				// Rebuilt so the pressed entry precedes any enabled entry added earlier.
				widgetClkbl.stateDrawable = new StateListDrawable();
				widgetClkbl.stateDrawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(ShellAppV1.getApplicationContext().getResources(),
						widgetClkbl.pressedBitmap));
				if (widgetClkbl.enabledBitmap != null) {
					widgetClkbl.stateDrawable.addState(new int[] { android.R.attr.state_enabled }, new BitmapDrawable(ShellAppV1.getApplicationContext().getResources(),
							widgetClkbl.enabledBitmap));
				}
				if (widgetClkbl.disabledBitmap != null) {
					widgetClkbl.stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(ShellAppV1.getApplicationContext().getResources(),
							widgetClkbl.disabledBitmap));
				}
			} else if (idx == 1 && widgetClkbl.enabledBitmap != null) {
				widgetClkbl.stateDrawable.addState(new int[] { android.R.attr.state_enabled }, new BitmapDrawable(ShellAppV1.getApplicationContext().getResources(),
						widgetClkbl.enabledBitmap));
			} else if (idx == 2 && widgetClkbl.disabledBitmap != null) {
				widgetClkbl.stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(ShellAppV1.getApplicationContext().getResources(),
						widgetClkbl.disabledBitmap));
			}
			// Before a button is attached the drawable is only kept; a later setImageDrawable call
			// shows it.
			if (widgetClkbl.imageButton != null) {
				widgetClkbl.setImageDrawable(widgetClkbl.imageButton);
			}
		}
	}

	/**
	 * Returns null for a null bitmap. The rectangle is cut out only when its width and height are
	 * positive and it fits inside the bitmap; otherwise the bitmap comes back unclipped. For a
	 * 100-pixel-wide bitmap, left 10 with width 80 fits (90 <= 100), but width 95 does not (105).
	 */
	public static Bitmap clipBitmap(Bitmap bitmap, AssetBitmapFile imageClipAsset) {
		Bitmap clipedBitmap = null;
		if (bitmap != null) {
			DebugLog.appendAndLog(new StringBuilder("Clipping the Bitmap: ").append(imageClipAsset.getName()).append(", ").append(bitmap)
					.append(" bitmaptop ").append(imageClipAsset.getTop()).append(" left ").append(imageClipAsset.getLeft())
					.append(" width ").append(imageClipAsset.getClipWidth()).append(" height "), imageClipAsset.getClipHeight(), TAG);
			// If the image width and height is not defined
			if ((imageClipAsset.getClipWidth() > 0 && imageClipAsset.getClipHeight() > 0)
					&& !(imageClipAsset.getClipWidth() + imageClipAsset.getLeft() > bitmap.getWidth() || imageClipAsset.getClipHeight()
					+ imageClipAsset.getTop() > bitmap.getHeight())) {
				// The clip region becomes a separate bitmap whose size equals the clip width and
				// height.
				clipedBitmap = Bitmap.createBitmap(bitmap, imageClipAsset.getLeft(), imageClipAsset.getTop(), imageClipAsset.getClipWidth(),
						imageClipAsset.getClipHeight());
			} else {
				clipedBitmap = bitmap;
			}
		}

		return clipedBitmap;
	}

	public static String getTag() {
		return TAG;
	}

	public static void loadAsset(final WidgetClickable widget, final AssetBitmapFile asset, final int idx) {
		// Posted to the main thread because Volley's ImageLoader must be called from there; the
		// response callbacks are also delivered on that thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				getImageLoader().get(asset.getUrl(), new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load is only logged, so that state gets no entry and the
						// drawable keeps what it has.
						Log.e(getTag(), "onErrorResponse: " + error.getMessage());
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						Log.v(getTag(), "imageContainer: " + imageContainer);
						Log.v(getTag(), "imageContainer requesturl: " + imageContainer.getRequestUrl());
						// The bitmap field is scratch space shared by all of this widget's loads;
						// it is safe to use because callbacks run one at a time on the main
						// thread.
						setBitmap(widget, imageContainer.getBitmap());
						Log.v(getTag(), "Bitmap: " + getBitmap(widget));
						if (getBitmap(widget) != null) {
							if (getStateDrawable(widget) == null) {
								setStateDrawable(widget, new StateListDrawable());
							}
							setBitmap(widget,clipBitmap(getBitmap(widget), asset));

							if (getBitmap(widget) != null && ShellAppV1.getApplicationContext() != null) {
								// Scales the clipped image from source pixels to a
								// device-dependent size; the true flag turns on bilinear
								// filtering.
								setBitmap(widget, Bitmap.createScaledBitmap(getBitmap(widget), Utils.convertSizeToDeviceDependent(getBitmap(widget).getWidth(),
										ShellAppV1.getApplicationContext()), Utils.convertSizeToDeviceDependent(getBitmap(widget).getHeight(),
										ShellAppV1.getApplicationContext()), true));
							}

							// idx picks the slot for the result; any idx other than 0, 1 or 2
							// stores nothing and applies nothing.
							if (idx == 0) {
								setPressedBitmap(widget, getBitmap(widget));
								Log.v(getTag(), "Pressed Bitmap: " + getPressedBitmap(widget));
								applyState(widget, 0);
							} else if (idx == 1) {
								setEnabledBitmap(widget, getBitmap(widget));
								Log.v(getTag(), "Enabled Bitmap: " + getEnabledBitmap(widget));
								applyState(widget, 1);
							} else if (idx == 2) {
								setDisabledBitmap(widget, getBitmap(widget));
								Log.v(getTag(), "Disabled Bitmap: " + getDisabledBitmap(widget));
								applyState(widget, 2);
							}
						}
					}
				});
			}
		});
	}

	@SuppressLint("NewApi")
	public void setImageDrawable(final ImageButton imageButton) {
		// The button is stored even when no drawable exists yet, so applyState can update it when
		// a load finishes.
		this.imageButton = imageButton;
		if (stateDrawable != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {

					// The drawable is read when the task runs, so a rebuild made after posting
					// still shows the newer drawable.
					imageButton.setImageDrawable(getStateDrawable(WidgetClickable.this));
					// Clears the button background so only the state image is drawn; setBackground
					// needs a newer API level, hence the NewApi suppression.
					imageButton.setBackground(null);
				}
			});

		}
	}

	private Bitmap bitmap;

	private Bitmap enabledBitmap;

	private Bitmap disabledBitmap;

	private Bitmap pressedBitmap;

	private ImageButton imageButton;

	private StateListDrawable stateDrawable;

	private ClickStates clickStates;

	public WidgetClickable(ImageLoader imageLoader) {
		WidgetClickable.imageLoader = imageLoader;
		if (mainHandler == null) {
			// Created only on first construction, so all widgets share one handler.
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	public ClickStates getClickStates() {
		// Created lazily, so each widget has a single ClickStates that all asset setters go
		// through.
		if (clickStates == null) {
			clickStates = new ClickStates();
		}
		return clickStates;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	// Static accessors used by the image loading callbacks; setters return the value they store
	public static Bitmap getBitmap(WidgetClickable widget) {
		return widget.bitmap;
	}

	public static Bitmap setBitmap(WidgetClickable widget, Bitmap bitmap) {
		widget.bitmap = bitmap;
		return bitmap;
	}

	public static Bitmap getPressedBitmap(WidgetClickable widget) {
		return widget.pressedBitmap;
	}

	public static Bitmap setPressedBitmap(WidgetClickable widget, Bitmap pressedBitmap) {
		widget.pressedBitmap = pressedBitmap;
		return pressedBitmap;
	}

	public static Bitmap getEnabledBitmap(WidgetClickable widget) {
		return widget.enabledBitmap;
	}

	public static Bitmap setEnabledBitmap(WidgetClickable widget, Bitmap enabledBitmap) {
		widget.enabledBitmap = enabledBitmap;
		return enabledBitmap;
	}

	public static Bitmap getDisabledBitmap(WidgetClickable widget) {
		return widget.disabledBitmap;
	}

	public static Bitmap setDisabledBitmap(WidgetClickable widget, Bitmap disabledBitmap) {
		widget.disabledBitmap = disabledBitmap;
		return disabledBitmap;
	}

	public static StateListDrawable getStateDrawable(WidgetClickable widget) {
		return widget.stateDrawable;
	}

	public static StateListDrawable setStateDrawable(WidgetClickable widget, StateListDrawable stateDrawable) {
		widget.stateDrawable = stateDrawable;
		return stateDrawable;
	}
}
