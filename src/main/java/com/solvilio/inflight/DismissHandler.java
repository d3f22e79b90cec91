/*
 * Dialog dismiss listener acting on a target whose type depends on kind: a PlayerActivity for 0, a
 * BoardingPassWalletFragment otherwise.
 */
package com.solvilio.inflight;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;

import android.content.DialogInterface;

import com.solvilio.views.checkin.BoardingPassWalletFragment;

public final class DismissHandler implements DialogInterface.OnDismissListener {
   public final int kind;
   public final Object target;

   public DismissHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            PlayerActivity activity = (PlayerActivity)target;
            MediaPlayerV1 mp = activity.mediaPlayer;
            // The receiver is unregistered and fullscreen cancelled only when a player exists and
            // is fullscreen; the activity finishes in every case.
            if (mp != null && mp.isFullScreen()) {
               activity.unregisterReceiver(activity.noisyReceiver);
               mp.cancelFullScreen();
            }

            activity.finish();
            return;
         }

         // Any kind but 0 casts the target to BoardingPassWalletFragment, so a mismatched target
         // throws ClassCastException.
         default: {
            ((BoardingPassWalletFragment)target).runWhenCreated();
         }
      }
   }
}
