/*
 * A rounded container, clipped to its outline, that shows a chosen cabin and price next to a
 * select button. The three-argument constructor inflates the layout, keeps the three child views
 * in final fields and starts in the reset state, with both texts hidden and the button disabled.
 * setFare shows both texts and enables the button, and resetSelection undoes that. The click
 * listener is stored and handed straight to the button.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvilio.R;

final public class CabinFareSelectButtonContainer extends ConstraintLayout {
    public View.OnClickListener selectButtonOnClickListener;
    public final TextView cabinTextView;
    public final TextView priceTextView;
    public final Button selectButton;

    public final View.OnClickListener getSelectButtonOnClickListener() {
        return this.selectButtonOnClickListener;
    }

    public final void setSelectButtonOnClickListener(View.OnClickListener onClickListener) {
        this.selectButtonOnClickListener = onClickListener;
        // A null listener clears the button's click handler.
        this.selectButton.setOnClickListener(onClickListener);
    }

    public final void setFare(String name, String price) {

        this.cabinTextView.setText(name);
        this.priceTextView.setText(price);
        this.cabinTextView.setVisibility(View.VISIBLE);
        this.priceTextView.setVisibility(View.VISIBLE);
        this.selectButton.setEnabled(true);
    }

    public final void resetSelection() {
        // GONE removes the texts from the layout, so they take no space.
        this.cabinTextView.setVisibility(View.GONE);
        this.priceTextView.setVisibility(View.GONE);
        this.selectButton.setEnabled(false);
    }

    public CabinFareSelectButtonContainer(Context context) {
        this(context, null);
    }

    public CabinFareSelectButtonContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CabinFareSelectButtonContainer(Context context, AttributeSet attrs, @AttrRes int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.setBackgroundResource(R.drawable.rounded_corner_bg);
        // Clips the children to the outline of the rounded background set just before.
        this.setClipToOutline(true);
        View container = LayoutInflater.from(this.getContext()).inflate(R.layout.view_cabin_selection_button, this, true);
        TextView cabin = container.findViewById(R.id.fareSelectedCabinTextView);
        this.cabinTextView = cabin;
        TextView price = container.findViewById(R.id.fareSelectedPriceTextView);
        this.priceTextView = price;
        Button selectButton = container.findViewById(R.id.fareSelectButton);
        this.selectButton = selectButton;
        // The view starts hidden and disabled until setFare is called.
        this.resetSelection();
    }


}
