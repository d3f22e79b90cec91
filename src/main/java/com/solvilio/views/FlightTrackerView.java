/*
 * Shows a flight's origin and destination with a plane image whose horizontal place between them
 * is set by a constraint bias. Each constructor inflates view_flight_tracker into this layout and
 * binds the three view fields through ButterKnife.
 */
package com.solvilio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.ButterKnife;

import com.solvilio.R;

public class FlightTrackerView extends ConstraintLayout {


    public ImageView planeImageView;

    public TextView originTextView;

    public TextView destinationTextView;

    public FlightTrackerView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public FlightTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FlightTrackerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_flight_tracker, this, true);
        // Binding right after inflating fills the fields before any caller can use
        // setPlanePosition; onFinishInflate binds again when the view comes from XML.
        ButterKnife.bind(this, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public void setPlanePosition(float bias) {

        // The bias is applied in the plane's parent, which must be a ConstraintLayout; 0 puts the
        // plane at the left end of its constraints, 0.5 in the middle and 1 at the right.
        ConstraintLayout flightTrackerLayout = (ConstraintLayout) planeImageView.getParent();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(flightTrackerLayout);
        constraintSet.setHorizontalBias(R.id.iv_plane, bias);
        constraintSet.applyTo(flightTrackerLayout);
    }
}
