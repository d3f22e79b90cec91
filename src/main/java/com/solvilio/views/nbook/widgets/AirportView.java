/*
 * A form field that shows an airport as its name and code inside a layout inflated into this
 * ConstraintLayout. setAirport stores the airport and calls updateAirportText, which needs the
 * text field's measured width. Before the first measure it registers this view as a global layout
 * listener, and onGlobalLayout unregisters it and retries once the width is positive. The name is
 * then shortened until the text fits. Label and message are read from and written to the inner
 * layout's hint and a MessageView, and all child lookups go through findViewByIdCached.
 */
package com.solvilio.views.nbook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solvilio.R;
import com.solvilio.model.Airport;

import core.common.base.utils.AppUtils;

import kotlin.text.StringsKt;
import java.util.HashMap;

public final class AirportView extends ConstraintLayout implements ViewTreeObserver.OnGlobalLayoutListener {
   /**
    * Airport shown in the field; null clears the text. Set it through setAirport so the text is
    * refreshed.
    */
   public Airport airport;
   /**
    * Map from view id to child view, created and filled by findViewByIdCached on first use.
    */
   public HashMap viewCache;

   public AirportView(Context context) {
      super(context);
      this.initView(context, null);
   }

   /**
    * Inflates the layout and attaches it to this view. Field setup is skipped in the layout
    * editor. An XML hint replaces the layout's own hint only when it is non-null and StringsKt.b returns
    * false for it.
    */
   public final void initView(Context context, AttributeSet attr) {
      // Inflating with attachToRoot true makes the layout's root child 0, which the next step
      // relies on.
      LayoutInflater.from(context).inflate(R.layout.view_airport, this, true);
      // The form's two airport fields hold children with the same ids: their states are not saved
      // with the form's (it sets the airports again when it is shown)
      this.getChildAt(0).setSaveFromParentEnabled(false);
      // The AppUtils setup is skipped when the view is rendered by the layout editor.
      if (!this.isInEditMode()) {
         TextInputEditText airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
         AppUtils.configure(airportEditText);
         airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
         AppUtils.setAccessibilityButtonRole(this, airportEditText, null);
      }

      if (attr != null) {
         // The TypedArray is recycled in the finally block, so it is returned even if reading the
         // hint throws.
         TypedArray typedArray = context.getTheme().obtainStyledAttributes(attr, R.styleable.AirportView, 0, 0);

         try {
            String hintText = typedArray.getString(R.styleable.AirportView_airportHint);
            boolean hasNoHint;
            // A null or whitespace-only hint keeps the layout's own hint.
            if (hintText != null && !StringsKt.isBlank(hintText)) {
               hasNoHint = false;
            } else {
               hasNoHint = true;
            }

            if (!hasNoHint) {
               TextInputLayout airportLayout = (TextInputLayout)this.findViewByIdCached(R.id.airportLayout);
               airportLayout.setHint(hintText);
            }
         } finally {
            typedArray.recycle();
         }
      }

   }

