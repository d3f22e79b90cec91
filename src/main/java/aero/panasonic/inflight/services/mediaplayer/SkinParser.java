/*
 * Turns a skin's JSON description into the asset records and widget objects a media player draws
 * with. parseAssets reads the "assets" object into a list of typed assets and stores the skin's
 * "baseUrl" on the instance, so that relative bitmap URLs get that prefix. parseWidgets walks a
 * JSON array of widget descriptions and builds one widget per entry, chosen by its "type". It
 * links named assets through SkinManager.findAsset against the list it is handed, which is why the
 * list from parseAssets is what callers pass in, and it recurses into nested "widgets" arrays.
 * Both methods return null when a JSONException escapes, so callers must tell null apart from an
 * empty list. The static widgetTypes list is shared by every instance.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.streaming.R;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Holds the Context used for label resources and for constructing widgets, plus the base URL taken
 * from the most recent successful parseAssets call.
 */
class SkinParser {

    /**
     * Used as the tag for every Log and DebugLog call in this class.
     */
    private static String TAG = "supportsFormatDrm";

    /**
     * Widget type names, added once, on the first construction.
     */
    static ArrayList<String> widgetTypes = new ArrayList<>();

    private String baseUrl = "";

    /**
     * May be null. Every label fallback checks it and its resources before reading a string
     * resource, and it is passed unchanged to each widget constructor.
     */
    private Context context;

    /**
     * widgetTypes is static and shared by all instances. It is filled on the first construction only
     * and holds four entries.
     */
    public SkinParser(Context context) {
        this.context = context;
        // The isEmpty guard stops later constructions from appending the same four names again.
        if (widgetTypes.isEmpty()) {
            widgetTypes.add("autoHideWidget");
            widgetTypes.add("widget");
            widgetTypes.add("bufferingOverlay");
            widgetTypes.add("passengerAnnouncementOverlay");
        }
    }

