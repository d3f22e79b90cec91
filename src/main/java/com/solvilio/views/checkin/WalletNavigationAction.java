/*
 * No-argument Kotlin function on the wallet fragment, with behaviour picked by kind. Kind 0 opens
 * the trips deep link with a fade, showing a browser-unavailable dialog on failure. Kind 1 returns
 * to the first tab. Any other value navigates to the trips destination, then calls runWhenCreated.
 */
package com.solvilio.views.checkin;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.navigation.fragment.FragmentKt;

import com.solvilio.data.FailureResult;
import com.solvilio.legacy.NavGraphDirections;
import com.solvilio.views.BaseFragmentKt;
import app.common.ui.messages.ErrorDialogs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WalletNavigationAction implements Function0 {

    public final int kind;

    public final BoardingPassWalletFragment fragment;


    public WalletNavigationAction(BoardingPassWalletFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleair://trips/")));
                    // requireActivity throws IllegalStateException when the fragment is detached.
                    // Being inside the try, that also ends in the failure dialog.
                    fragment.requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                catch (Exception ex) {
                    String message = "Android browsers are disabled: " + ex.getMessage();
                    Log.e("exampleair.App", message);
                    ErrorDialogs.showFailure(fragment.getActivity(), new FailureResult(FailureResult.FailureType.BROWSER_UNAVAILABLE));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                this.fragment.resetToFirstTab();
                return Unit.INSTANCE;
            }
            default: {
                // runWhenCreated is called only after navigation to trips has been requested.
                BaseFragmentKt.navigateSafely(FragmentKt.findNavController(fragment), NavGraphDirections.Companion.tripsDirections());
                fragment.runWhenCreated();

                return Unit.INSTANCE;
            }
        }
    }


}
