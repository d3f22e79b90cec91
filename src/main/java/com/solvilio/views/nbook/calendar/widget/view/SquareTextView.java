/*
 * Measures a text view square by passing one measure spec for both width and height.
 */
package com.solvilio.views.nbook.calendar.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class SquareTextView extends AppCompatTextView {
   public SquareTextView(Context context) {
      super(context);
   }

   public SquareTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Use the larger spec for both dimensions to stay square
      if (widthMeasureSpec <= heightMeasureSpec) {
         widthMeasureSpec = heightMeasureSpec;
      }

      // The specs are compared as raw ints, which include the mode bits, and AT_MOST has the sign
      // bit set. So width EXACTLY 100 against height AT_MOST 500 keeps the width spec, and the
      // view measures 100 by 100.
      super.onMeasure(widthMeasureSpec, widthMeasureSpec);
   }
}
