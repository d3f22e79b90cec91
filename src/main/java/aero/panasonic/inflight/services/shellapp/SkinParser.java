/*
 * Turns skin JSON into asset objects and a tree of widgets. parseAssets reads the top-level
 * "assets" object, whose keys become asset names, and builds bitmap, gradient, color, font and
 * language-name assets; it also stores "baseUrl" in a field used to resolve relative bitmap URLs.
 * parseWidgets reads a JSON array of widget descriptions, picks a widget class from each "type"
 * string, and resolves asset references by name through SkinManager.findAsset against whatever
 * asset list it is given, such as the one parseAssets returns. It recurses into nested "widgets"
 * arrays and calls generate on each widget before adding it. Both methods return null when a
 * JSONException reaches their catch.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class SkinParser {

	private static final String TAG = "start";

	/**
	 * Overwritten on each parseAssets call from the skin's "baseUrl" key, or empty when absent;
	 * only parseAssets reads it.
	 */
	private String baseUrl;

	public SkinParser() {

	}


	/**
	 * Builds one Widget per element of the widgets JSON array, in array order, and returns them as
	 * a list. Any JSONException in this call, including from getString or getJSONObject on a
	 * missing key, makes the whole result null. Other exceptions, such as a failed asset cast, are
	 * not caught here and leave the method.
	 */
	public final ArrayList<Widget> parseWidgets(String playerId, String widgets, ArrayList<BaseAsset> assets, ImageLoader imageLoader) {
		try {
			ArrayList<Widget> widget = new ArrayList<Widget> ();
			// Input that is not a JSON array throws here, so the method returns null.
			JSONArray widgetArray = new JSONArray(widgets);

			Log.v(TAG, "widget keys: " + widgetArray.length());

			Log.v(TAG, "Asset keys: " + widgetArray.length());

			for (int j = 0; j < widgetArray.length(); j++) {
				JSONObject widgetObject = widgetArray.getJSONObject(j);
				Widget skin;

				// The type defaults to "widget" and is matched case-insensitively, so "PlayButton"
				// and "playbutton" both select the play button; any unmatched type falls through
				// to the last branch.
				String type = widgetObject.optString("type", "widget");
				if (type.equalsIgnoreCase("widget")) {
					skin = new Widget();
					// Only this branch reads "delay" with a default of "-1"; the autoHideWidget
					// branch reads the same key with a default of "3".
					skin.setWidgetAutohideDelay(widgetObject.optString("delay", "-1"));
				} else if (type.equalsIgnoreCase("autoHideWidget")) {
					// The "delay" value, or "3" when absent, is passed to setLabel.
					skin = new WidgetAutoHide();
					((WidgetAutoHide) skin).setLabel(widgetObject.optString("delay", "3"));
				} else if (type.equalsIgnoreCase("scrubBar")) {
					skin = new WidgetScrubBar();
					// Each named branch supplies its own English default for "accessibilityLabel";
					// a value given in the JSON replaces it.
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Scrub Bar"));
				} else if (type.equalsIgnoreCase("hyperlinkbutton")) {
					// Button-style widgets take the shared ImageLoader in their constructor;
					// label, bar and overlay types without it are built with no loader.
					skin = new HyperlinkButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Hyperlink"));

					((HyperlinkButtonWidget) skin).setUrl(widgetObject.optString("url"));
				} else if (type.equalsIgnoreCase("playButton")) {
					skin = new PlayButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Play"));
				} else if (type.equalsIgnoreCase("pauseButton")) {
					skin = new PauseButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Pause"));
				} else if (type.equalsIgnoreCase("nextButton")) {
					skin = new NextButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Next"));
				} else if (type.equalsIgnoreCase("previousButton")) {
					skin = new PreviousButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Previous"));
				} else if (type.equalsIgnoreCase("stopButton")) {
					skin = new WidgetStopButton(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Stop"));
				} else if (type.equalsIgnoreCase("fullScreenEnterButton")) {
					skin = new FullscreenEnterButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Enter FullScreen"));
				} else if (type.equalsIgnoreCase("fullScreenExitButton")) {
					skin = new FullscreenExitButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Exit FullScreen"));
				} else if (type.equalsIgnoreCase("currentTimeLabel")) {
					skin = new CurrentTimeLabel();
					// The named asset must be a AssetFontFormat. Any other asset type throws
					// ClassCastException, which is not caught here and leaves this method.
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("remainingTimeLabel")) {
					skin = new RemainingTimeLabelFont();
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("label")) {
					// Besides the font asset, a label also takes its "text", empty when the key is
					// absent.
					skin = new WidgetLabel();

					((WidgetLabel) skin).setText(widgetObject.optString("text"));

					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("durationLabel")) {
					skin = new DurationLabelWidget();
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("fontAsset"), assets);
					((WidgetFont) skin).setFontAsset((AssetFontFormat) asset);
				} else if (type.equalsIgnoreCase("soundIndicator")) {
					// Each name in "levels" is looked up in order, so the list index matches the
					// JSON index; with no "levels" key setLevels is never called. A "levels" value
					// that is not an array throws and nulls the whole result.
					skin = new VolumeWidget();
					if (widgetObject.has("levels")) {
						ArrayList<BaseAsset> volumeBarLevels = new ArrayList<BaseAsset>();
						JSONArray volumes = widgetObject.getJSONArray("levels");
						for (int volumeIndex = 0; volumeIndex < volumes.length(); volumeIndex++) {
							BaseAsset asset = SkinManager.findAsset(volumes.getString(volumeIndex), assets);
							volumeBarLevels.add(asset);
						}
						((VolumeWidget) skin).setLevels(volumeBarLevels);
					}
				} else if (type.equalsIgnoreCase("volumeBar")) {
					skin = new VolumeBarWidget();
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Volume Bar"));
				} else if (type.equalsIgnoreCase("SubtitleButton")) {
					skin = new SubtitleButtonWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Subtitle"));
					// The named asset is cast to BasePlayer, which only the "languageNames" branch
					// of parseAssets builds; any other asset type throws ClassCastException, which
					// is not caught here.
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets);
					((SubtitleButtonWidget) skin).setPlayer((BasePlayer) asset);
					((SubtitleButtonWidget) skin).setTitle(widgetObject.optString("title", "Subtitle"));
					((SubtitleButtonWidget) skin).setOffLabel(widgetObject.optString("offLabel", "Off"));
				} else if (type.equalsIgnoreCase("SoundtrackButton")) {
					skin = new SoundtrackButton(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Soundtracks"));
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets);
					((SoundtrackButton) skin).setPlayer((BasePlayer) asset);
					((SoundtrackButton) skin).setLanguageTitle(widgetObject.optString("title", "Soundtracks"));
				} else if (type.equalsIgnoreCase("SoundtrackSubtitleButton")) {
					// The "title", "audioHeaderLabel", "subtitleHeaderLabel" and "offLabel" values
					// go, in that order, to setId, setHandleAction, setDownloadAction and
					// setRemoveAction.
					skin = new SoundtrackSubtitleButton(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Audio & Subtitles"));
					widgetObject.optString("closeOnSelect", "false");
					BaseAsset asset = SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets);
					((SoundtrackSubtitleButton) skin).setPlayer((BasePlayer) asset);
					((SoundtrackSubtitleButton) skin).setId(widgetObject.optString("title", "Audio & Subtitles"));
					((SoundtrackSubtitleButton) skin).setHandleAction(widgetObject.optString("audioHeaderLabel", "Audio"));
					((SoundtrackSubtitleButton) skin).setDownloadAction(widgetObject.optString("subtitleHeaderLabel", "Subtitle & CC"));
					((SoundtrackSubtitleButton) skin).setRemoveAction(widgetObject.optString("offLabel", "Off"));
				} else if (type.equalsIgnoreCase("bufferingOverlay")) {
					// The "fadeSteps" value is passed to setLabel as a string, empty when absent.
					skin = new BufferingOverlayWidget();
					((BufferingOverlayWidget) skin).setLabel(widgetObject.optString("fadeSteps"));
					widgetObject.optString("index");
				} else if (type.equalsIgnoreCase("playButtonOverlay")) {
					skin = new PlayButtonOverlayWidget(imageLoader);
					widgetObject.optString("index");
					((PlayButtonOverlayWidget) skin).setLabel(widgetObject.optString("fadeSteps"));
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Play"));
				} else if (type.equalsIgnoreCase("passengerAnnouncementOverlay")) {
					skin = new PaOverlayWidget(imageLoader);
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", "Passenger Announcement"));
				} else 
				{
					// Unknown types become a plain Widget with an empty default accessibility
					// label; unlike the "widget" branch, no delay is set.
					skin = new Widget();
					skin.setAccessibilityLabel(widgetObject.optString("accessibilityLabel", ""));
				}

				// Alignment is applied to every WidgetFont after its branch, so both label and
				// time-label widgets get it, defaulting to empty.
				if (skin instanceof WidgetFont) {
					((WidgetFont) skin).setAlign(widgetObject.optString("align"));
				}

				// Click states apply only to WidgetClickable. All three keys are read with
				// getString, so a missing one throws into the local catch; assets set before it
				// stay. For example, with "downAsset" missing, the disabled asset is set but down
				// and up are not, and the widget is still added.
				if (widgetObject.has("states") && skin instanceof WidgetClickable) {
					try {
						Log.v(TAG, "Type: " + widgetObject.optString("type", "widget") + " " + widgetObject.optString("disabledAsset", ""));
						BaseAsset asset = SkinManager.findAsset(widgetObject.getJSONObject("states").getString("disabledAsset"), assets);
						((WidgetClickable) skin).getClickStates().setDisabledAsset(asset);
						asset = SkinManager.findAsset(widgetObject.getJSONObject("states").getString("downAsset"), assets);
						((WidgetClickable) skin).getClickStates().setDownAsset(asset);
						asset = SkinManager.findAsset(widgetObject.getJSONObject("states").getString("upAsset"), assets);
						((WidgetClickable) skin).getClickStates().setUpAsset(asset);
					} catch (Exception e) {
						Log.e(TAG, "Error while parsing Type: " + widgetObject.optString("type", "widget") + ": " + e.getMessage());
					}
				}

				// Unlike click states, errors here are not caught locally: a "scrubber" object
				// without "disabledAsset", "downAsset" or "upAsset" throws a JSONException that
				// nulls the whole list.
				if (skin instanceof WidgetScrubbable) {

					((WidgetScrubbable) skin).setProgressAsset(SkinManager.findAsset(widgetObject.optString("progressAsset"), assets));

					if (widgetObject.has("scrubber")) {
						BaseAsset asset = SkinManager.findAsset(widgetObject.getJSONObject("scrubber").getString("disabledAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setDisabledAsset(asset);
						asset = SkinManager.findAsset(widgetObject.getJSONObject("scrubber").getString("downAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setDownAsset(asset);
						asset = SkinManager.findAsset(widgetObject.getJSONObject("scrubber").getString("upAsset"), assets);
						((WidgetScrubbable) skin).getScrubber().setUpAsset(asset);
						((WidgetScrubbable) skin).getScrubber().setHeight(widgetObject.getJSONObject("scrubber").optString("height"));
						((WidgetScrubbable) skin).getScrubber().setWidth(widgetObject.getJSONObject("scrubber").optString("width"));
					}
					((WidgetScrubbable) skin).setTrackAsset(SkinManager.findAsset(widgetObject.optString("trackAsset"), assets));
					((WidgetScrubbable) skin).setTrackHeight(widgetObject.optString("trackHeight"));
				}

				// Children are parsed by a recursive call with the same playerId, assets and
				// loader, so they are fully built and generated before this parent's remaining
				// setters and its own generate run. A JSONException inside the child array is
				// caught by the inner call, which returns null, so setWidgets receives null while
				// the parent carries on.
				if (widgetObject.has("widgets")) {
					String child = widgetObject.getJSONArray("widgets").toString();

					ArrayList<Widget> widgetList = parseWidgets(playerId, child, assets, imageLoader);
					skin.setWidgets(widgetList);

				}

				// These common properties are applied to every widget after its type-specific
				// setup, all as strings. Size and position default to "-1" and percentages to "0".
				skin.setPlayerId(playerId);
				skin.setId(widgetObject.optString("id"));

				skin.setHeight(widgetObject.optString("height", "-1"));
				skin.setPercentHeight(widgetObject.optString("percentHeight", "0"));
				skin.setWidth(widgetObject.optString("width", "-1"));
				skin.setPercentWidth(widgetObject.optString("percentWidth", "0"));
				skin.setTop(widgetObject.optString("top", "-1"));
				skin.setLeft(widgetObject.optString("left", "-1"));
				skin.setRight(widgetObject.optString("right", "-1"));
				skin.setBottom(widgetObject.optString("bottom", "-1"));

				// The log uses "0" as the default for the position and size keys, while the
				// setters above use "-1". A widget with no "top" key logs "top 0" but has
				// setTop("-1").
				Log.i(TAG, "Type: " + widgetObject.optString("type", "widget") + ", top " + widgetObject.optString("top", "0")
						+ ", left " + widgetObject.optString("left", "0")
						+ ", right " + widgetObject.optString("right", "0")
						+ ", bottom " + widgetObject.optString("bottom", "0")
						+ ", height " + widgetObject.optString("height", "0")
						+ ", width " + widgetObject.optString("width", "0")
						+ " , percentWidth" + widgetObject.optString("percentWidth", "0")
						+ ", percentHeight " + skin.getPercentHeight()
						+ ", vertical align " + widgetObject.optString("verticalAlign", "0")
						+ ", horizontal align " + widgetObject.optString("horizontalAlign", "0")
						+ ", paddingBottom " + widgetObject.optString("paddingBottom", "0")
						+ ", padingLeft " + widgetObject.optString("paddingLeft", "0")
						+ ", paddingRight " + widgetObject.optString("paddingRight", "0")
						+ " , paddingTop " + widgetObject.optString("paddingTop", "0")
						+ " , accessibilityLabel " + widgetObject.optString("accessibilityLabel", ""));

				// Padding defaults to "0", while both alignments default to empty through
				// optString.
				skin.setBackgroundAsset(SkinManager.findAsset(widgetObject.optString("backgroundAsset"), assets));
				skin.setPaddingBottom(widgetObject.optString("paddingBottom", "0"));
				skin.setPaddingLeft(widgetObject.optString("paddingLeft", "0"));
				skin.setPaddingRight(widgetObject.optString("paddingRight", "0"));
				skin.setPaddingTop(widgetObject.optString("paddingTop", "0"));
				skin.setVerticalAlign(widgetObject.optString("verticalAlign"));
				skin.setHorizontalAlign(widgetObject.optString("horizontalAlign"));
				// generate runs last, after every setter, so it sees the widget's final
				// configuration; the widget is added only after it returns.
				skin.generate();
				widget.add(skin);



			}
			return widget;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Builds one asset per entry of the "assets" object, naming each after its key, in the order
	 * JSONObject.names() yields. A missing or empty "assets" object gives an empty list, though
	 * baseUrl is still updated. Malformed JSON, a missing "type", or a missing required field
	 * gives null. A NumberFormatException from alpha or fontSize is not caught and leaves the
	 * method.
	 */
	public final ArrayList<BaseAsset> parseAssets(String skinJson) {
		ArrayList<BaseAsset> asset = new ArrayList<BaseAsset>();

		DebugLog.v(skinJson,"Skinjson in parseAssets",TAG);

		try {
			JSONObject assetJson = new JSONObject(skinJson);
			JSONObject assetObj = assetJson.optJSONObject("assets");

			// baseUrl is read before any asset, so every relative bitmap URL in this skin uses it.
			baseUrl = assetJson.optString("baseUrl", "");
			Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);

			// names() returns null for an empty object, so this check yields an empty list for
			// "assets": {}.
			if (assetObj != null && assetObj.names() != null) {
				Log.v(TAG, "asset keys: " + assetObj.names());

				for (int i = 0; i < assetObj.names().length(); i++) {
					// Each value must itself be a JSON object with a "type" string; otherwise
					// getJSONObject or getString throws and the result is null.
					JSONObject assetObject = assetObj.getJSONObject(assetObj.names().getString(i));

					// Bitmaps need a "url". An optional "clip" array is read as left, top, width
					// and height from indexes 0 to 3, so [0, 0, 32, 32] selects a 32 by 32 region
					// at the origin; fewer than four numbers throws.
					if (assetObject.getString("type").equalsIgnoreCase("bitmapFile")) {
						BaseAsset bitmapAsset = new AssetBitmapFile();
						 
						bitmapAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Bitmap Asset: background Asset = " + bitmapAsset.getName() + ", url = " + assetObject.getString("url"));

						// load url
						String url = assetObject.getString("url");
						// A URL starting with "http://" or "https://" is kept as given. Otherwise
						// baseUrl is prepended with no separator added, so "skin/" plus "play.png"
						// gives "skin/play.png".
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = baseUrl.concat(url);
						}
						((AssetBitmapFile) bitmapAsset).setUrl(url);
						// set source rectangle
						if (assetObject.has("clip")) {
							((AssetBitmapFile) bitmapAsset).setClipLeft(assetObject.getJSONArray("clip").getInt(0));
							((AssetBitmapFile) bitmapAsset).setClipTop(assetObject.getJSONArray("clip").getInt(1));
							((AssetBitmapFile) bitmapAsset).setClipWidth(assetObject.getJSONArray("clip").getInt(2));
							((AssetBitmapFile) bitmapAsset).setClipHeight(assetObject.getJSONArray("clip").getInt(3));
						}

						asset.add(bitmapAsset);
					} else if (assetObject.getString("type").equalsIgnoreCase("gradient")) {
						// For gradients "ratios" and "borderRadius" are optional, but "direction",
						// "degrees" and "colors" are read with get methods and are required; each
						// "colors" entry is kept as a string in array order.
						BaseAsset gradientAsset = new AssetGradient();

						gradientAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", ratios");
						if (assetObject.has("ratios")) {
							JSONArray ratioArray = assetObject.getJSONArray("ratios");
							ArrayList<Integer> ratio = new ArrayList<Integer>();
							for (int j = 0; j < ratioArray.length(); j++) {
								ratio.add(ratioArray.getInt(j));
							}
							((AssetGradient) gradientAsset).setRatios(ratio);
						}

						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", direction = "
								+ assetObject.getString("direction"));
						((AssetGradient) gradientAsset).setDirection(assetObject.getString("direction"));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", degrees = "
								+ assetObject.getString("degrees"));
						((AssetGradient) gradientAsset).setDegrees(assetObject.getInt("degrees"));
						Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", colors = "
								+ assetObject.getString("colors"));
						JSONArray colorArray = assetObject.getJSONArray("colors");
						ArrayList<String> colors = new ArrayList<String>();
						for (int j = 0; j < colorArray.length(); j++) {
							colors.add(colorArray.getString(j));
						}
						((AssetGradient) gradientAsset).setColors(colors);

						if (assetObject.has("borderRadius")) {
							Log.v(TAG, "Gradient Asset: background Asset = " + gradientAsset.getName() + ", borderRadius = "
									+ ((AssetGradient) gradientAsset).getCornerRadii());
							// Every entry of "borderRadius" is copied in order, with no check on
							// the count.
							JSONArray array = assetObject.getJSONArray("borderRadius");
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
					} else if (assetObject.getString("type").equalsIgnoreCase("color")) {
						// Colors need "color"; "alpha" is read as text, defaulting to "1", and
						// parsed with Float.valueOf, so "0.5" gives 0.5f. A non-numeric alpha
						// throws NumberFormatException, which this method does not catch.
						BaseAsset colorAsset = new AssetColor();

						colorAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Color Asset: background Asset = " + colorAsset.getName() + ", color = " + assetObject.getString("color"));
						((AssetColor) colorAsset).setColor(assetObject.getString("color"));
						((AssetColor) colorAsset).setAlpha(Float.valueOf(assetObject.optString("alpha", "1")));

						// The four entries of "borderRadius" go to top-left, top-right,
						// bottom-right and bottom-left in that order, so [8, 8, 0, 0] rounds only
						// the top corners.
						if (assetObject.has("borderRadius")) {
							((AssetColor) colorAsset).setBorderRadiusTopLeft(assetObject.getJSONArray("borderRadius").getInt(0));
							((AssetColor) colorAsset).setBorderRadiusTopRight(assetObject.getJSONArray("borderRadius").getInt(1));
							((AssetColor) colorAsset).setBorderRadiusBottomRight(assetObject.getJSONArray("borderRadius").getInt(2));
							((AssetColor) colorAsset).setBorderRadiusBottomLeft(assetObject.getJSONArray("borderRadius").getInt(3));
						}
						// Width and height are set only when present, and must be integers.
						if (assetObject.has("width")) {
							((AssetColor) colorAsset).setWidth(assetObject.getInt("width"));
						}
						if (assetObject.has("height")) {
							((AssetColor) colorAsset).setHeight(assetObject.getInt("height"));
						}
						asset.add(colorAsset);
					} else if (assetObject.getString("type").equalsIgnoreCase("fontFormat")) {
						// Fonts need "font" and "fontSize"; the size is parsed with
						// Integer.valueOf, so "14" works but "14.5" throws NumberFormatException.
						// The color defaults to "#000000".
						BaseAsset fontAsset = new AssetFontFormat();

						fontAsset.setName(assetObj.names().getString(i));
						Log.v(TAG, "Font Asset: background Asset = " + fontAsset.getName() + ", font = " + assetObject.getString("font"));

						((AssetFontFormat) fontAsset).setFont(assetObject.getString("font"));
						((AssetFontFormat) fontAsset).setFontSize(Integer.valueOf(assetObject.getString("fontSize")));
						((AssetFontFormat) fontAsset).setColor(assetObject.optString("color", "#000000"));
						asset.add(fontAsset);
					} else if (assetObject.getString("type").equalsIgnoreCase("languageNames")) {
						// A languageNames entry without "map" is skipped with no log, so widgets
						// naming it find no asset.
						if (assetObject.has("map")) {

							JSONObject map = assetObject.getJSONObject("map");
							// The whole "map" object is handed to the BasePlayer constructor.
							BaseAsset languageNames = new BasePlayer(map);

							languageNames.setName(assetObj.names().getString(i));

							Log.v(TAG, "LanguageNames Asset = " + languageNames.getName() + ", map = "
									+ assetObject.getJSONObject("map"));
							Log.v(TAG, "Language Names Asset: = " + ((BasePlayer) languageNames).toString());
							asset.add(languageNames);

						}
					} else
						Log.e(TAG, "Unrecognised asset type: " + assetObject.getString("type"));

				}
			}

			// Unrecognised types are only logged and left out, so the list can be shorter than the
			// number of keys.
			return asset;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	

}
