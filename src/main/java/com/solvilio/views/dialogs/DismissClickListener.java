/*
 * Shared stateless listener that dismisses whichever dialog it is attached to, whatever button was
 * pressed.
 */
package com.solvilio.views.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