   public final void updateAirportText() {
      TextInputEditText airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
      // This width is the budget the text is measured against; it is zero before the first layout
      // pass.
      int measuredWidth = airportEditText.getMeasuredWidth();
      if (measuredWidth <= 0) {
         // Not measured yet: try again once the layout pass has run
         airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
         airportEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);
      } else {
         // With no airport the field is cleared and nothing is measured.
         if (this.airport == null) {
            ((TextInputEditText)this.findViewByIdCached(R.id.airportEditText)).setText(null, TextView.BufferType.NORMAL);
            return;
         }

         String airportName = this.airport.getNameWithoutCode();
         String airportCode = this.airport.getCode();
         // The first try uses the full-text resource; every shortened try uses the truncated
         // resource instead.
         String airportText = this.getContext().getString(R.string.airport_name_and_code, new Object[]{airportName, airportCode});

         // Shorten the airport name one character at a time until the text fits the field
         while(true) {
            TextInputEditText editText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
            // The loop ends when the text is narrower than the field or the name is used up. An
            // empty name still shows the truncated format with only the code, even if that does
            // not fit. For example, a name of 8 characters that is too wide becomes 7, then 6,
            // until the text fits.
            if (!(editText.getPaint().measureText(airportText) >= measuredWidth) || airportName.isEmpty()) {
               ((TextInputEditText)this.findViewByIdCached(R.id.airportEditText)).setText(airportText, TextView.BufferType.NORMAL);
               return;
            }

            // One character shorter, clamped at zero, so count is never negative here.
            int count = airportName.length() - 1;
            if (count < 0) {
               count = 0;
            }

            boolean validCount;
            if (count >= 0) {
               validCount = true;
            } else {
               validCount = false;
            }

            if (!validCount) {
               String message = "Requested character count " + count + " is less than zero.";
               throw new IllegalArgumentException(message.toString());
            }

            int length = airportName.length();
            int endIndex;
            // endIndex is count capped at the name length, so substring never runs past the end; a
            // name of 8 characters gives endIndex 7.
            if (count > length) {
               endIndex = length;
            } else {
               endIndex = count;
            }

            airportName = airportName.substring(0, endIndex);
            // The next pass measures this rebuilt text.
            airportText = this.getContext().getString(R.string.airport_name_and_code_truncated, new Object[]{airportName, airportCode});
         }
      }

   }

   public final Airport getAirport() {
      return this.airport;
   }

   /**
    * String.valueOf turns a null hint into the text "null".
    */
   public final String getLabel() {
      TextInputLayout airportLayout = (TextInputLayout)this.findViewByIdCached(R.id.airportLayout);
      return String.valueOf(airportLayout.getHint());
   }

   public final String getMessage() {
      // The message is read back from the MessageView; this view keeps no copy.
      Object messageView = this.findViewByIdCached(R.id.airportMessageView);
      return ((MessageView)messageView).getMessage();
   }

   @Override
   public void onGlobalLayout() {
      // This runs on every global layout until the field has a positive width.
      TextInputEditText airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
      if (airportEditText.getMeasuredWidth() > 0) {
         airportEditText = (TextInputEditText)this.findViewByIdCached(R.id.airportEditText);
         // The listener is removed before the update, so later layouts do not redo the text.
         airportEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
         this.updateAirportText();
      }

   }

   public final void setAirport(Airport airport) {
      this.airport = airport;
      this.updateAirportText();
   }

   /**
    * Replaces any hint set from the airportHint attribute.
    */
   public final void setLabel(String label) {
      TextInputLayout airportLayout = (TextInputLayout)this.findViewByIdCached(R.id.airportLayout);
      airportLayout.setHint(label);
   }

   /**
    * A null message, or one for which StringsKt.b returns true, hides the message view (GONE, 8).
    * Anything else shows it (VISIBLE, 0). The text is set either way.
    */
   public final void setMessage(String message) {
      boolean isBlank;
      if (message != null && !StringsKt.isBlank(message)) {
         isBlank = false;
      } else {
         isBlank = true;
      }

      MessageView messageView = (MessageView)this.findViewByIdCached(R.id.airportMessageView);
      short visibility;
      if (isBlank) {
         visibility = 8;
      } else {
         visibility = 0;
      }

      messageView.setVisibility(visibility);
      ((MessageView)this.findViewByIdCached(R.id.airportMessageView)).setMessage(message);
   }

   public AirportView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView(context, attrs);
   }

   public AirportView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initView(context, attrs);
   }

   // Looks up a child view by id, caching the result
   public View findViewByIdCached(int id) {
      if (viewCache == null) {
         viewCache = new HashMap();
      }
      View view = (View) viewCache.get(id);
      View cachedView;

      if (view == null) {
         cachedView = this.findViewById(id);
         viewCache.put(id, cachedView);
      }
      else {
         cachedView=view;
      }

      return cachedView;
   }


}
