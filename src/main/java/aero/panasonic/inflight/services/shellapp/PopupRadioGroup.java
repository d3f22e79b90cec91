package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout from outside in: popLayout holds the body and then the arrow below it. The body holds the
 * title bar with the OK button, a blue separator, and a scroll view around contentLayout, where
 * the radio groups go.
 */
class PopupRadioGroup extends PopupWindow {
    private static final String TAG = "PopupRadioGroup";
    /**
     * Margins in setMargins order: left, top, right, bottom.
     */
    private static final int[] ITEM_MARGINS = new int[]{0, 32, 0, 32};
    private static final Pattern ITEM_PATTERN = Pattern.compile("\\([a-z,A-Z]{3}_\\p{Print}*\\)");
    private static final Pattern NOT_ITEM_PATTERN = Pattern.compile("\\(?!([a-z,A-Z]{3}_\\p{Print}*\\))");
    /**
     * This is the length of the short item code, used by both mergeItems and getKeyForValue.
     */
    private static final int KEY_LENGTH = 3;

    private Context context;
    private LinearLayout contentLayout;
    private LinearLayout bodyLayout;
    private LinearLayout popLayout;
    private ScrollView scrollView;
    private TextView titleView;
    private Button okButton;
    private ImageView arrow;
    private ViewGroup.LayoutParams dividerParams;
    // mergedMap is player's radio button key and value map which is used
    // to show on radio button group list.
    private LinkedHashMap<String, String> mergedMap = new LinkedHashMap<>();
    private int titleTextSize = 16;
    private int itemTextSize = 12;
    private int textColor = Color.BLACK;
    private int padding = 16;
    private int cornerRadius = 20;
    private int strokeWidth = 2;

    // Interface definition for a callback to be invoked when a player radio button
    // is checked.
    public interface OnCheckedChangeListener {
        // Called when a player radio button has changed.
        public void onCheckChanged(final String key);
    }

    // Callback of the skin view's track lists: a checked item arrives as the selected language.
    public interface PARadioGroupListenerCallback extends OnCheckedChangeListener {
        void onRadioGroupSelection(String type, String language);

        void onTitleClickListener(String view);

        @Override
        default void onCheckChanged(final String key) {
            onRadioGroupSelection(null, key);
        }
    }

    // Add player radio buttons to radio group used by popup.
    // @param defaultPlayerButtons This map contains player radio button key
    //         and value to be shown for currently playing flight if overridePlayerCfg
    //         is configured for player radio button items. Otherwise this will be empty map.
    // @param playerRadioButtons This map contains player radio button key
    //         and value to be shown for currently playing flight player configuration.
    // @param selectedItem key selected on radio group list
    // @param titleListener callback interface to get the selected item from radio button list
    // @param clearButtonLabel label to show for an entry whose key is null.
    // @param titleText The choice of title text to appear over the enumerated list.
    public final void addRadioItems(final Map<String, String> defaultPlayerButtons,
            final Map<String, String> playerRadioButtons,
            final String selectedItem,
            final String clearButtonLabel,
            final String titleText,
            final OnCheckedChangeListener titleListener) {
        Log.v(TAG, "shellapp addRadioItems ");
        Log.v(TAG, "selected Item = " + selectedItem);

        // Add items from merged map
        Map<String, String> map = mergeItems(defaultPlayerButtons, playerRadioButtons, clearButtonLabel);
        Log.v(TAG, "Merged player radio items map = " + map);
        // With no items, nothing is added and the popup body keeps its previous content.
        if (map == null || map.isEmpty()) {
            return;
        }

        // Code to add items to radio group
        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);

        radioGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every call adds another RadioGroup to contentLayout, so clearContent must run first or
        // the lists stack up.
        contentLayout.addView(radioGroup);

        radioGroup.removeAllViews();
        int index = 0;

        // titleText must be non-null. An empty title adds neither the gray heading nor its
        // divider.
        if (!titleText.isEmpty()) {
            TextView titleTextView = new TextView(context);
            titleTextView.setText(titleText);
            titleTextView.setClickable(false);
            titleTextView.setTextColor(Color.GRAY);
            titleTextView.setTextSize(16);
            titleTextView.setPadding(padding, padding, padding, 0);
            View divider = new View(context);
            divider.setLayoutParams(dividerParams);
            divider.setPadding(0, 0, 0, 0);
            divider.setBackgroundColor(Color.GRAY);
            radioGroup.addView(titleTextView);
            radioGroup.addView(divider);
        }

