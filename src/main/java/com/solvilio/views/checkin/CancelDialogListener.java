/*
 * Dialog click listener that cancels the dialog whatever its kind, since both branches call
 * cancel.
 */
package com.solvilio.views.checkin;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public final int kind;


    public CancelDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                // Cancelling rather than dismissing also runs any OnCancelListener set on the
                // dialog.
                dialog.cancel();
                break;
            }
            default: {
                dialog.cancel();
                break;
            }
        }
    }


}
