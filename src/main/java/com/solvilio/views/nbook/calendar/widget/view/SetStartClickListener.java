/*
 * Click listener that writes true into a shared LiveData to mark that the start date is being
 * chosen.
 */
package com.solvilio.views.nbook.calendar.widget.view;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

public final class SetStartClickListener implements View.OnClickListener {
   /**
    * Held as a raw MutableLiveData; setValue must run on the main thread, which click callbacks
    * do.
    */
   public final MutableLiveData currentlySelectingStart;

   public SetStartClickListener(MutableLiveData currentlySelectingStart) {
      this.currentlySelectingStart = currentlySelectingStart;
   }

   @Override
   public final void onClick(View view) {
      this.currentlySelectingStart.setValue(true);
   }
}