        // Iterate programmatically through the Linked Hash Map, in the correct order
        for (final String key : map.keySet()) {
            // A divider goes before every item but the first, so n items get n - 1 dividers
            // between them.
            if (index > 0) {
                View divider = new View(context);
                divider.setLayoutParams(dividerParams);
                divider.setPadding(0, 0, 0, 0);
                divider.setBackgroundColor(Color.GRAY);
                radioGroup.addView(divider);
            }
            index++;

            final RadioButton radioButton = new RadioButton(context);
            radioButton.setText(map.get(key));
            radioButton.setTextSize(itemTextSize);
            radioButton.setTextColor(textColor);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(ITEM_MARGINS[0], ITEM_MARGINS[1],
                    ITEM_MARGINS[2], ITEM_MARGINS[3]);
            radioButton.setLayoutParams(layoutParams);

            // at tag to radioButton with key
            radioButton.setTag(key);

            // add radio button to group
            radioGroup.addView(radioButton);

            // If the key item is matched with selected item then selects that
            // radio button
            Log.v(TAG, "set selected = " + selectedItem + ", for key: "
                    + getKeyForValue(key, playerRadioButtons));
            // key == null and selectedItem null is the clear selection case.
            if ((key == null) && (selectedItem == null)
                    || (key != null && getKeyForValue(key, playerRadioButtons)
                            .equalsIgnoreCase(selectedItem))) {
                // This check must come after addView, because the group gives an id to a child
                // added without one. It also runs before the listener below is set, so the initial
                // selection never notifies titleListener. If several keys match, the last one
                // stays checked.
                radioGroup.check(radioButton.getId());
            }

            radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    Log.v(TAG, "onCheckedChanged = " + btn.getTag());
                    if (isChecked && (titleListener != null)) {
                        String tagVal = (String) btn.getTag();
                        Log.v(TAG, "onCheckedChanged...1 = " + tagVal);
                        // Corresponding key from player radio buton map.
                        if (tagVal != null) {
                            // The tag holds the map key, which is resolved through getKeyForValue.
                            // If no map value contains it, the key itself comes back unchanged.
                            tagVal = getKeyForValue(tagVal, playerRadioButtons);
                        }
                        Log.v(TAG, "onCheckedChanged...2 Corresponding key from map = "
                                + tagVal);
                        if (tagVal != null) {
                            // Notify title listener since the selection is changed.
                            titleListener.onCheckChanged(tagVal);
                        } else {
                            // For the clear entry the listener receives null.
                            titleListener.onCheckChanged(tagVal);
                        }
                    }
                }
            });
        }
    }

    // This method get the player config key from value.
    // player config key needs to send to player while play with selected audio.
    // @param value for which corresponding key is required.
    // @param map which contains player radio button key and value.
    public static String getKeyForValue(String value, Map<String, String> map) {
        // The original value is returned when nothing matches. A null value returns null, and an
        // empty one returns empty.
        String keyVal = value;

        // Compare the bracketed part of the value, if any, with the map values
        // to get the corresponding key.
        if (value != null) {
            Matcher m = ITEM_PATTERN.matcher(value);
            if (m.find()) {
                // Get the item between round brackets.
                value = m.group();
            }
        }

        // if value is null then simply return value and nothing to search
        if (value == null || value.isEmpty()) {
            return value;
        }

        // The first entry whose value contains the search text wins, so map iteration order
        // decides between several matches. Every map value must be non-null, since contains is
        // called on it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String mapVal = entry.getValue();
            if (mapVal.contains(value)) {
                // Corresponding key found for above value.
                keyVal = entry.getKey();
                return keyVal;
            }
        }

        // keyVal still not found, hence try to search the 3 characters
        // following the first character.
        if (value.length() > KEY_LENGTH + 2) {
            value = value.substring(1, 1 + KEY_LENGTH).trim();
            if (value == null || value.isEmpty()) {
                return keyVal;
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                final String mapVal = entry.getValue();
                if (mapVal.contains(value)) {
                    // Corresponding key found for above value.
                    keyVal = entry.getKey();
                    return keyVal;
                }
            }
        }

        return keyVal;
    }

    // This method dismiss the popup.
    // @param popup the popup to dismiss.
    public static void dismissPopup(PopupRadioGroup popup) {
        // popup must be non-null.
        popup.dismiss();
    }

    // This method creates and sets radio group to create dynamic item popup layout.
    // @param parentActivity context used to build the popup views.
    // @param context activity whose window is switched to full screen.
    // @param titleText The choice of title text to appear over the enumerated list, could be "Audio" or "Subtitles".
    // @param anchorArrow The arrow image view to be pointed at appropriate position on anchor view center x
    public PopupRadioGroup(Context parentActivity, Context context, String titleText,
            ImageView anchorArrow) {

        // All views are built from parentActivity, and it is also what addRadioItems uses later.
        this.context = parentActivity;

        parentActivity.getSystemService(Context.WINDOW_SERVICE);

        arrow = anchorArrow;

        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = new LinearLayout(parentActivity);
        contentLayout.setLayoutParams(contentViewParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollView = new ScrollView(parentActivity);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setPadding(0, 0, 0, 0);
        scrollView.addView(contentLayout);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.75f);

        titleView = new TextView(parentActivity);
        titleView.setLayoutParams(textViewParams);
        titleView.setText(titleText);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(titleTextSize);
        titleView.setTextColor(Color.parseColor("#039BE5"));
        titleView.setPadding(padding, padding, padding, 0);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0.25f);

        okButton = new Button(parentActivity);
        okButton.setLayoutParams(buttonParams);
        okButton.setText("Ok");

        okButton.setBackgroundColor(Color.TRANSPARENT);
        okButton.setTextSize(12);
        okButton.setTextColor(Color.parseColor("#039BE5"));
        okButton.setPadding(padding, padding, padding, 0);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupRadioGroup.dismissPopup(PopupRadioGroup.this);
            }
        });

        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout titleBar = new LinearLayout(parentActivity);
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.addView(titleView);
        titleBar.addView(okButton);

        // body layout to store title bar and scroll view
        LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        bodyLayout = new LinearLayout(parentActivity);
        bodyLayout.setLayoutParams(bodyLayoutParams);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.addView(titleBar);

        View separatorLine = new View(parentActivity);
        // These params, 4 pixels high and full width, are kept and reused by every divider added
        // in addRadioItems.
        dividerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 4);
        separatorLine.setLayoutParams(dividerParams);
        separatorLine.setBackgroundColor(Color.parseColor("#039BE5"));
        bodyLayout.addView(separatorLine);

        bodyLayout.addView(scrollView);


        // Drawable for setting background.
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor("#E0E0E0"));
        d.setCornerRadius(cornerRadius);
        d.setStroke(strokeWidth, Color.BLACK);
        bodyLayout.setBackgroundDrawable(d);

        // Adding down arrow to popup layout end
        anchorArrow.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams popLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popLayout = new LinearLayout(parentActivity);
        popLayout.setLayoutParams(popLayoutParams);
        popLayout.setOrientation(LinearLayout.VERTICAL);
        popLayout.addView(bodyLayout);
        popLayout.addView(anchorArrow);


        // The window size follows the content. The second constructor argument must be an
        // Activity, because it is cast to switch its window to full screen.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(popLayout);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // The platform needs a non-null background before outside touches and the back key will
        // dismiss a PopupWindow on older versions. The empty bitmap drawable meets that without
        // drawing anything.
        setBackgroundDrawable(new BitmapDrawable());
    }

    // This method merges items of the player configuration with the
    // override configuration if available.
    // If any overridePlayerCfg exists then playerRadioButtons contains player configuration.
    private Map<String, String> mergeItems(Map<String, String> defaultPlayerButtons,
            Map<String, String> playerRadioButtons, String clearButtonLabel) {
        // Clean and initialize the merged map
        mergedMap.clear();

        // mergedMap is shared and cleared on every call, so a map returned earlier changes with
        // the next call. Keys keep the iteration order of playerRadioButtons. A null input yields
        // an empty map, which stops addRadioItems.
        if (playerRadioButtons == null) {
            Log.v(TAG, "Merged map :" + mergedMap);
            return mergedMap;
        }

        for (final Map.Entry<String, String> entry : playerRadioButtons
                .entrySet()) {

            // entry without a key
            if (entry.getKey() == null) {
                Log.v(TAG, "offLabel = " + (clearButtonLabel != null ? clearButtonLabel : " is null"));
                // The null key is the clear entry. It shows clearButtonLabel when that is
                // non-empty, and otherwise its own value.
                if (clearButtonLabel != null && (clearButtonLabel.length() != 0)) {
                    // 0 length label is also counted as a null.
                    mergedMap.put(entry.getKey(), clearButtonLabel);
                }
                // this can occur when label is null
                else {
                    mergedMap.put(entry.getKey(), entry.getValue());
                }
                continue;
            }

            // Fetch the brackets from the item name from overridePlayerCfg.
            final int openIndex = entry.getValue().indexOf('(');
            final int closeIndex = entry.getValue().indexOf(')');

            // itemCode: text inside the brackets, fullItemCode: its first 3 characters.
            String itemCode;
            String fullItemCode = "";

            // A value with '(' must have a ')' after it and at least three characters after the
            // '(', or substring throws. Without brackets, the value needs three non-space
            // characters. Example: "English (eng_stereo)" gives itemCode "eng_stereo" and
            // fullItemCode "eng". "English Stereo" gives itemCode "eng".
            if (openIndex != -1) {
                // Store item codes in all lowercase
                itemCode = entry.getValue().substring(openIndex + 1,
                        closeIndex).toLowerCase();
                fullItemCode = entry.getValue().substring(openIndex + 1,
                        openIndex + KEY_LENGTH + 1)
                        .toLowerCase();
            } else {
                // No brackets found. Instead find the first 3 characters
                itemCode = entry.getValue().replaceAll("\\s", "")
                        .substring(0, KEY_LENGTH).toLowerCase();
            }

            // If items found in overridePlayerCfg, then overriding default
            // player configuration value with corresponding value from overridePlayerCfg.
            if (defaultPlayerButtons != null) {
                // Codes are looked up lower-cased, so keys in defaultPlayerButtons must be lower
                // case to override anything. The full bracket code is tried before its first three
                // characters.
                if (defaultPlayerButtons.containsKey(itemCode)) {
                    Log.v(TAG, "1..mergedMap.put(" + entry.getKey()
                            + ", " + defaultPlayerButtons.get(itemCode) + " )");
                    // found the item code in overridePlayerCfg, override player
                    // configuration value with overridePlayerCfg
                    mergedMap
                            .put(entry.getKey(), defaultPlayerButtons.get(itemCode));
                } else {
                    if (defaultPlayerButtons.containsKey(fullItemCode)) {
                        Log.v(TAG, "2..mergedMap.put(" + entry.getKey()
                                + ", " + defaultPlayerButtons.get(fullItemCode) + " )");
                        // found the 3 letter code in overridePlayerCfg, override player with this
                        mergedMap.put(entry.getKey(),
                                defaultPlayerButtons.get(fullItemCode));
                    } else {
                        Log.v(TAG, "3..mergedMap.put(" + entry.getKey()
                                + ", " + entry.getValue() + " )");
                        // code not found in overridePlayerCfg, keep player configuration value
                        mergedMap.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                // The bracketed code is matched case-sensitively against the lower-cased code, so
                // this branch only fires when the bracket text was already lower case. A match
                // drops everything from '(' to the end, keeping the space before it. Example:
                // "English (eng_stereo)" is shown as "English ".
                if (entry.getValue().contains(itemCode) && (openIndex >= 0)) {
                    Log.v(TAG, "4..mergedMap.put(" + entry.getKey() + ", "
                            + entry.getValue() + " )");
                    // code not available overridePlayerCfg, display player configuration value
                    // without the bracketed part
                    mergedMap
                            .put(entry.getKey(), entry.getValue()
                                    .replace(
                                            entry.getValue().substring(openIndex,
                                                    entry.getValue().length()), ""));
                } else if (entry.getValue().contains(fullItemCode)
                        && (openIndex >= 0)) {
                    Log.v(TAG, "5..mergedMap.put(" + entry.getKey() + ", "
                            + entry.getValue() + " )");
                    // 3 letter item code found in the value, display player
                    // configuration value without the bracketed part
                    mergedMap
                            .put(entry.getKey(), entry.getValue()
                                    .replace(
                                            entry.getValue().substring(openIndex,
                                                    entry.getValue().length()), ""));
                } else {
                    Log.v(TAG, "6..mergedMap.put(" + entry.getKey() + ", "
                            + entry.getValue() + " )");
                    // code not available overridePlayerCfg, display player configuration value
                    mergedMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Log.v(TAG, "Merged map :" + mergedMap);
        return mergedMap;
    }

    /**
     * Displays the popup above the anchor view.
     * @param anchor anchor view which is Button used to show popup on it.
     * @param screenBounds view whose on-screen bounds limit the horizontal position.
     * @param fullScreen is boolean to check the device is configured in full Screen mode here.
     */
    public final void showAtAnchor(final View anchor, final View screenBounds, boolean fullScreen) {
        // Determine the position and dimensions of the anchor view
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int locationX = location[0];
        int anchorWidth = anchor.getMeasuredWidth();

        // Start from the natural scroll view height, whatever an earlier call set.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measure the popup layout to position it above the anchor view.
        popLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // UNSPECIFIED specs give the popup its natural size, with no list clipped. The x below is
        // based on this first measurement.
        int width = popLayout.getMeasuredWidth();
        int height = popLayout.getMeasuredHeight();

        Log.v(TAG, "height = " + height + ", location[1] = " + location[1]);

        // We want to know the visible frame of the window to get its top bounds
        final Rect rect = new Rect();
        Window win = ShellAppV1.getParentActivity().getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);

        Log.v(TAG, "rect.top = " + rect.top);

        // When the popup is taller than the space between the visible frame top and the anchor
        // top, the scroll view is cut by the overflow. Example: height 900, anchor top 700,
        // rect.top 50 leaves 650 of space. The overflow is 250, so a scroll view of 800 becomes
        // 550.
        if (height > (location[1] - rect.top)) {
            // Popup does not fit above the anchor, shrink the scroll view.
            scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int scrollViewHeight = scrollView.getMeasuredHeight();
            Log.v(TAG, "scrollHeight before resize = " + scrollViewHeight);

            scrollViewHeight =
                    scrollViewHeight - (height - location[1] + rect.top);

            Log.v(TAG, "scrollHeight after resize = " + scrollViewHeight);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    scrollViewHeight);

            // These fixed-height params are reset to WRAP_CONTENT at the start of each call, so
            // later calls measure from the natural height.
            scrollView.setLayoutParams(params);
        }

        // Again measure popupwindow layout; y below uses this height, x the first measurement
        popLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popLayout.getMeasuredWidth();
        height = popLayout.getMeasuredHeight();

        Log.v(TAG, "after resize: height = " + popLayout.getMeasuredHeight() + ", location[1] = "
                + location[1]);

        // Zero values for the X and Y positions of the popup
        // will usually correspond to its top-left corner.
        int x = 0, y = 0;

        int[] locationSS = new int[2];
        if (screenBounds != null) {
            screenBounds.getLocationOnScreen(locationSS);
        }

        int minX = locationSS[0];
        // screenBounds must be non-null, because its width is read here whether or not its
        // location was taken.
        int maxX = locationSS[0] + screenBounds.getMeasuredWidth();
        x = locationX + anchorWidth / 2 - width / 2;

        // Y position is set upwards from the top of the anchor view
        // to display the popup window above the anchor view
        if ((y = location[1] - height) < 0) {
            // A popup taller than the space above the anchor would start off screen, so it is
            // pinned to the top.
            y = 0;
        }

        // The popup is centred on the anchor, then clamped into the bounds. The min is applied
        // last, so a popup wider than the bounds is aligned to the right edge. Example: anchor x
        // 1000, width 100, popup width 400 gives x 850. With bounds 0..1200 the clamp makes it
        // 800.
        x = Math.max(minX, x);
        x = Math.min(maxX - width, x);

        // Log x, y positions of popup
        Log.v(TAG, "x = " + x + ", y = " + y);

        // Log location x position
        Log.v(TAG, "locationX = " + locationX);

        // Log anchor view width
        Log.v(TAG, "anchorWidth = " + anchorWidth);

        Log.v(TAG, "arrow.getMeasuredWidth() = " + arrow.getMeasuredWidth());

        // update margin for anchor view LEFT arrow
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Try to position arrow at center of anchor view
        int iArrowMargin = locationX - x + anchorWidth / 2 - arrow.getMeasuredWidth() / 2;
        // The arrow margin is the anchor centre relative to the popup's left edge. With the
        // numbers above and a 20 wide arrow it is 1000 - 800 + 50 - 10 = 240. The -3 top margin
        // pulls the arrow up over the body's bottom border.
        params.setMargins(iArrowMargin, -3, 0, 0);
        arrow.setLayoutParams(params);

        Log.v(TAG, "isFullscreen = " + fullScreen);
        // fullScreen
        if (fullScreen) {
            // The flags are set before showAtLocation, so the popup content already carries them
            // when its window is attached.
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            popLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            Log.v(TAG, "popLayout.getSystemUiVisibility() : "
                    + popLayout.getSystemUiVisibility());
        }

        // With NO_GRAVITY, x and y are screen coordinates of the popup's top-left corner. The
        // anchor only supplies the window token.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Clears the content of the popup body
     */
    public final void clearContent() {
        if (contentLayout != null) {
            // This removes every radio group added by addRadioItems, but keeps the title bar and
            // arrow.
            contentLayout.removeAllViews();
        }
    }

    /**
     * Sets popup title label
     * @param aTitle given title for popup window which could be "Audio" or "Subtitles"
     */
    public final void setTitle(String aTitle) {
        // Only the header in the title bar changes. The gray title inside the list is set by
        // addRadioItems.
        titleView.setText(aTitle);
    }
}
