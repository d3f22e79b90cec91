/*
 * A date form field that formats a Joda DateTime into a text field and keeps the layout's hint in
 * step with a stored hint string. setDate and setHint write both the stored value and the view.
 * getDate and getHint only return the stored values, so a hint given through the XML attribute is
 * shown but not returned by getHint. setEnabled passes the state down to the inner field and its
 * layout. Child lookups go through an id cache that is created on first use.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solvilio.R;

import core.common.base.utils.AppUtils;
import com.solvilio.util.DateUtils;
import core.ui.accessibility.EditTextAccessibilityDelegate;

import kotlin.text.StringsKt;

import java.util.HashMap;

import org.joda.time.DateTime;

public final class BookingDateView extends ConstraintLayout {

    /**
     * Last date passed to setDate; null until then.
     */
    public DateTime date;
    /**
     * Set only by setHint, never from the XML attribute.
     */
    public String hint;
    public HashMap viewCache;


    public BookingDateView(final Context context) {
        super(context);
        initView(context, null);
    }

    public final void initView(final Context context, final AttributeSet attr) {

        // Inflated with attachToRoot so the layout's root becomes child 0.
        LayoutInflater.from(context).inflate(R.layout.view_booking_date, this, true);
        // The form's two date fields hold children with the same ids: their states are not saved
        // with the form's (it sets the dates again when it is shown)
        this.getChildAt(0).setSaveFromParentEnabled(false);

        if (!this.isInEditMode()) {
            final TextInputEditText dateEditText = (TextInputEditText) findViewByIdCached(R.id.dateEditText);
            AppUtils.configure(dateEditText);
            final TextInputEditText editText = (TextInputEditText) findViewByIdCached(R.id.dateEditText);
            String disabledHint = context.getString(R.string.accessibility_generic_disabled_hint);
            // Accessibility for the whole view is delegated to the inner edit text, with the
            // generic disabled hint string passed in.
            ViewCompat.setAccessibilityDelegate(this, new EditTextAccessibilityDelegate(editText, disabledHint));
        }

        if (attr != null) {
            TypedArray withStyle = context.getTheme().obtainStyledAttributes(attr, R.styleable.BookingDateView, 0, 0);

            try {
                String hintText = withStyle.getString(R.styleable.BookingDateView_dateViewHint);
                boolean hasNoHint;

                // A null or whitespace-only hint leaves the layout's own hint in place.
                if (hintText == null || StringsKt.isBlank(hintText)) {
                    hasNoHint = true;
                } else {
                    hasNoHint = false;
                }

                if (!hasNoHint) {
                    final TextInputLayout dateLayout = (TextInputLayout) findViewByIdCached(R.id.dateLayout);
                    dateLayout.setHint(hintText);
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if a read throws.
                withStyle.recycle();
            }
        }
    }


    public final DateTime getDate() {
        return this.date;
    }

    public final String getHint() {
        return this.hint;
    }

    /**
     * The stored date is formatted by DateUtils.formatDate and written to the field.
     */
    public final void setDate(DateTime dateTime) {
        this.date = dateTime;
        ((TextInputEditText) this.findViewByIdCached(R.id.dateEditText)).setText(DateUtils.formatDate(this.date));
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The field and its layout are both switched, so the layout's enabled styling matches the
        // field.
        super.setEnabled(enabled);
        TextInputEditText dateEditText = (TextInputEditText)this.findViewByIdCached(R.id.dateEditText);
        dateEditText.setEnabled(enabled);
        TextInputLayout dateLayout = (TextInputLayout)this.findViewByIdCached(R.id.dateLayout);
        dateLayout.setEnabled(enabled);
    }


    public final void setHint(String hint) {
        this.hint = hint;
        TextInputLayout dateLayout = (TextInputLayout)this.findViewByIdCached(R.id.dateLayout);
        dateLayout.setHint(this.hint);
    }

    public BookingDateView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initView(context, attrs);
    }

    public BookingDateView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

    // Looks up a child view by id, caching the result
    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        View cachedView;

        if (view == null) {
            cachedView = this.findViewById(id);
            viewCache.put(id, cachedView);
        }
        else {
            cachedView = view;
        }

        return cachedView;
    }
}
