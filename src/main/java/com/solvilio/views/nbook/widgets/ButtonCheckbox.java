/*
 * A checkbox row whose whole container toggles the box and whose background shows the state: a
 * grey rounded drawable when checked, transparent when not. All three constructors inflate the
 * layout. The two that take attributes also call applyAttributes, which sets the label and wires
 * the click and check-change listeners. The one-argument constructor does neither, so its
 * container ignores clicks and no listener is called. Changes to the box go to the single stored
 * Function1, whichever setter stored it, and setChecked and toggle both keep the background in
 * step with the box.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solvilio.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

final  public class ButtonCheckbox extends ConstraintLayout {


    /**
     * Callback given the new checked state. setListener and setOnChangedListener both replace it,
     * and null means no callback.
     */
    public Function1<? super Boolean, Unit> listener;
    public HashMap viewCache;

    public ButtonCheckbox(Context context) {
        super(context);
        ViewGroup.inflate(this.getContext(), R.layout.custom_check_box, this);
    }

    public ButtonCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.inflate(this.getContext(), R.layout.custom_check_box, this);
        this.applyAttributes(attrs);
    }

    public ButtonCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.inflate(this.getContext(), R.layout.custom_check_box, this);
        this.applyAttributes(attrs);
    }


    public final boolean isChecked() {
        CheckBox checkbox = (CheckBox)this.findViewByIdCached(R.id.checkbox);
        return checkbox.isChecked();
    }

    public final Function1<Boolean, Unit> getListener() {
        // Unchecked cast from the stored wildcard type.
        return (Function1<Boolean, Unit>) listener;
    }

    public final void setChecked(boolean checked) {
        CheckBox checkbox = (CheckBox)this.findViewByIdCached(R.id.checkbox);
        // If this changes the box's state, the check-change listener from applyAttributes fires
        // and calls the callback.
        checkbox.setChecked(checked);
        if (checked) {
            ((ConstraintLayout)this.findViewByIdCached(R.id.customContainer)).setBackgroundResource(R.drawable.background_rounded_grey);
        } else {
            ((ConstraintLayout)this.findViewByIdCached(R.id.customContainer)).setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
        }

    }

    public final void setListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    public final void setOnChangedListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    /**
     * Must run after inflation because it looks up the label, container and checkbox. The label
     * comes from the checkboxLabel attribute; a missing value clears it.
     */
    public final void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;

        try {
            typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.ButtonCheckbox);
            AppCompatTextView checkboxText = (AppCompatTextView)this.findViewByIdCached(R.id.checkboxText);
            // getString returns null when the attribute is absent, which leaves the label empty.
            checkboxText.setText(typedArray.getString(R.styleable.ButtonCheckbox_checkboxLabel));
        } catch (Throwable throwable) {
            // On failure the array is recycled before the exception is rethrown; on success it is
            // recycled after the try.
            if (typedArray != null) {
                typedArray.recycle();
            }

            throw throwable;
        }

        // typedArray is non-null here, because a failure to obtain it would have been rethrown
        // above.
        typedArray.recycle();
        ((ConstraintLayout)this.findViewByIdCached(R.id.customContainer)).setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Tapping anywhere on the container flips the box.
                ButtonCheckbox.toggle(ButtonCheckbox.this);
            }
        }));
        ((CheckBox)this.findViewByIdCached(R.id.checkbox)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The listener is read at each change, so one set after inflation is still used.
                Function1<Boolean, Unit> localListener = ButtonCheckbox.this.getListener();
                if (localListener != null) {
                    localListener.invoke(isChecked);
                }

            }
        }));
    }

    /**
     * Flips the box and sets the matching background, the same as calling setChecked with the
     * opposite state; the container's click handler calls it.
     */
    public static final void toggle(ButtonCheckbox check) {
        CheckBox checkbox = (CheckBox)check.findViewByIdCached(R.id.checkbox);
        if (checkbox.isChecked()) {
            checkbox = (CheckBox)check.findViewByIdCached(R.id.checkbox);
            checkbox.setChecked(false);
            ((ConstraintLayout)check.findViewByIdCached(R.id.customContainer)).setBackgroundColor(ContextCompat.getColor(check.getContext(), android.R.color.transparent));
        } else {
            checkbox = (CheckBox)check.findViewByIdCached(R.id.checkbox);
            checkbox.setChecked(true);
            ((ConstraintLayout)check.findViewByIdCached(R.id.customContainer)).setBackgroundResource(R.drawable.background_rounded_grey);
        }

    }

    // Looks up a child view by id, caching the result
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(id);
        View view;
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = cached;
        }

        return view;
    }
}
