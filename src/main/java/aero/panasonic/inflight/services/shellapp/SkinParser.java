package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;

/**
 * Turns skin JSON into asset and widget lists. parseAssets must run first, because parseWidgets
 * resolves every asset name against the list it returns.
 */
class SkinParser {

	private static final String TAG = "start";

	private String baseUrl;

	public SkinParser() {

	}


	public final ArrayList<Widget> parseWidgets(String playerId, String widgets, ArrayList<BaseAsset> assets, ImageLoader imageLoader) {
		try {
			ArrayList<Widget> widget = new ArrayList<Widget> ();
			JSONArray w = new JSONArray(widgets);

			Log.v(TAG, "widget keys: " + w.length());

			Log.v(TAG, "Asset keys: " + w.length());

			for (int j = 0; j < w.length(); j++) {
				JSONObject obj = w.getJSONObject(j);
				Widget skin;

				// A missing "type" counts as a plain widget. The comparisons ignore case, except
				// for "stopButton".
				String type = obj.optString("type", "widget");
				if (type.equalsIgnoreCase("widget")) {
					skin = new Widget();
					// The default delay is "-1" for a plain widget and "3" for autoHideWidget.
					skin.setWidgetAutohideDelay(obj.optString("delay", "-1"));
				} else if (type.equalsIgnoreCase("autoHideWidget")) {
					skin = new WidgetAutoHide();
					((WidgetAutoHide) skin).setLabel(obj.optString("delay", "3"));
				} else if (type.equalsIgnoreCase("scrubBar")) {
					skin = new WidgetScrubBar();
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Scrub Bar"));
				} else if (type.equalsIgnoreCase("hyperlinkbutton")) {
					skin = new HyperlinkButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Hyperlink"));

					((HyperlinkButtonWidget) skin).setUrl(obj.optString("url"));
				} else if (type.equalsIgnoreCase("playButton")) {
					skin = new PlayButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Play"));
				} else if (type.equalsIgnoreCase("pauseButton")) {
					skin = new PauseButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Pause"));
				} else if (type.equalsIgnoreCase("nextButton")) {
					skin = new NextButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Next"));
				} else if (type.equalsIgnoreCase("previousButton")) {
					skin = new PreviousButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Previous"));
				} else if (type.equalsIgnoreCase("stopButton")) {
					skin = new PreviousButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Stop"));
				} else if (type.equalsIgnoreCase("fullScreenEnterButton")) {
					skin = new FullscreenEnterButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Enter FullScreen"));
				} else if (type.equalsIgnoreCase("fullScreenExitButton")) {
					skin = new FullscreenExitButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Exit FullScreen"));
				} else if (type.equalsIgnoreCase("currentTimeLabel")) {
					skin = new CurrentTimeLabel();
					// The named asset must be a AssetFontFormat. Any other asset type throws
					// ClassCastException, which is not caught here and leaves this method.
					BaseAsset asset = SkinManager.findAsset(obj.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("remainingTimeLabel")) {
					skin = new RemainingTimeLabelFont();
					BaseAsset asset = SkinManager.findAsset(obj.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("label")) {
					skin = new WidgetLabel();

					((WidgetLabel) skin).setText(obj.optString("text"));

					BaseAsset asset = SkinManager.findAsset(obj.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("durationLabel")) {
					skin = new DurationLabelWidget();
					BaseAsset asset = SkinManager.findAsset(obj.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("soundIndicator")) {
					skin = new VolumeWidget();
					// One level per name, kept in array order. Without "levels" no list is set at
					// all.
					if (obj.has("levels")) {
						ArrayList<BaseAsset> volumeBarLevels = new ArrayList<BaseAsset>();
						JSONArray volumes = obj.getJSONArray("levels");
						for (int volumeIndex = 0; volumeIndex < volumes.length(); volumeIndex++) {
							BaseAsset asset = SkinManager.findAsset(volumes.getString(volumeIndex), assets);
							volumeBarLevels.add(asset);
						}
						((VolumeWidget) skin).setLevels(volumeBarLevels);
					}
				} else if (type.equalsIgnoreCase("volumeBar")) {
					skin = new VolumeBarWidget();
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Volume Bar"));
				} else if (type.equalsIgnoreCase("SubtitleButton")) {
					skin = new SubtitleButtonWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Subtitle"));
					BaseAsset asset = SkinManager.findAsset(obj.optString("languageNamesAsset"), assets);
					((SubtitleButtonWidget) skin).setPlayer((BasePlayer) asset);
					((SubtitleButtonWidget) skin).setTitle(obj.optString("title", "Subtitle"));
					((SubtitleButtonWidget) skin).setOffLabel(obj.optString("offLabel", "Off"));
				} else if (type.equalsIgnoreCase("SoundtrackButton")) {
					skin = new SoundtrackButton(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Soundtracks"));
					BaseAsset asset = SkinManager.findAsset(obj.optString("languageNamesAsset"), assets);
					((SoundtrackButton) skin).setPlayer((BasePlayer) asset);
					((SoundtrackButton) skin).setLanguageTitle(obj.optString("title", "Soundtracks"));
				} else if (type.equalsIgnoreCase("SoundtrackSubtitleButton")) {
					skin = new SoundtrackSubtitleButton(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Audio & Subtitles"));
					obj.optString("closeOnSelect", "false");
					BaseAsset asset = SkinManager.findAsset(obj.optString("languageNamesAsset"), assets);
					((SoundtrackSubtitleButton) skin).setPlayer((BasePlayer) asset);
					((SoundtrackSubtitleButton) skin).setId(obj.optString("title", "Audio & Subtitles"));
					((SoundtrackSubtitleButton) skin).setHandleAction(obj.optString("audioHeaderLabel", "Audio"));
					((SoundtrackSubtitleButton) skin).setDownloadAction(obj.optString("subtitleHeaderLabel", "Subtitle & CC"));
					((SoundtrackSubtitleButton) skin).setRemoveAction(obj.optString("offLabel", "Off"));
				} else if (type.equalsIgnoreCase("bufferingOverlay")) {
					skin = new BufferingOverlayWidget();
					((BufferingOverlayWidget) skin).setLabel(obj.optString("fadeSteps"));
					obj.optString("index");
				} else if (type.equalsIgnoreCase("playButtonOverlay")) {
					skin = new PlayButtonOverlayWidget(imageLoader);
					obj.optString("index");
					((PlayButtonOverlayWidget) skin).setLabel(obj.optString("fadeSteps"));
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Play"));
				} else if (type.equalsIgnoreCase("passengerAnnouncementOverlay")) {
					skin = new PaOverlayWidget(imageLoader);
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", "Passenger Announcement"));
				} else 
				{
					// Unknown types still become a plain Widget, with an empty accessibility
					// label, and get the common layout below.
					skin = new Widget();
					skin.setAccessibilityLabel(obj.optString("accessibilityLabel", ""));
				}

				// Align is applied only to label-like widgets. Other types ignore "align".
				if (skin instanceof WidgetFont) {
					((WidgetFont) skin).setAlign(obj.optString("align"));
				}

				// States are read in a fixed order: disabled, down, up. A missing key stops at
				// that point and leaves the earlier assets set. The error is logged and the widget
				// is still added.
				if (obj.has("states") && skin instanceof WidgetClickable) {
					try {
						Log.v(TAG, "Type: " + obj.optString("type", "widget") + " " + obj.optString("disabledAsset", ""));
						BaseAsset asset = SkinManager.findAsset(obj.getJSONObject("states").getString("disabledAsset"), assets);
						((WidgetClickable) skin).getClickStates().setDisabledAsset(asset);
						asset = SkinManager.findAsset(obj.getJSONObject("states").getString("downAsset"), assets);
						((WidgetClickable) skin).getClickStates().setDownAsset(asset);
						asset = SkinManager.findAsset(obj.getJSONObject("states").getString("upAsset"), assets);
						((WidgetClickable) skin).getClickStates().setUpAsset(asset);
					} catch (Exception e) {
						Log.e(TAG, "Error while parsing Type: " + obj.optString("type", "widget") + ": " + e.getMessage());
					}
				}

				if (skin instanceof WidgetScrubbable) {

					((WidgetScrubbable) skin).setProgressAsset(SkinManager.findAsset(obj.optString("progressAsset"), assets));

					// Unlike "states", a "scrubber" object missing any of its three asset keys
					// throws JSONException, and the whole parseWidgets call then returns null.
					if (obj.has("scrubber")) {
						BaseAsset asset = SkinManager.findAsset(obj.getJSONObject("scrubber").getString("disabledAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setDisabledAsset(asset);
						asset = SkinManager.findAsset(obj.getJSONObject("scrubber").getString("downAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setDownAsset(asset);
						asset = SkinManager.findAsset(obj.getJSONObject("scrubber").getString("upAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setUpAsset(asset);
						((WidgetScrubbable) skin).getScrubber().setHeight(obj.getJSONObject("scrubber").optString("height"));
						((WidgetScrubbable) skin).getScrubber().setWidth(obj.getJSONObject("scrubber").optString("width"));
					}
					((WidgetScrubbable) skin).setTrackAsset(SkinManager.findAsset(obj.optString("trackAsset"), assets));
					((WidgetScrubbable) skin).setTrackHeight(obj.optString("trackHeight"));
				}

				// Children share the parent's playerId, assets and imageLoader. A JSONException
				// inside the child array is caught by the nested call, so that parent gets a null
				// child list while its siblings still parse.
				if (obj.has("widgets")) {
					String child = obj.getJSONArray("widgets").toString();

					ArrayList<Widget> widgetList = parseWidgets(playerId, child, assets, imageLoader);
					skin.setWidgets(widgetList);

				}

				skin.setPlayerId(playerId);
				skin.setId(obj.optString("id"));

				skin.setHeight(obj.optString("height", "-1"));
				skin.setPercentHeight(obj.optString("percentHeight", "0"));
				skin.setWidth(obj.optString("width", "-1"));
				skin.setPercentWidth(obj.optString("percentWidth", "0"));
				skin.setTop(obj.optString("top", "-1"));
				skin.setLeft(obj.optString("left", "-1"));
				skin.setRight(obj.optString("right", "-1"));
				skin.setBottom(obj.optString("bottom", "-1"));

				// This log uses "0" as its default where the setters above use "-1", so an absent
				// "top" logs as 0 while -1 is stored.
				Log.i(TAG, "Type: " + obj.optString("type", "widget") + ", top " + obj.optString("top", "0")
						+ ", left " + obj.optString("left", "0")
						+ ", right " + obj.optString("right", "0")
						+ ", bottom " + obj.optString("bottom", "0")
						+ ", height " + obj.optString("height", "0")
						+ ", width " + obj.optString("width", "0")
						+ " , percentWidth" + obj.optString("percentWidth", "0")
						+ ", percentHeight " + skin.getPercentHeight()
						+ ", vertical align " + obj.optString("verticalAlign", "0")
						+ ", horizontal align " + obj.optString("horizontalAlign", "0")
						+ ", paddingBottom " + obj.optString("paddingBottom", "0")
						+ ", padingLeft " + obj.optString("paddingLeft", "0")
						+ ", paddingRight " + obj.optString("paddingRight", "0")
						+ " , paddingTop " + obj.optString("paddingTop", "0")
						+ " , accessibilityLabel " + obj.optString("accessibilityLabel", ""));

				skin.setBackgroundAsset(SkinManager.findAsset(obj.optString("backgroundAsset"), assets));
				skin.setPaddingBottom(obj.optString("paddingBottom", "0"));
				skin.setPaddingLeft(obj.optString("paddingLeft", "0"));
				skin.setPaddingRight(obj.optString("paddingRight", "0"));
				skin.setPaddingTop(obj.optString("paddingTop", "0"));
				skin.setVerticalAlign(obj.optString("verticalAlign"));
				skin.setHorizontalAlign(obj.optString("horizontalAlign"));
				// Runs after every setter so that generate sees the final geometry, padding,
				// assets and children.
				skin.generate();
				widget.add(skin);



			}
			return widget;
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException at this level discards every widget already built, not just the
			// bad entry.
			return null;
		}

	}

	/**
	 * Returns an empty list when there is no "assets" object or it has no keys. A JSONException in
	 * any single asset returns null for all of them. The baseUrl read here is used to complete
	 * relative bitmap URLs.
	 */
	public final ArrayList<BaseAsset> parseAssets(String skinJson) {
		ArrayList<BaseAsset> asset = new ArrayList<BaseAsset>();

		DebugLog.v(skinJson,"Skinjson in parseAssets",TAG);

		try {
			JSONObject obj = new JSONObject(skinJson);
			JSONObject assetObj = obj.optJSONObject("assets");

			baseUrl = obj.optString("baseUrl", "");
			Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);

			if (assetObj != null && assetObj.names() != null) {
				Log.v(TAG, "asset keys: " + assetObj.names());

				for (int i = 0; i < assetObj.names().length(); i++) {
					JSONObject obj1 = assetObj.getJSONObject(assetObj.names().getString(i));

					// Type names match regardless of case. Every asset is named by its key in the
					// "assets" object.
					if (obj1.getString("type").equalsIgnoreCase("bitmapFile")) {
						BaseAsset bitmapAsset = new AssetBitmapFile();
						 
						bitmapAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Bitmap Asset: background Asset = " + bitmapAsset.getName() + ", url = " + obj1.getString("url"));

						// load url
						String url = obj1.getString("url");
						// A URL starting with "http://" or "https://" is kept as given. Otherwise
						// baseUrl is prepended with no separator added, so "skin/" plus "play.png"
						// gives "skin/play.png".
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = baseUrl.concat(url);
						}
						((AssetBitmapFile) bitmapAsset).setUrl(url);
						// set source rectangle
						if (obj1.has("clip")) {
							((AssetBitmapFile) bitmapAsset).setClipLeft(obj1.getJSONArray("clip").getInt(0));
							((AssetBitmapFile) bitmapAsset).setClipTop(obj1.getJSONArray("clip").getInt(1));
							((AssetBitmapFile) bitmapAsset).setClipWidth(obj1.getJSONArray("clip").getInt(2));
							((AssetBitmapFile) bitmapAsset).setClipHeight(obj1.getJSONArray("clip").getInt(3));
						}

						asset.add(bitmapAsset);
					} else if (obj1.getString("type").equalsIgnoreCase("gradient")) {
						BaseAsset gradientAsset = new AssetGradient();

						gradientAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", ratios");
						// Ratios are optional, but "direction", "degrees" and "colors" are
						// required, and a missing one aborts the whole parse.
						if (obj1.has("ratios")) {
							JSONArray ratioArray = obj1.getJSONArray("ratios");
							ArrayList<Integer> ratio = new ArrayList<Integer>();
							for (int j = 0; j < ratioArray.length(); j++) {
								ratio.add(ratioArray.getInt(j));
							}
							((AssetGradient) gradientAsset).setRatios(ratio);
						}

						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", direction = "
								+ obj1.getString("direction"));
						((AssetGradient) gradientAsset).setDirection(obj1.getString("direction"));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", degrees = "
								+ obj1.getString("degrees"));
						((AssetGradient) gradientAsset).setDegrees(obj1.getInt("degrees"));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", colors = "
								+ obj1.getString("colors"));
						JSONArray colorArray = obj1.getJSONArray("colors");
						ArrayList<String> colors = new ArrayList<String>();
						for (int j = 0; j < colorArray.length(); j++) {
							colors.add(colorArray.getString(j));
						}
						((AssetGradient) gradientAsset).setColors(colors);

						if (obj1.has("borderRadius")) {
							Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", borderRadius = "
									+ ((AssetGradient) gradientAsset).getCornerRadii());
							JSONArray array = obj1.getJSONArray("borderRadius");
							ArrayList<Integer> borderRadius = new ArrayList<Integer>();
							for (int j = 0; j < array.length(); j++) {
								borderRadius.add(array.getInt(j));
							}
							((AssetGradient) gradientAsset).setBorderRadius(borderRadius);
						}

						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", colors = "
								+ ((AssetGradient) gradientAsset).getColors()
								+ ", direction = " + ((AssetGradient) gradientAsset).getGradientType()
								+ ", borderRadius = " + ((AssetGradient) gradientAsset).getCornerRadii());

						asset.add(gradientAsset);
					} else if (obj1.getString("type").equalsIgnoreCase("color")) {
						BaseAsset colorAsset = new AssetColor();

						colorAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Color Asset: background Asset = " + colorAsset.getName() + ", color = " + obj1.getString("color"));
						((AssetColor) colorAsset).setColor(obj1.getString("color"));
						((AssetColor) colorAsset).setAlpha(Float.valueOf(obj1.optString("alpha", "1")));

						// Corners are read as top-left, top-right, bottom-right, bottom-left, and
						// four integers are required.
						if (obj1.has("borderRadius")) {
							((AssetColor) colorAsset).setBorderRadiusTopLeft(obj1.getJSONArray("borderRadius").getInt(0));
							((AssetColor) colorAsset).setBorderRadiusTopRight(obj1.getJSONArray("borderRadius").getInt(1));
							((AssetColor) colorAsset).setBorderRadiusBottomRight(obj1.getJSONArray("borderRadius").getInt(2));
							((AssetColor) colorAsset).setBorderRadiusBottomLeft(obj1.getJSONArray("borderRadius").getInt(3));
						}
						if (obj1.has("width")) {
							((AssetColor) colorAsset).setWidth(obj1.getInt("width"));
						}
						if (obj1.has("height")) {
							((AssetColor) colorAsset).setHeight(obj1.getInt("height"));
						}
						asset.add(colorAsset);
					} else if (obj1.getString("type").equalsIgnoreCase("fontFormat")) {
						BaseAsset fontAsset = new AssetFontFormat();

						fontAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Font Asset: background Asset = " + fontAsset.getName() + ", font = " + obj1.getString("font"));

						((AssetFontFormat) fontAsset).setFont(obj1.getString("font"));
						((AssetFontFormat) fontAsset).setFontSize(Integer.valueOf(obj1.getString("fontSize")));
						((AssetFontFormat) fontAsset).setColor(obj1.optString("color", "#000000"));
						asset.add(fontAsset);
					} else if (obj1.getString("type").equalsIgnoreCase("languageNames")) {
						// A languageNames asset without "map" is not added, so widgets naming it
						// get whatever findAsset returns for an unknown name.
						if (obj1.has("map")) {

							JSONObject obj2 = obj1.getJSONObject("map");
							BaseAsset languageNames = new BasePlayer(obj2);

							languageNames.setName(assetObj.names().getString(i));

							Log.v(TAG, "LanguageNames Asset = " + languageNames.getName() + ", map = "
									+ obj1.getJSONObject("map"));
							Log.v(TAG, "Language Names Asset: = " + ((BasePlayer) languageNames).toString());
							// The map is handed to the asset as a JSON object.
							asset.add(languageNames);

						}
					} else
						Log.e(TAG, "Unrecognised asset type: " + obj1.getString("type"));

				}
			}

			return asset;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	

}
