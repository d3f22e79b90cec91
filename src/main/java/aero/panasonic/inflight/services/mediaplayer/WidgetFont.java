/*
 * Holds text styling for a text widget: a font asset, an alignment string and a format string.
 * generate turns the alignment into a Gravity value and picks a Typeface before the base generate
 * runs. setViewProperties then applies color, size and that typeface to a TextView, so it relies
 * on generate having run first.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.streaming.R;
import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

abstract class WidgetFont extends Widget {
    private FontAsset fontAsset;
    private String align, format;
    /**
     * The default whenever generate finds no matching alignment word. It is read through
     * getGravity and is not applied in setViewProperties.
     */
    private int gravity = Gravity.LEFT;
    /**
     * Set only by generate. Until then it is null, and setViewProperties passes null to the
     * TextView.
     */
    private Typeface typeface;

    public void setAlign(String align) {
        this.align = align;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public Typeface getTypeFace() {
        return typeface;
    }

    public int getGravity() {
        return gravity;
    }

    public WidgetFont(Context applicationContext, ImageLoader imageLoader) {
        super(applicationContext, imageLoader);
    }

    public void setFontAsset(FontAsset fontAsset) {
        this.fontAsset = fontAsset;
    }

    public FontAsset getFontAsset() {
        return fontAsset;
    }

    @Override
    public void generate() {
        // Matching ignores case, so "Center" gives Gravity.CENTER. Any other word keeps the
        // previous gravity.
        if(align.equalsIgnoreCase("left")) {
            gravity = Gravity.LEFT;
        } else if(align.equalsIgnoreCase("right")) {
            gravity = Gravity.RIGHT;
        } else if(align.equalsIgnoreCase("center")) {
            gravity = Gravity.CENTER;
        }
        try {
            // A family containing "Aerial" loads the bundled font resource. If that resource is
            // not found, the catch falls back to Typeface.DEFAULT.
            if (fontAsset.getFamily().contains("Aerial")) {
                typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.aerial), Typeface.NORMAL);
                Log.d("WidgetFont", "Arial");
            } else {
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                Log.d("WidgetFont", "Sans Serif");
            }
        } catch (Resources.NotFoundException nfe) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        super.generate();
    }

    @Override
    public View setViewProperties(View view) {
        super.setViewProperties(view);
        // The cast requires the view to be a TextView.
        TextView textView = (TextView) view;
        // Text is always centered, regardless of the configured alignment.
        textView.setGravity(Gravity.CENTER);

        if (fontAsset != null) {
            textView.setTextColor(fontAsset.getColor());
            // The size is the asset's size minus 2, in scaled pixels, so 16 becomes 14.
            textView.setTextSize(fontAsset.getSize() - 2);
            textView.setTypeface(typeface);
        }
        return view;
    }
}
