/*
 * A Toolbar that inflates its own layout holding a title TextView and a left ImageButton, and
 * sends the standard Toolbar navigation calls to that button. The navigation icon and logo setters
 * are overridden to do nothing, so the base implementations never run through these calls. The
 * navigation click listener, content description and icon getter all go to the left button
 * instead. Setting a title from a CharSequence also prepares the title view for accessibility and
 * posts a delayed announcement.
 */
package com.solvilio.views.nbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvilio.R;

import core.common.base.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NativeBookingToolBar extends Toolbar {
    /**
     * Found in the inflated layout by each constructor; the not-null checks there mean it is never
     * null after construction.
     */
    public final TextView titleView;
    public final ImageButton leftButton;

    public final void hideLeftButton() {
        // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
        this.leftButton.setVisibility(View.GONE);
    }

    @Override
    public Drawable getNavigationIcon() {
        // Reports the left button's drawable, since icons passed to setNavigationIcon are dropped.
        return this.leftButton.getDrawable();
    }

    /**
     * Ignored, like both setNavigationIcon overloads and setLogoDescription, so only the inflated
     * layout decides what the bar shows.
     */
    @Override
    public void setLogo(Drawable drawable) {
    }

    @Override
    public void setNavigationIcon(int resId) {
    }

    @Override
    public void setNavigationIcon(Drawable drawable) {
    }

    @Override
    public void setNavigationContentDescription(CharSequence charSequence) {
        this.leftButton.setContentDescription(charSequence);
    }

    @Override
    public void setLogoDescription(CharSequence charSequence) {
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        this.leftButton.setOnClickListener(onClickListener);
    }

    public final void setPaddingLeft(int left) {
        // Changes only the left padding; top, right and bottom are read back so they keep their
        // current values.
        TextView textView = this.titleView;
        textView.setPadding(left, textView.getPaddingTop(), this.titleView.getPaddingRight(), this.titleView.getPaddingBottom());
    }

    @Override
    public void setTitle(int resId) {
        // Unlike the CharSequence overload, this sets the text with no accessibility preparation
        // or delayed announcement.
        this.titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        TextView textView = this.titleView;
        textView.setText(charSequence);
        AppUtils.prepareForAccessibility(textView);
        // Announce the new title to accessibility services after a short delay
        textView.postDelayed(new FocusEventRunnable(textView), 500);
    }

    public NativeBookingToolBar(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // With attachToRoot true, inflate returns this toolbar itself, so the lookups below search
        // the toolbar's newly added children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_toolbar_native_booking, this, true);
        View child = root.findViewById(R.id.native_booking_toolbar_text_view);
        // Fails fast if the layout lacks the title view, instead of leaving a null field.
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native\u2026ooking_toolbar_text_view)");
        this.titleView = (TextView) child;
        child = root.findViewById(R.id.native_booking_left_button);
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native_booking_left_button)");
        this.leftButton = (ImageButton) child;
    }

    /**
     * Same inflation and lookups as the one-argument constructor, after the base class has read
     * the XML attributes.
     */
    public NativeBookingToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_toolbar_native_booking, this, true);
        View child = root.findViewById(R.id.native_booking_toolbar_text_view);
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native\u2026ooking_toolbar_text_view)");
        this.titleView = (TextView) child;
        child = root.findViewById(R.id.native_booking_left_button);
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native_booking_left_button)");
        this.leftButton = (ImageButton) child;
    }

    /**
     * Same setup again, with a default style attribute passed to the base class.
     */
    public NativeBookingToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_toolbar_native_booking, this, true);
        View child = root.findViewById(R.id.native_booking_toolbar_text_view);
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native\u2026ooking_toolbar_text_view)");
        this.titleView = (TextView) child;
        child = root.findViewById(R.id.native_booking_left_button);
        Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(R.id.native_booking_left_button)");
        this.leftButton = (ImageButton) child;
    }
}
