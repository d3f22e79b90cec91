/*
 * A single text field that sums up passenger counts as plural strings. It starts by showing one
 * adult. setTotalPassengerCounts replaces that with the adult, child and infant phrases from a
 * BookingTrip, leaving out any count of zero or less and joining the rest with a comma and a
 * space.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solvilio.R;
import com.solvilio.views.nbook.BookingTrip;

import core.common.base.utils.AppUtils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

final  public class GuestCountView extends FrameLayout {
    public TextInputEditText editText;

    public GuestCountView(Context context) {
        super(context);
        initView(context);
    }

    public GuestCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuestCountView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final String getQuantityText(int count, int arrayId) {
        // A count of zero or less gives null so the caller can drop it. A count of 2 picks the
        // quantity form for 2 and passes 2 as the format argument.
        return count > 0 ? this.getResources().getQuantityString(arrayId, count, Integer.valueOf(count)) : null;
    }

    public final void initView(Context context){
        View textView = LayoutInflater.from(context).inflate(R.layout.view_guest_count, this, true).findViewById(R.id.guest_count_edit_text);
        this.editText = (TextInputEditText)textView;
        // Default text shown before any trip is set.
        this.editText.setText(this.getQuantityText(1, R.plurals.plurals_passenger_adult), TextView.BufferType.NORMAL);
        if (!this.isInEditMode()) {
            AppUtils.configure(this.editText);
            AppUtils.setAccessibilityButtonRole(this, this.editText, null);
        }

    }

    public final void setTotalPassengerCounts(BookingTrip trip) {
        List passengerTypes = (List)(new ArrayList());
        passengerTypes.add(this.getQuantityText(trip.getAdults(), R.plurals.plurals_passenger_adult));
        passengerTypes.add(this.getQuantityText(trip.getChildren(), R.plurals.plurals_passenger_child));
        passengerTypes.add(this.getQuantityText(trip.getInfants(), R.plurals.plurals_passenger_infant));
        // Null phrases are filtered out and the rest joined with ", " with no limit (-1). Counts
        // of 2 adults, 0 children and 1 infant give the adult and infant phrases only, and all
        // zeros give an empty field.
        this.editText.setText(CollectionsKt.joinToString(CollectionsKt.filterNotNull((Iterable)passengerTypes), ", ", "", "", -1, "...", null), TextView.BufferType.NORMAL);

    }


}
