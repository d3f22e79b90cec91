/*
 * ButterKnife binding for FlightTrackerView, found by ButterKnife.bind through its class name; it
 * sets the three view fields on construction and clears them in unbind.
 */
package com.solvilio.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilio.R;

public class FlightTrackerView_ViewBinding implements Unbinder {
    private FlightTrackerView target;

    @UiThread
    public FlightTrackerView_ViewBinding(FlightTrackerView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message.
        target.originTextView = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'originTextView'", TextView.class);
        target.destinationTextView = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'destinationTextView'", TextView.class);
        target.planeImageView = Utils.findRequiredViewAsType(source, R.id.iv_plane, "field 'planeImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        target.originTextView = null;
        target.destinationTextView = null;
        target.planeImageView = null;
        target = null;
    }
}