    /**
     * Builds the widgets described by a JSON array, resolving asset names against the given assets.
     *
     * @return the widgets, or null if the JSON could not be parsed
     */
    public final ArrayList<Widget> parseWidgets(String nativePlayerId, String widgetson, ArrayList<BaseAsset> assets, ImageLoader imageLoader) {
        // Set up variables
        ArrayList<Widget> widgets = new ArrayList<Widget>();

        JSONArray widgetArray;
        try {
            // If widgetson is not JSON array text, this throws and the outer handler returns null.
            // An empty array skips the loop and returns an empty list.
            widgetArray = new JSONArray(widgetson);
            Log.v(TAG, "widget keys: " + widgetArray.length());
            Log.v(TAG, "Asset keys: " + widgetArray.length());
            // Index into widgetArray. The loop makes exactly one widget per array element, in
            // array order.
            int count = 0;

            while (count < widgetArray.length()) {
                Widget widget = null;
                // A non-object element makes getJSONObject throw, which discards every widget
                // built so far and returns null. A missing "type" defaults to "widgets", which
                // matches no branch below and so falls through to the generic Widget at the end of
                // the chain.
                JSONObject widgetObject = widgetArray.getJSONObject(count);
                // Find the type
                String type = widgetObject.optString("type", "widgets");
                // Now create it
                if (type.equalsIgnoreCase("widget")) {
                    // Types are matched with equalsIgnoreCase, so "Widget" or "WIDGET" also land
                    // here. The delay stays a string, "-1" when absent.
                    widget = new Widget(context,imageLoader);
                    widget.setWidgetAutohideDelay(widgetObject.optString("delay", "-1"));
                } else if (type.equalsIgnoreCase("autoHideWidget")) {
                    // Same key as the plain widget, but the default is "3" instead of "-1". The
                    // cast is needed because setHideDelay exists only on WidgetAutoHide.
                    widget = new WidgetAutoHide(context,imageLoader);
                    ((WidgetAutoHide) widget).setHideDelay(widgetObject.optString("delay", "3"));
                } else if (type.equalsIgnoreCase("scrubBar")) {
                    // Each accessibility label follows one pattern: the JSON "accessibilityLabel"
                    // if present; otherwise the string resource, when context and its resources
                    // are non-null and the resource is not empty; otherwise an English literal.
                    // For example, with no key and a null context, the scrub bar gets "Scrub Bar".
                    // Java evaluates the fallback argument before optString runs, so the resource
                    // is read even when the key exists.
                    widget = new WidgetScrubBar(context,imageLoader);
                    ((WidgetScrubBar) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.scrub_bar_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.scrub_bar_accessibility_label) : "Scrub Bar"));
                } else if (type.equalsIgnoreCase("hyperlinkbutton")) {
                    // The JSON type is lowercase "hyperlinkbutton", but case-insensitive matching
                    // accepts any casing.
                    widget = new WidgetHyperLink(context, imageLoader);
                    ((WidgetHyperLink) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.hyper_link_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.hyper_link_accessibility_label) : "Hyperlink"));
                    widgetObject.optString("url");
                } else if (type.equalsIgnoreCase("playButton")) {
                    // The play, pause, next, previous, stop, skip-advertisement and full-screen
                    // branches differ only in widget class, label resource and literal. For
                    // example, playButton with no label and a null context gets "Play".
                    widget = new WidgetPlayButton(context,imageLoader);
                    ((WidgetPlayButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.play_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.play_accessibility_label) : "Play"));
                } else if (type.equalsIgnoreCase("pauseButton")) {
                    widget = new WidgetPauseButton(context,imageLoader);
                    ((WidgetPauseButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.pause_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.pause_accessibility_label) : "Pause"));
                } else if (type.equalsIgnoreCase("nextButton")) {
                    widget = new WidgetNextButton(context,imageLoader);
                    ((WidgetNextButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.next_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.next_accessibility_label) : "Next"));
                } else if (type.equalsIgnoreCase("previousButton")) {
                    widget = new WidgetPreviousButton(context,imageLoader);
                    ((WidgetPreviousButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.previous_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.previous_accessibility_label) : "Previous"));
                } else if (type.equalsIgnoreCase("stopButton")) {
                    widget = new WidgetStopButton(context,imageLoader);
                    ((WidgetStopButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.stop_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.stop_accessibility_label) : "Stop"));
                }else if (type.equalsIgnoreCase("skipAdvertisementButton")) {
                    widget = new SkipAdButton (context,imageLoader);
                    ((SkipAdButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.skip_ad_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.skip_ad_accessibility_label) : "Skip Advertisement"));
                }else if (type.equalsIgnoreCase("fullScreenEnterButton")) {
                    // The literal fallbacks here and in the next branch are "Enter FullScreen" and
                    // "Exit FullScreen", spelled exactly as written.
                    widget = new EnterFullScreenButton (context,imageLoader);

                    ((EnterFullScreenButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.enter_fullscreen_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.enter_fullscreen_accessibility_label) : "Enter FullScreen"));
                } else if (type.equalsIgnoreCase("fullScreenExitButton")) {
                    widget = new ExitFullScreenButton (context,imageLoader);
                    ((ExitFullScreenButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.exit_fullscreen_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.exit_fullscreen_accessibility_label) : "Exit FullScreen"));
                } else if (type.equalsIgnoreCase("currentTimeLabel")) {
                    // The font asset is looked up by the "fontAsset" name, "" when absent, and
                    // cast to FontAsset. If the lookup yields an asset of another class, the cast
                    // throws ClassCastException, which the JSONException handler below does not
                    // catch. "format" is "" when absent.
                    widget = new WidgetCurrentTimeLabel(context,imageLoader);
                    ((WidgetCurrentTimeLabel) widget).setFontAsset((FontAsset) SkinManager.findAsset(widgetObject.optString("fontAsset"), assets));
                    ((WidgetCurrentTimeLabel) widget).setFormat(widgetObject.optString("format"));
                } else if (type.equalsIgnoreCase("remainingTimeLabel")) {
                    widget = new WidgetRemainingTimeLabel(context,imageLoader);
                    ((WidgetRemainingTimeLabel) widget).setFontAsset((FontAsset) SkinManager.findAsset(widgetObject.optString("fontAsset"), assets));
                    ((WidgetRemainingTimeLabel) widget).setFormat(widgetObject.optString("format"));
                } else if (type.equalsIgnoreCase("label")) {
                    // "text" and "fontAsset" both default to "" when absent, and the font lookup
                    // carries the same cast as the time labels.
                    widget = new WidgetLabel(context,imageLoader);
                    ((WidgetLabel) widget).setText(widgetObject.optString("text"));
                    ((WidgetLabel) widget).setFontAsset((FontAsset) SkinManager.findAsset(widgetObject.optString("fontAsset"), assets));
                } else if (type.equalsIgnoreCase("durationLabel")) {
                    // Configured exactly like the current and remaining time labels: a font asset
                    // cast and a format string.
                    widget = new WidgetDurationTimeLabel(context,imageLoader);
                    ((WidgetDurationTimeLabel) widget).setFontAsset((FontAsset) SkinManager.findAsset(widgetObject.optString("fontAsset"), assets));
                    ((WidgetDurationTimeLabel) widget).setFormat(widgetObject.optString("format"));
                } else if (type.equalsIgnoreCase("soundIndicator")) {
                    // Without a "levels" key, setLevels is never called and the widget keeps
                    // whatever its constructor set.
                    widget = new WidgetSoundIndicatorSet(context,imageLoader);
                    if (widgetObject.has("levels")) {
                        ArrayList<BaseAsset> levels = new ArrayList<BaseAsset>();
                        JSONArray array = widgetObject.getJSONArray("levels");
                        int counter = 0;
                        while (counter < array.length()) {
                            // Each name is mapped in order, so index i of levels matches index i
                            // of the JSON array. For example, ["mute","low","high"] gives three
                            // entries in that order. The lookup result is added as-is, so the list
                            // length always equals the array length.
                            levels.add(SkinManager.findAsset(array.getString(counter), assets));
                            counter++;
                        }
                        ((WidgetSoundIndicatorSet) widget).setLevels(levels);
                    }
                } else if (type.equalsIgnoreCase("volumeBar")) {
                    // Only an accessibility label is configured for the volume bar; any asset it
                    // draws must come from the common or scrubbable handling further down.
                    widget = new WidgetVolumeSet(context,imageLoader);
                    ((WidgetVolumeSet) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.volume_bar_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.volume_bar_accessibility_label) : "Volume Bar"));
                } else if (type.equalsIgnoreCase("SubtitleButton")) {
                    // Five texts come from JSON with their own resource fallbacks: accessibility
                    // label, title, off label, CC label, and the languageNamesAsset lookup cast to
                    // LanguageNamesAsset. The accessibility label and the title both fall back to
                    // "Subtitle".
                    widget = new WidgetTextTracksSet(context,imageLoader);
                    ((WidgetTextTracksSet) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.subtitle_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.subtitle_accessibility_label) : "Subtitle"));
                    ((WidgetTextTracksSet) widget).setLanguageNamesAsset((LanguageNamesAsset) SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets));
                    ((WidgetTextTracksSet) widget).setTitle(widgetObject.optString("title", (context != null && context.getResources() != null && !context.getResources().getString(R.string.subtitle_title).isEmpty())
                            ? context.getResources().getString(R.string.subtitle_title) : "Subtitle"));
                    ((WidgetTextTracksSet) widget).setOffLabel(widgetObject.optString("offLabel", (context != null && context.getResources() != null && !context.getResources().getString(R.string.subtitle_off_label).isEmpty())
                            ? context.getResources().getString(R.string.subtitle_off_label) : "Off"));
                    ((WidgetTextTracksSet) widget).setCcLabel(widgetObject.optString("ccLabel", (context != null && context.getResources() != null && !context.getResources().getString(R.string.closed_caption_label).isEmpty())
                            ? context.getResources().getString(R.string.closed_caption_label) : "Closed Caption"));
                } else if (type.equalsIgnoreCase("WidgetDynamicAudioTracksSet")) {
                    // The type string here is the widget class name itself,
                    // WidgetDynamicAudioTracksSet, not a button-style name.
                    widget = new WidgetDynamicAudioTracksSet(context,imageLoader);
                    ((WidgetDynamicAudioTracksSet) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.soundtrack_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.soundtrack_accessibility_label) : "Soundtracks"));
                    ((WidgetDynamicAudioTracksSet) widget).setLanguageNamesAsset((LanguageNamesAsset) SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets));
                    ((WidgetDynamicAudioTracksSet) widget).setTitle(widgetObject.optString("title", (context != null && context.getResources() != null && !context.getResources().getString(R.string.soundtrack_title).isEmpty())
                            ? context.getResources().getString(R.string.soundtrack_title) : "Soundtracks"));
                } else if (type.equalsIgnoreCase("SoundtrackSubtitleButton")) {
                    // Sets six texts plus a language names asset. offLabel and ccLabel share their
                    // resources and literals with the SubtitleButton branch, so changing those
                    // resources affects both widgets.
                    widget = new WidgetTracksSet(context,imageLoader);
                    ((WidgetTracksSet) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.audio_subtitle_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.audio_subtitle_accessibility_label) : "Audio & Subtitles"));
                    widgetObject.optString("closeOnSelect", "false");
                    ((WidgetTracksSet) widget).setLanguageNamesAsset((LanguageNamesAsset) SkinManager.findAsset(widgetObject.optString("languageNamesAsset"), assets));
                    ((WidgetTracksSet) widget).setTitle(widgetObject.optString("title", (context != null && context.getResources() != null && !context.getResources().getString(R.string.audio_subtitle_title).isEmpty())
                            ? context.getResources().getString(R.string.audio_subtitle_title) : "Audio & Subtitles"));
                    ((WidgetTracksSet) widget).setAudioHeaderLabel(widgetObject.optString("audioHeaderLabel", (context != null && context.getResources() != null && !context.getResources().getString(R.string.audio_header_label).isEmpty())
                            ? context.getResources().getString(R.string.audio_header_label) : "Audio"));
                    ((WidgetTracksSet) widget).setSubtitleHeaderLabel(widgetObject.optString("subtitleHeaderLabel",
                            (context != null && context.getResources() != null && !context.getResources().getString(R.string.subtitle_header_label).isEmpty())
                                    ? context.getResources().getString(R.string.subtitle_header_label) : "Subtitle & CC"));
                    ((WidgetTracksSet) widget).setOffLabel(widgetObject.optString("offLabel", (context != null && context.getResources() != null && !context.getResources().getString(R.string.subtitle_off_label).isEmpty())
                            ? context.getResources().getString(R.string.subtitle_off_label) : "Off"));
                    ((WidgetTracksSet) widget).setCcLabel(widgetObject.optString("ccLabel", (context != null && context.getResources() != null && !context.getResources().getString(R.string.closed_caption_label).isEmpty())
                            ? context.getResources().getString(R.string.closed_caption_label) : "Closed Caption"));
                } else if (type.equalsIgnoreCase("closedCaptionButton")) {
                    // Its fallback uses closed_caption_label, the same resource as the ccLabel of
                    // the two tracks widgets.
                    widget = new WidgetClosedCaptionButton(context,imageLoader);
                    ((WidgetClosedCaptionButton) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.closed_caption_label).isEmpty())
                                    ? context.getResources().getString(R.string.closed_caption_label) : "Closed Caption"));
                } else if (type.equalsIgnoreCase("bufferingOverlay")) {
                    // fadeSteps is passed as a raw string, "" when absent.
                    widget = new WidgetBufferingOverlay(context,imageLoader);
                    ((WidgetBufferingOverlay) widget).setFadeSteps(widgetObject.optString("fadeSteps"));
                    widgetObject.optString("index");
                } else if (type.equalsIgnoreCase("playButtonOverlay")) {
                    // playButtonOverlay builds a WidgetPreLoaderOverlays, and its label falls back
                    // to the same play resource and "Play" literal as playButton.
                    widget = new WidgetPreLoaderOverlays(context,imageLoader);
                    widgetObject.optString("index");
                    ((WidgetPreLoaderOverlays) widget).setFadeSteps(widgetObject.optString("fadeSteps"));
                    ((WidgetPreLoaderOverlays) widget).setAccessibilityLabel(widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.play_accessibility_label).isEmpty())
                            ? context.getResources().getString(R.string.play_accessibility_label) : "Play"));
                } else if (type.equalsIgnoreCase("passengerAnnouncementOverlay")) {
                    // The type is also one of the names in the static widgetTypes list.
                    widget = new PassengerAnnouncement(context,imageLoader);
                    ((PassengerAnnouncement) widget).setAccessibilityLabel(
                            widgetObject.optString("accessibilityLabel",(context != null && context.getResources() != null && !context.getResources().getString(R.string.pa_accessibility_label).isEmpty())
                                    ? context.getResources().getString(R.string.pa_accessibility_label) : "Passenger Announcement"));
                } else {
                    // Any unmatched type, including a missing one, becomes a generic Widget with
                    // the JSON label or "". Unlike the "widget" branch, no autohide delay is set.
                    widget = new Widget(context,imageLoader);
                    widget.setAccessibilityLabel(widgetObject.optString("accessibilityLabel",""));
                }
                // Now add the things for WidgetFont
                if (widget instanceof WidgetFont) {
                    ((WidgetFont) widget).setAlign(widgetObject.optString("align"));
                }
                // This block has its own catch for any Exception, so a malformed "states" value is
                // logged and skipped while the widget is still built and added. Widgets that are
                // not WidgetClickable ignore "states".
                try {
                    if (widgetObject.has("states")) {
                        if (widget instanceof WidgetClickable) {
                            // Throws if "states" is not an object, and the local handler catches
                            // that.
                            JSONObject states = widgetObject.getJSONObject("states");
                            // Each of the three state assets is optional and set independently. A
                            // missing key leaves that state as getClickStates already holds it.
                            if (states.has("disabledAsset")) {
                                ((WidgetClickable) widget).getClickStates().setDisabledAsset(SkinManager.findAsset(states.getString("disabledAsset"), assets));
                            }
                            if (states.has("downAsset")) {
                                ((WidgetClickable) widget).getClickStates().setDownAsset(SkinManager.findAsset(states.getString("downAsset"), assets));
                            }
                            if (states.has("upAsset")) {
                                ((WidgetClickable) widget).getClickStates().setUpAsset(SkinManager.findAsset(states.getString("upAsset"), assets));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.exception(e);
                }

                // Unlike the states block, this block has no local try. A JSONException here, for
                // example a "scrubber" that is not an object, aborts the whole parse and returns
                // null.
                if (widget instanceof WidgetScrubbable) {
                    if (widgetObject.has("progressAsset")) {
                        ((WidgetScrubbable) widget).setProgressAsset(SkinManager.findAsset(widgetObject.optString("progressAsset"), assets));
                    }
                    if (widgetObject.has("scrubber")) {
                        // The name states is reused here for the scrubber object, not the click
                        // states.
                        JSONObject states = widgetObject.getJSONObject("scrubber");
                        // The scrubber states follow the same optional three-asset pattern as the
                        // click states, and each lookup uses getString.
                        if (states.has("disabledAsset")) {
                            ((WidgetScrubbable) widget).getScrubberStates().setDisabledAsset(SkinManager.findAsset(states.getString("disabledAsset"), assets));
                        }
                        if (states.has("downAsset")) {
                            ((WidgetScrubbable) widget).getScrubberStates().setDownAsset(SkinManager.findAsset(states.getString("downAsset"), assets));
                        }
                        if (states.has("upAsset")) {
                            ((WidgetScrubbable) widget).getScrubberStates().setUpAsset(SkinManager.findAsset(states.getString("upAsset"), assets));
                        }
                        // The scrubber height and width are passed as strings, only when present.
                        if (states.has("height")) {
                            ((WidgetScrubbable) widget).getScrubberStates().setHeight(states.optString("height"));
                        }
                        if (states.has("width")) {
                            ((WidgetScrubbable) widget).getScrubberStates().setWidth(states.optString("width"));
                        }
                    }
                    // The track asset and track height are optional and applied only to scrubbable
                    // widgets.
                    if (widgetObject.has("trackAsset")) {
                        ((WidgetScrubbable) widget).setTrackAsset(SkinManager.findAsset(widgetObject.optString("trackAsset"), assets));
                    }
                    if (widgetObject.has("trackHeight")) {
                        ((WidgetScrubbable) widget).setTrackHeight(widgetObject.optString("trackHeight"));
                    }
                }
                // Now add the things for Widget
                if (widgetObject.has("widgets")) {
                    // The nested array is serialized back to text and parsed recursively with the
                    // same player id, assets and loader. Children are built and generated before
                    // this parent's own layout properties are set. A failure inside the child
                    // parse is caught there and yields null, so setWidgets(null) is called while
                    // the parent carries on.
                    widget.setWidgets(parseWidgets(nativePlayerId, widgetObject.getJSONArray("widgets").toString(), assets,imageLoader));
                }
                // Common properties are applied to every widget after the type-specific setup,
                // whatever branch built it.
                widget.setPlayerId(nativePlayerId);
                // The id is "" when absent.
                widget.setId(widgetObject.optString("id"));
                // Sizes and edges are passed as strings defaulting to "-1". Percent sizes and
                // padding default to "0".
                widget.setHeight(widgetObject.optString("height", "-1"));
                widget.setPercentHeight(widgetObject.optString("percentHeight", "0"));
                widget.setWidth(widgetObject.optString("width", "-1"));
                widget.setPercentWidth(widgetObject.optString("percentWidth", "0"));
                widget.setTop(widgetObject.optString("top", "-1"));
                widget.setLeft(widgetObject.optString("left", "-1"));
                widget.setRight(widgetObject.optString("right", "-1"));
                widget.setBottom(widgetObject.optString("bottom", "-1"));
                // The background is looked up even when the key is absent, using the name "", and
                // the result is set as-is.
                widget.setBackgroundAsset(SkinManager.findAsset(widgetObject.optString("backgroundAsset"), assets));
                widget.setPaddingBottom(widgetObject.optString("paddingBottom", "0"));
                widget.setPaddingLeft(widgetObject.optString("paddingLeft", "0"));
                widget.setPaddingRight(widgetObject.optString("paddingRight", "0"));
                widget.setPaddingTop(widgetObject.optString("paddingTop", "0"));
                // Both alignments are "" when absent.
                widget.setVerticalAlign(widgetObject.optString("verticalAlign"));
                widget.setHorizontalAlign(widgetObject.optString("horizontalAlign"));
                // generate runs only after every property above is set, and after any nested
                // children were parsed and generated.
                widget.generate();
                // Add it to the array list
                widgets.add(widget);
                // Increment count
                count++;
            }
        } catch (JSONException e) {
            // Reached on any JSONException from this level's loop. Widgets built before the
            // failing entry are dropped and null is returned.
            Log.exception(e);
            widgets = null;
        }
        return widgets;
    }

    /**
     * Parses the "assets" object of a skin JSON.
     *
     * @return the assets, or null if the JSON could not be parsed
     */
    public final ArrayList<BaseAsset> parseAssets(String assetson) {
        // parse
        ArrayList<BaseAsset> assets = new ArrayList<BaseAsset>();
        // Logs the entire skin JSON text.
        DebugLog.v(assetson, "Skinjson in parseAssets", TAG);
        try {

            // The top-level text must be a JSON object. If it is not, this throws before baseUrl
            // is touched, so the previous value stays and null is returned.
            JSONObject assetJson = new JSONObject(assetson);
            // A missing or non-object "assets" gives null here, and the method then returns an
            // empty list, not null.
            JSONObject cmsAssets = assetJson.optJSONObject("assets");
            // Read before any asset is parsed, so every relative URL in this skin uses this call's
            // base.
            baseUrl = assetJson.optString("baseUrl", "");
            Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);
            // names() is null for an empty object, which is why it is checked. An empty "assets"
            // object therefore yields an empty list.
            if (cmsAssets != null && cmsAssets.names() != null) {
                Log.v(TAG, "asset keys: " + cmsAssets.names());
                int count = 0;
                while (count < cmsAssets.names().length()) {
                    // Each key is the asset's name, and its value must be an object; otherwise
                    // getJSONObject throws and the whole result becomes null.
                    JSONObject asset = cmsAssets.getJSONObject(cmsAssets.names().getString(count));
                    // "type" is required: getString throws when it is missing, failing the whole
                    // parse. Every else-if re-reads it and compares case-insensitively.
                    if (asset.getString("type").equalsIgnoreCase("bitmapFile")) {
                        BitmapFileAsset bitmapFile = new BitmapFileAsset();
                        bitmapFile.setName(cmsAssets.names().getString(count));
                        if (asset.has("url")) {
                            Log.v(TAG, "Bitmap Asset: background Asset = " + bitmapFile.getName() + ", url = " + asset.getString("url"));
                            String url = asset.getString("url");
                            // Relative URLs are resolved against the skin's base URL
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                // Plain concatenation adds no separator. A baseUrl of "a/" with
                                // url "b.png" gives "a/b.png", but a baseUrl of "a" gives
                                // "ab.png".
                                url = baseUrl + url;
                            }
                            bitmapFile.setUrl(url);
                        }
                        if (asset.has("clip")) {
                            JSONArray clip = asset.getJSONArray("clip");
                            // The clip needs four numbers in the order x, y, width, height. [0,
                            // 32, 64, 32] gives clipX 0, clipY 32, width 64, height 32. Fewer than
                            // four elements makes getInt throw, and the whole result becomes null.
                            bitmapFile.setClipX(clip.getInt(0));
                            bitmapFile.setClipY(clip.getInt(1));
                            bitmapFile.setClipWidth(clip.getInt(2));
                            bitmapFile.setClipHeight(clip.getInt(3));
                        }
                        // A bitmapFile without "url" is still added, with no URL set.
                        assets.add(bitmapFile);
                    } else if (asset.getString("type").equalsIgnoreCase("bitmapBase64")) {
                        BitmapDataAsset bitmapData = new BitmapDataAsset();
                        bitmapData.setName(cmsAssets.names().getString(count));
                        if (asset.has("data")) {
                            // Logs the full base64 data string.
                            Log.v(TAG, "Bitmap Asset: background Asset = " + bitmapData.getName() + ", data = " + asset.getString("data"));
                            // The data is stored as given; nothing here decodes it.
                            bitmapData.setData(asset.getString("data"));
                        }
                        if (asset.has("clip")) {
                            JSONArray clip = asset.getJSONArray("clip");
                            // Same four-element clip order and failure rule as for bitmap files.
                            bitmapData.setClipX(clip.getInt(0));
                            bitmapData.setClipY(clip.getInt(1));
                            bitmapData.setClipWidth(clip.getInt(2));
                            bitmapData.setClipHeight(clip.getInt(3));
                        }
                        assets.add(bitmapData);
                    } else if (asset.getString("type").equalsIgnoreCase("gradient")) {
                        GradientAsset gradient = new GradientAsset();
                        gradient.setName(cmsAssets.names().getString(count));
                        Log.v(TAG, "Gradient Asset: background Asset = " + gradient.getName() + ", ratios");
                        if (asset.has("ratios")) {
                            // The ratios are copied in order. A non-numeric element makes getInt
                            // throw and fails the whole parse.
                            JSONArray ratios = asset.getJSONArray("ratios");
                            ArrayList<Integer> finalratios = new ArrayList<Integer>();
                            int count2 = 0;
                            while (count2 < ratios.length()) {
                                finalratios.add(ratios.getInt(count2));
                                count2++;
                            }
                            gradient.setRatios(finalratios);
                        }
                        if (asset.has("direction")) {
                            Log.v(TAG, "Gradient Asset: background Asset = " + gradient.getName() + ", direction = " + asset.getString("direction"));
                            gradient.setDirection(asset.getString("direction"));
                        }
                        if (asset.has("degrees")) {
                            Log.v(TAG, "Gradient Asset: background Asset = " + gradient.getName() + ", degrees = " + asset.getString("degrees"));
                            // Logged via getString but stored via getInt, so a non-numeric value
                            // throws and fails the whole parse.
                            gradient.setDegrees(asset.getInt("degrees"));
                        }
                        if (asset.has("colors")) {
                            Log.v(TAG, "Gradient Asset: background Asset = " + gradient.getName() + ", colors = " + asset.getString("colors"));
                            // The colors are copied in order as strings, with no validation here.
                            JSONArray colors = asset.getJSONArray("colors");
                            ArrayList<String> finalcolors = new ArrayList<String>();
                            int count2 = 0;
                            while (count2 < colors.length()) {
                                finalcolors.add(colors.getString(count2));
                                count2++;
                            }
                            gradient.setColors(finalcolors);
                        }
                        if (asset.has("borderRadius")) {
                            // A gradient accepts any number of radius values and copies them
                            // as-is, unlike the color asset, which reads exactly four corners.
                            JSONArray border = asset.getJSONArray("borderRadius");
                            ArrayList<Integer> finalborder = new ArrayList<Integer>();
                            int count2 = 0;
                            while (count2 < border.length()) {
                                finalborder.add(border.getInt(count2));
                                count2++;
                            }
                            gradient.setBorderRadius(finalborder);
                            Log.v(TAG, "Gradient Asset: background Asset = " + gradient.getName() + ", borderRadius = " + gradient.getCornerRadii());
                        }
                        assets.add(gradient);
                    } else if (asset.getString("type").equalsIgnoreCase("color")) {
                        ColorAsset color = new ColorAsset();
                        color.setName(cmsAssets.names().getString(count));
                        if (asset.has("color")) {
                            Log.v(TAG, "Color Asset: background Asset = " + color.getName() + ", color = " + asset.getString("color"));
                            color.setColor(asset.getString("color"));
                            // The alpha is set only when "color" is present, defaulting to "1".
                            // Float.valueOf("0.5") gives 0.5f, while non-numeric text throws
                            // NumberFormatException, which the JSONException handler does not
                            // catch.
                            color.setAlpha(Float.valueOf(asset.optString("alpha", "1")));
                        }
                        if (asset.has("borderRadius")) {
                            JSONArray border = asset.getJSONArray("borderRadius");
                            // The four corners are read in the order top-left, top-right,
                            // bottom-right, bottom-left. Fewer than four values throw and fail the
                            // whole parse.
                            color.setTopLeftRadius(border.getInt(0));
                            color.setTopRightRadius(border.getInt(1));
                            color.setBottomRightRadius(border.getInt(2));
                            color.setBottomLeftRadius(border.getInt(3));
                        }
                        if (asset.has("width")) {
                            // The width and height are optional and read as ints.
                            color.setWidth(asset.getInt("width"));
                        }
                        if (asset.has("height")) {
                            color.setHeight(asset.getInt("height"));
                        }
                        assets.add(color);
                    } else if (asset.getString("type").equalsIgnoreCase("fontFormat")) {
                        FontAsset font = new FontAsset();
                        font.setName(cmsAssets.names().getString(count));
                        // Once "font" is present, "fontSize" is required: getString throws if it
                        // is missing, and Integer.valueOf throws NumberFormatException for text
                        // such as "12.5". The color defaults to "#000000". A fontFormat asset
                        // without "font" is added with none of these set.
                        if (asset.has("font")) {
                            Log.v(TAG, "Font Asset: background Asset = " + font.getName() + ", font = " + asset.getString("font"));
                            font.setFont(asset.getString("font"));
                            font.setFontSize(Integer.valueOf(asset.getString("fontSize")));
                            font.setColor(asset.optString("color", "#000000"));
                            font.setFont(asset.optString("font",""));
                        }
                        assets.add(font);
                    } else if (asset.getString("type").equalsIgnoreCase("languageNames")) {
                        // A languageNames asset without "map" is dropped entirely, whereas the
                        // other types are added even when their optional keys are absent.
                        if (asset.has("map")) {
                            JSONObject map = asset.getJSONObject("map");
                            // The whole map object is handed to the LanguageNamesAsset
                            // constructor, and the name is set afterwards.
                            LanguageNamesAsset languageNames = new LanguageNamesAsset(map);
                            languageNames.setName(cmsAssets.names().getString(count));
                            Log.v(TAG, "LanguageNames Asset = " + languageNames.getName() + ", map = " + asset.getJSONObject("map"));
                            Log.v(TAG, "Language Names Asset: = " + languageNames.toString());
                            assets.add(languageNames);
                        }
                    } else {
                        // An unknown type is only logged and is not added, so later name lookups
                        // cannot return it.
                        Log.e(TAG, "Unrecognised asset type: " + asset.getString("type"));
                    }
                    count++;
                }
            }
        } catch (JSONException e) {
            // Any JSONException discards the assets parsed so far and returns null.
            Log.exception(e);
            assets = null;
        }
        return assets;
    }

}
