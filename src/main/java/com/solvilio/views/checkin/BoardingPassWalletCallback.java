/*
 * One-argument Kotlin function on the boarding pass wallet fragment, with behaviour picked by
 * kind. Kind 0 hands a list to populateTabs, and kind 1 shows the proximity alert dialog when
 * given true. Any other kind navigates to trips, then calls runWhenCreated.
 */
package com.solvilio.views.checkin;

import androidx.navigation.fragment.FragmentKt;

import com.solvilio.utilities.R;
import com.solvilio.legacy.NavGraphDirections;
import com.solvilio.views.BaseFragmentKt;
import app.common.ui.messages.ErrorDialogs;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BoardingPassWalletCallback implements Function1 {

    public final int kind;

    public final BoardingPassWalletFragment fragment;


    public BoardingPassWalletCallback(BoardingPassWalletFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object argument) {
        // Each case casts the argument, so kind must match what the caller passes. Kind 0 with a
        // non-List argument, or kind 1 with a non-Boolean, throws ClassCastException. A null
        // argument for kind 1 throws NullPointerException on unboxing.
        switch (kind) {
            case 0: {
                this.fragment.populateTabs((List) argument);

                return Unit.INSTANCE;
            }
            case 1: {
                if ((Boolean) argument) {
                    ErrorDialogs.show(this.fragment.requireActivity(), R.string.boarding_proximity_set_alert_permission);
                }

                return Unit.INSTANCE;
            }
             default: {
                // Unit.INSTANCE is returned in every case to satisfy the Kotlin function contract.
                BaseFragmentKt.navigateSafely(FragmentKt.findNavController(fragment), NavGraphDirections.Companion.tripsDirections());
                fragment.runWhenCreated();

                return Unit.INSTANCE;
            }
        }
    }


}
