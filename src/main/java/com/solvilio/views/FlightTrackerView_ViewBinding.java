package com.solvilio.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilio.R;

/**
 * Looks up the tracker's origin, destination and plane views by id and assigns them to its fields,
 * on the UI thread.
 */
public class FlightTrackerView_ViewBinding implements Unbinder {
    @UiThread
    public FlightTrackerView_ViewBinding(FlightTrackerView target, View source) {
        target.originTextView = Utils.c(source, R.id.tv_origin, "field 'originTextView'", TextView.class);
        target.destinationTextView = Utils.c(source, R.id.tv_destination, "field 'destinationTextView'", TextView.class);
        target.planeImageView = Utils.c(source, R.id.iv_plane, "field 'planeImageView'", ImageView.class);
    }
}
