/*
 * Click listener that dials a fixed phone number through BrowserLauncher using the fragment's
 * activity, holding the number and fragment passed to its constructor.
 */
package com.solvilio.views.help;

import android.view.View;

import core.app.helpers.BrowserLauncher;

public final class CovidInsurancePhoneClickListener implements View.OnClickListener {

    /**
     * Phone Number for TuGo provider
     */
    public final String phone;
    public final CovidInsuranceFragment fragment;

    @Override
    public final void onClick(View it) {
        // requireActivity is called at tap time, so a tap after the fragment is detached throws
        // instead of dialing.
        BrowserLauncher.instance.dialNumber(this.phone, this.fragment.requireActivity());
    }

    public CovidInsurancePhoneClickListener(String phone, CovidInsuranceFragment fragment) {
        this.phone = phone;
        this.fragment = fragment;
    }
}
