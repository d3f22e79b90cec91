/*
 * Builds its warning in onCreateDialog from the activity's resources, so it needs an attached
 * activity. The OK button uses the shared DismissClickListener singleton rather than a new
 * listener. The view cache is emptied in onDestroyView.
 */
package com.solvilio.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solvilio.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Alert dialog with the trips_no_refresh warning and an OK button that dismisses it.
 */
public final class PastTripsRefreshWarningDialog extends DialogFragment {

    public HashMap cachedViews;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setMessage(requireActivity().getResources().getString(R.string.trips_no_refresh))
                .setPositiveButton(R.string.OK, DismissClickListener.INSTANCE)
                .create();

        // Throws if the builder returned null. The string is only the label used in that check.
        Intrinsics.checkExpressionValueIsNotNull(dialog, "AlertDialog.Builder(requ\u2026                .create()");
        return dialog;
    }

    /**
     * Does nothing when the cache was never created.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
