/*
 * When its dialog is cancelled, clears the check-in fragment's dialog field, so the fragment stops
 * holding the cancelled dialog.
 */
package com.solvilio.views.checkin;

import android.content.DialogInterface;

public final class CheckInCancelListener implements DialogInterface.OnCancelListener {

    public final CheckInFragment checkInFragment;


    public CheckInCancelListener(CheckInFragment checkInFragment) {
        this.checkInFragment = checkInFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.checkInFragment.dialog = null;
    }


}
