/*
 * No-argument Kotlin function for the boarding pass wallet, with two behaviours chosen by the
 * constructor. Kind 0 opens the trip deep link for a PNR with a fade transition, and shows a
 * browser-unavailable failure dialog if the launch throws. Kind 1 sends the PNR to Flutter over
 * the trips method channel to enable boarding pass alarms.
 */
package com.solvilio.views.checkin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solvilio.data.FailureResult;
import app.common.ui.messages.ErrorDialogs;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TripLaunchAction implements Function0 {

    public final int kind;

    public final BoardingPassWalletFragment fragment;

    public final String pnr;


    /**
     * Argument order alone picks the behaviour: fragment first gives kind 1, the channel call.
     */
    public TripLaunchAction(BoardingPassWalletFragment fragment, String pnr) {
        this.kind = 1;
        this.fragment = fragment;
        this.pnr = pnr;
    }

    /**
     * PNR first gives kind 0, the deep link.
     */
    public TripLaunchAction(String pnr, BoardingPassWalletFragment fragment) {
        this.kind = 0;
        this.pnr = pnr;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                try {
                    // The PNR is concatenated unescaped, so a null PNR yields "pnr=null". If
                    // nothing handles the URI, startActivity throws ActivityNotFoundException,
                    // which lands in the catch below.
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleair://trips/view?pnr=" + pnr)));

                    Activity activity = fragment.getActivity();
                    // getActivity returns null once the fragment is detached; the transition is
                    // then skipped.
                    if (activity != null) {
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                catch (Exception ex) {
                    String message = "Android browsers are disabled: " + ex.getMessage();
                    Log.e("exampleair.App", message);
                    ErrorDialogs.showFailure(fragment.getActivity(), new FailureResult(FailureResult.FailureType.BROWSER_UNAVAILABLE));
                }
                return Unit.INSTANCE;
            }
            default: {
                DartExecutor dartExecutor = this.fragment.dartExecutor;
                // Without a Dart executor the request is dropped, and no error is shown.
                if (dartExecutor != null) {

                    // The channel and method names must match the Dart handler. No result callback
                    // is passed, so any reply or error from Dart is ignored.
                    new MethodChannel(dartExecutor, "com.solvilio/trips").invokeMethod("enableBoardingPassAlarms", this.pnr);
                }
                return Unit.INSTANCE;
            }
        }
    }


}
