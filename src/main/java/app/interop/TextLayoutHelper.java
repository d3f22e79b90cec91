/*
 * Thin static wrappers over Android text, locale, input-method and back-navigation APIs. Each
 * method forwards its arguments to one platform call, fixing some of them to constants such as the
 * overlay back priority and fallback line spacing. None of them keeps state, so they can be called
 * in any order.
 */
package app.interop;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.text.LineBreakConfig;
import android.icu.text.DateFormat;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class TextLayoutHelper {

    public static int getHourCycle12() {
        // Returns the constant's position in the enum declaration, so the value follows the
        // platform enum's order rather than counting hours.
        return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
    }

    public static int getHourCycle11() {
        return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
    }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static void setLineBreakConfig(
            StaticLayout.Builder builder, LineBreakConfig config) {
        builder.setLineBreakConfig(config);
    }

    public static BoringLayout.Metrics measureBoring(
            CharSequence charSequence,
            TextPaint paint,
            TextDirectionHeuristic textDir) {
        // Fallback line spacing is fixed to true and null metrics leave the platform to allocate
        // them; the result is null when the text cannot use a boring layout.
        return BoringLayout.isBoring(charSequence, paint, textDir, true, null);
    }

    public static BoringLayout createBoringLayout(
            CharSequence charSequence,
            TextPaint paint,
            int outerWidth,
            Layout.Alignment alignment,
            float spacingMultiplier,
            float spacingAddition,
            BoringLayout.Metrics metrics,
            boolean includePad,
            boolean fallbackLineSpacing,
            TextUtils.TruncateAt truncateAt,
            int ellipsizedWidth) {
        // The platform constructor takes the ellipsizing mode, then the ellipsized width (here
        // ellipsizedWidth), then the fallback-line-spacing flag last, so this order differs from the
        // method's parameters.
        return new BoringLayout(
                charSequence,
                paint,
                outerWidth,
                alignment,
                spacingMultiplier,
                spacingAddition,
                metrics,
                includePad,
                truncateAt,
                ellipsizedWidth,
                fallbackLineSpacing);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static OnBackInvokedCallback toBackInvokedCallback(Object payload) {
        // A payload of any other type fails here with ClassCastException.
        return (OnBackInvokedCallback)payload;
    }

    public static Object getChosenComponent(Intent intent) {
        // The class-typed lookup yields null when the extra is absent or is not a ComponentName.
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Overlay priority puts this callback ahead of callbacks registered at the default
        // priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
