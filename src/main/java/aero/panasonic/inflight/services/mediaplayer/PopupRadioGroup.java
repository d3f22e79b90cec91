/*
 * A popup window lists audio or subtitle choices as radio buttons above an anchor view, with the
 * supplied ImageView drawn as a pointer arrow underneath. The constructor builds the fixed view
 * tree once. setSubtitles or setSoundtracks then runs mergeItems to turn the media map into
 * display labels and appends one RadioGroup to the list container. show measures that tree,
 * shrinks the scroll area if needed and places the window. findKey maps each item's tag back to a
 * media-map key, both to preselect the current choice and to report the user's pick to the
 * OnCheckedChangeListener.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PopupRadioGroup extends PopupWindow {

    private static final String TAG = PopupRadioGroup.class.getSimpleName();
    /**
     * Reused by every mergeItems call: it is cleared first and returned as is, so the map a caller
     * gets back is this field and changes on the next call.
     */
    private LinkedHashMap<String, String> mergedMap = new LinkedHashMap<>();
    /**
     * Passed to setTextSize(int), which Android reads as scaled pixels; the same applies to
     * radioTextSize.
     */
    private int textSize = 16;
    private int radioTextSize = 12;
    private int textColor = Color.BLACK;
    private int padding = 16;
    private LinearLayout rootLayout;
    private LinearLayout listContainer;
    private Context context;
    private ScrollView scrollView;
    private ViewGroup.LayoutParams itemLayoutParams;
    private int cornerRadius = 20;
    private LinearLayout contentLayout;
    private int strokeWidth = 2;
    private ImageView arrow;
    private static final int[] MARGIN_VALUES = {0, 32, 0, 32};
    private Context activityContext;
    /**
     * Matches an opening parenthesis, three characters from the class (letters or a comma), an
     * underscore, any printable run and a closing parenthesis; the greedy run stretches the match
     * to the last ')' in the text.
     */
    private static final Pattern bracketPattern = Pattern.compile(
            "\\(" + "[a-z,A-Z]{3}_" + "\\p{Print}*\\)");
    private static final Pattern stripBracketsPattern = Pattern.compile(
            "\\(?!([a-z,A-Z]{3}_\\p{Print}*\\))");
    private TextView titleView;
    private Button okButton;
    /**
     * Length of the language code taken right after '(' in mergeItems and findKey.
     */
    private static final int KEY_LENGTH = 3;

    /**
     * Builds the label for each media entry, keeping the media map's key and order. A null key is
     * the "off" entry and takes offInOwnLang when that is non-empty. Any other key is matched
     * against tracks by its bracket code, then its three-letter prefix. Without tracks, the
     * bracket part is cut from the value. Otherwise the key is shown as a language name in the
     * default locale.
     */
    private Map<String, String> mergeItems(Map<String, String> tracks, Map<String, String> mediaMap,
                                           String offInOwnLang, String ccOnText) {
        mergedMap.clear();
        if (mediaMap != null) {
            for (Map.Entry<String, String> entry : mediaMap.entrySet()) {
                if (entry.getKey() == null) {
                    Log.v(TAG, "offLabel = " + (offInOwnLang != null ? offInOwnLang : " is null"));
                    // An empty or null off label falls back to the media map's own text for the
                    // null-key entry.
                    if (offInOwnLang == null || offInOwnLang.length() == 0) {
                        mergedMap.put(entry.getKey(), entry.getValue());
                    } else {
                        mergedMap.put(entry.getKey(), offInOwnLang);
                    }
                } else {
                    // Only the first '(' and the first ')' are used. For "English (eng_stereo)",
                    // left is 8 and right is 19.
                    int leftParenthesisPosition = entry.getValue().indexOf('(');
                    int rightParenthesisPosition = entry.getValue().indexOf(')');
                    // Without a parenthesis, the key itself is the lookup code and lan2 stays
                    // empty.
                    String lan = entry.getKey();
                    String lan2 = "";
                    if (leftParenthesisPosition != -1) {
                        // Both codes are lowercased, so the tracks map must use lowercase keys. In
                        // the example, lan is "eng_stereo" and lan2 is "eng".
                        lan = entry.getValue().substring(leftParenthesisPosition + 1, rightParenthesisPosition)
                                .toLowerCase();
                        lan2 = entry.getValue().substring(leftParenthesisPosition + 1,
                                leftParenthesisPosition + KEY_LENGTH + 1).toLowerCase();
                    }
                    Log.v(TAG, "getMatchedKeySet: lan = " + lan + ", lan1 = " + lan2);
                    if (tracks != null) {
                        // The full bracket code is tried before the three-letter prefix, so a
                        // track entry for "eng_stereo" wins over one for "eng".
                        if (tracks.containsKey(lan)) {
                            Log.v(TAG, "1..mergedMap.put(" + entry.getKey() + ", "
                                    + tracks.get(lan) + " )");
                            mergedMap.put(entry.getKey(), tracks.get(lan));
                        } else if (tracks.containsKey(lan2)) {
                            Log.v(TAG, "2..mergedMap.put(" + entry.getKey() + ", "
                                    + tracks.get(lan2) + " )");
                            mergedMap.put(entry.getKey(), tracks.get(lan2));
                        } else {
                            Log.v(TAG, "3..mergedMap.put(" + entry.getKey() + ", "
                                    + entry.getValue() + " )");
                            StringBuilder stringBuilder = new StringBuilder();
                            // The key is treated as a language code. Locale returns the code
                            // itself as the display name when it does not know the language. In
                            // that case the equalsIgnoreCase test keeps the media map's text
                            // instead.
                            Locale locale = new Locale(entry.getKey());
                            String currentLanDisplayName = locale.getDisplayLanguage(Locale.getDefault());
                            if (entry.getKey().equalsIgnoreCase(currentLanDisplayName)) {
                                stringBuilder.append(entry.getValue());
                            } else {
                                stringBuilder.append(currentLanDisplayName);
                            }
                            // Capitalises only the first character, so "english" becomes "English"
                            // and the rest of the text is left as it is.
                            stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.charAt(0)));
                            Log.v(TAG, "3..mergedMap.put(" + entry.getKey() + ", "
                                    + stringBuilder.toString() + " )");
                            mergedMap.put(entry.getKey(), stringBuilder.toString());
                        }
                    } else if (entry.getValue().contains(lan) && leftParenthesisPosition >= 0) {
                        Log.v(TAG, "4..mergedMap.put(" + entry.getKey() + ", "
                                + entry.getValue() + " )");
                        mergedMap.put(entry.getKey(), entry.getValue().replace(entry.getValue()
                                .substring(leftParenthesisPosition, entry.getValue().length()), ""));
                    } else if (entry.getValue().contains(lan2) && leftParenthesisPosition >= 0) {
                        Log.v(TAG, "5..mergedMap.put(" + entry.getKey() + ", "
                                + entry.getValue() + " )");
                        mergedMap.put(entry.getKey(), entry.getValue().replace(entry.getValue()
                                .substring(leftParenthesisPosition, entry.getValue().length()), ""));
                    } else {
                        Log.v(TAG, "6..mergedMap.put(" + entry.getKey() + ", "
                                + entry.getValue() + " )");
                        StringBuilder stringBuilder = new StringBuilder();
                        Locale locale = new Locale(entry.getKey());
                        String currentLanDisplayName = locale.getDisplayLanguage(Locale.getDefault());
                        if (entry.getKey().equalsIgnoreCase(currentLanDisplayName)) {
                            stringBuilder.append(entry.getValue());
                        } else {
                            stringBuilder.append(currentLanDisplayName);
                        }
                        stringBuilder.setCharAt(0, Character.toUpperCase(stringBuilder.charAt(0)));
                        Log.v(TAG, "6..mergedMap.put(" + entry.getKey() + ", "
                                + stringBuilder.toString() + " )");
                        mergedMap.put(entry.getKey(), stringBuilder.toString());
                    }
                }
            }
        }
        // Added after the media entries, so the closed-caption item comes last unless a
        // "closedcaption" key was already present, which keeps its earlier position.
        if (ccOnText != null) {
            mergedMap.put("closedcaption", ccOnText);
        }
        Log.v(TAG, "Merged map :" + mergedMap);
        return mergedMap;
    }

    /**
     * Passes null for both the audio-off text and the closed-caption text. The null-key entry
     * therefore keeps the media map's own label, and no closed-caption item is added.
     */
    public final void setSoundtracks(Map<String, String> availableTracks, Map<String, String> mediaMap,
                                String selectedItem, String setTitle, OnCheckedChangeListener listener) {

        setSubtitles(availableTracks, mediaMap, selectedItem, null, null,
                setTitle, listener);
    }

    /**
     * Call this after items have been added and after the anchor has been laid out: the anchor's
     * measured width and screen position drive placement, and parent must be non-null. The window
     * opens with its bottom at the anchor's top, centred on the anchor and kept inside the
     * parent's horizontal span.
     */
    public final void show(View anchor, View parent, boolean isFullscreen) {
        if (isFullscreen) {
            rootLayout.setSystemUiVisibility(3335);
            Log.v(TAG, "popLayout.getSystemUiVisibility() : " + rootLayout.getSystemUiVisibility());
        }
        // The visible display frame gives the top of the usable area, excluding any status bar,
        // for the fit test below.
        Rect rect = new Rect();
        ((Activity) activityContext).getWindow()
                                    .getDecorView()
                                    .getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorWidth = anchor.getMeasuredWidth();
        // Resets any height fixed by an earlier show, so the natural height is measured afresh.
        LinearLayout.LayoutParams svLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(svLayoutParams);
        // An unspecified measure yields the full size the popup would need with every item
        // visible.
        rootLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED));
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight();
        Log.v(TAG, "height = " + height + ", location[1] = " + location[1]);
        Log.v(TAG, "rect.top = " + rect.top);
        // Shrink the scroll area when the popup would not fit above the anchor
        if (height > location[1] - rect.top) {
            scrollView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int svMeasuredHeight = scrollView.getMeasuredHeight();
            Log.v(TAG, "scrollHeight before resize = " + svMeasuredHeight);
            // Removes the overflow from the scroll height. Example: height 600, anchor top 500 and
            // rect.top 50 leave 450 pixels, an overflow of (600 - 500) + 50 = 150, so a 400-pixel
            // scroll view becomes 250.
            svMeasuredHeight = svMeasuredHeight - ((height - location[1]) + rect.top);
            Log.v(TAG, "scrollHeight after resize = " + svMeasuredHeight);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, svMeasuredHeight);
            scrollView.setLayoutParams(layoutParams);
        }
        // Remeasures so the arrow and the popup reflect the new scroll height before the arrow is
        // placed.
        rootLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED));
        int widthAfterResize = rootLayout.getMeasuredWidth();
        int heightAfterResize = rootLayout.getMeasuredHeight();
        Log.v(TAG, "after resize: height = " + heightAfterResize + ", location[1] = " + location[1]);
        int[] parentLocation = new int[2];

        if (parent != null) {
            parent.getLocationOnScreen(parentLocation);
        }

        int parentStartX = parentLocation[0];
        // parent must not be null here, even though parentLocation stays at 0,0 when it is.
        int parentW = parent.getMeasuredWidth();
        int parentEndX = parentStartX + parentW;
        // Centres the popup on the anchor but not left of the parent's start. Example: anchor x
        // 300 and width 40 with a popup 200 wide give 300 + 20 - 100 = 220.
        int x = Math.max(parentStartX, location[0] + anchorWidth / 2 - width / 2);
        // y is computed from the height measured before the shrink. It is clamped to 0 so the
        // window never starts above the screen top.
        int y = location[1] - height;
        y = y > 0 ? y : 0;
        // Keeps the right edge inside the parent. With the parent spanning 0 to 1000, min(220,
        // 800) leaves x at 220.
        x = Math.min(x, parentEndX - width);
        Log.v(TAG, "x = " + x + ", y = " + y);
        Log.v(TAG, "locationX = " + location[0]);
        Log.v(TAG, "anchorWidth = " + anchorWidth);
        Log.v(TAG, "arrow.getMeasuredWidth() = " + arrow.getMeasuredWidth());
        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin puts the arrow's centre under the anchor's centre within the popup. With
        // a 20-pixel arrow, 300 - 220 + 20 - 10 gives 90. The -3 top margin pulls the arrow up to
        // overlap the content's bottom edge.
        arrowLayoutParams.setMargins(location[0] - x + anchorWidth / 2 - arrow.getMeasuredWidth() / 2, -3, 0, 0);
        arrow.setLayoutParams(arrowLayoutParams);
        Log.v(TAG, "isFullscreen = " + isFullscreen);
        rootLayout.setFocusable(false);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    // Returns the map key whose value contains the bracketed code of the given key,
    // falling back to its three-letter prefix; otherwise the key itself.
    public static String findKey(String key, Map<String, String> mediaMap) {
        String searchKey;
        if (key == null) {
            searchKey = null;
        } else {
            Matcher matcher = bracketPattern.matcher(key);
            if (matcher.find()) {
                searchKey = matcher.group();
            } else {
                searchKey = key;
            }
        }
        if (searchKey != null && !searchKey.isEmpty()) {
            for (Map.Entry<String, String> entry : mediaMap.entrySet()) {
                if (entry.getValue().contains(searchKey)) {
                    return entry.getKey();
                }
            }
            if (searchKey.length() > KEY_LENGTH + 2) {
                String lan = searchKey.substring(1, KEY_LENGTH + 1).trim();
                if (lan != null && !lan.isEmpty()) {
                    for (Map.Entry<String, String> entry : mediaMap.entrySet()) {
                        if (entry.getValue().contains(lan)) {
                            return entry.getKey();
                        }
                    }
                }
            }
        }
        return key;
    }

    public interface OnCheckedChangeListener {
        void onCheckChanged(String checkedTag);
    }

    /**
     * Static helper so the Ok button's anonymous listener can close its owning popup.
     */
    public static void dismissGroup(final PopupRadioGroup popupRadioGroup) {
        popupRadioGroup.dismiss();
    }

    /**
     * Builds the tree: root (content [title row of title and Ok, blue underline, scroll view
     * holding the list container], arrow). The given ImageView becomes the arrow child, so it must
     * not already belong to another parent. This also sets the fullscreen flag on the activity's
     * window, and activityCtx must be an Activity.
     */
    public PopupRadioGroup(Context ctx, Context activityCtx, String setTitle, ImageView anchor) {

        this.context = ctx;
        this.activityContext = activityCtx;
        ctx.getSystemService(Context.WINDOW_SERVICE);

        arrow = anchor;
        listContainer = new LinearLayout(ctx);
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setPadding(0, 0, 0, 0);
        scrollView = new ScrollView(ctx);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.setPadding(0, 0, 0, 0);
        scrollView.addView(listContainer);
        titleView = new TextView(ctx);
        // The 0.75 and 0.25 weights split the title row's spare width between the title and the Ok
        // button.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.75f));
        titleView.setText(setTitle);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(textSize);
        titleView.setTextColor(Color.parseColor("#039BE5"));
        titleView.setPadding(padding, padding, padding, 0);
        okButton = new Button(ctx);
        okButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f));
        okButton.setText("Ok");
        okButton.setBackgroundColor(Color.TRANSPARENT);
        okButton.setTextSize(12);
        okButton.setTextColor(Color.parseColor("#039BE5"));
        okButton.setPadding(padding, padding, padding, 0);
        final PopupRadioGroup owner = this;

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGroup(owner);
            }
        });
        LinearLayout titleContainer = new LinearLayout(ctx);
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.addView(titleView);
        titleContainer.addView(okButton);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(ctx);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(titleContainer);
        View underline = new View(ctx);
        // A 4-pixel-high, full-width layout object. The same instance is later shared by every
        // separator line in setSubtitles.
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
        underline.setLayoutParams(itemLayoutParams);
        underline.setBackgroundColor(Color.parseColor("#039BE5"));
        contentLayout.addView(underline);
        contentLayout.addView(scrollView);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#E0E0E0"));
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, 0xFF000000);
        contentLayout.setBackgroundDrawable(gradientDrawable);

        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrow.setLayoutParams(arrowLayoutParams);
        rootLayout = new LinearLayout(ctx);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);
        rootLayout.addView(arrow);

        // Focusable plus outside-touchable lets taps outside the window dismiss it. A background
        // drawable must be set on the PopupWindow for that outside-touch dismissal to work on
        // older Android releases.
        setWindowLayoutMode(-2, -2);
        ((Activity) activityCtx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(rootLayout);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Each call appends a new RadioGroup below any earlier ones in the list container, so call
     * clearItems first to replace the list. Each button's tag is the media-map key, null for the
     * off entry. setTitle must not be null, and an empty title skips the grey header inside the
     * group.
     */
    public final void setSubtitles(Map<String, String> tracks, Map<String, String> mediaMap, String selected,
                                    String audioOffText, String closedCaptionOnText, String setTitle,
                                    OnCheckedChangeListener listener) {
        Log.v(TAG, "addRadioItems ");
        Log.v(TAG, "selected Item = " + selected);
        Map<String, String> items = mergeItems(tracks, mediaMap, audioOffText, closedCaptionOnText);
        Log.v(TAG, "Merged player radio items map = " + items);
        if (items != null && !items.isEmpty()) {
            RadioGroup radioGroup = new RadioGroup(context);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listContainer.addView(radioGroup);
            radioGroup.removeAllViews();
            if (!setTitle.isEmpty()) {
                TextView headerView = new TextView(context);
                headerView.setText(setTitle);
                headerView.setClickable(false);
                headerView.setTextColor(Color.GRAY);
                headerView.setTextSize(16);
                headerView.setPadding(padding, padding, padding, 0);
                View headerUnderline = new View(context);
                headerUnderline.setLayoutParams(itemLayoutParams);
                headerUnderline.setPadding(0, 0, 0, 0);
                headerUnderline.setBackgroundColor(Color.GRAY);
                radioGroup.addView(headerView);
                radioGroup.addView(headerUnderline);
            }
            int index = 0;
            for (String tag : items.keySet()) {
                // A grey separator goes before every item except the first, so n items get n - 1
                // separators.
                if (index > 0) {
                    View underline = new View(context);
                    underline.setLayoutParams(itemLayoutParams);
                    underline.setPadding(0, 0, 0, 0);
                    underline.setBackgroundColor(Color.GRAY);
                    radioGroup.addView(underline);
                }
                index++;
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(items.get(tag));
                radioButton.setTextSize(radioTextSize);
                radioButton.setTextColor(textColor);
                RadioGroup.LayoutParams radioButtonLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                radioButtonLayoutParams.setMargins(MARGIN_VALUES[0], MARGIN_VALUES[0], MARGIN_VALUES[0],
                        MARGIN_VALUES[0]);
                radioButton.setLayoutParams(radioButtonLayoutParams);
                radioButton.setTag(tag);
                // RadioGroup assigns an id to a child that has none when it is added. The check
                // below needs that id, so it must follow addView.
                radioGroup.addView(radioButton);
                // The off entry is selected when selected is null. Any other entry is selected
                // when its findKey result equals selected, ignoring case.
                if ((tag == null && selected == null) || (tag != null && findKey(tag, mediaMap).equalsIgnoreCase(
                        selected))) {
                    radioGroup.check(radioButton.getId());
                    Log.v(TAG, "set selected = " + selected + ", for key: " + findKey(tag, mediaMap));
                }
                // The listener is attached after the initial check, so preselecting an item does
                // not report a change to the caller.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        Log.v(TAG, "onCheckedChanged = " + button.getTag() + " isChecked=" + isChecked);
                        // Only the newly checked button reports. The one being unchecked also
                        // fires with isChecked false and is ignored.
                        if (isChecked && listener != null) {
                            String tag = (String) button.getTag();
                            Log.v(TAG, "onCheckedChanged...1 = " + tag);
                            Log.v(TAG, "onCheckedChanged...2 Corresponding key from map = " + (tag != null
                                    ? findKey(tag, mediaMap) : tag));
                            if (tag != null) {
                                // Reports the media-map key found by findKey for the button's tag,
                                // not the displayed label. The off entry reports null.
                                listener.onCheckChanged(findKey(tag, mediaMap));
                            } else {
                                listener.onCheckChanged(tag);
                            }
                        }
                    }
                });
            }
            listContainer.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Removes every RadioGroup added by setSubtitles; the title row, which lives outside the list
     * container, is unaffected.
     */
    public final void clearItems() {
        if (listContainer != null) {
            listContainer.removeAllViews();
        }
    }

    /**
     * Changes only the top title row, not the grey header that setSubtitles places inside each
     * group.
     */
    public final void setTitle(String setTitle) {
        titleView.setText(setTitle);
    }

}
