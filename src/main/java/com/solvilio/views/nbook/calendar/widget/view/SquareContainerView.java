/*
 * Calendar day cell that inflates a day layout into itself and exposes its price TextView as
 * label. The two- and three-argument constructors bind label from the dayPrice child. The
 * context-only constructor inflates but does not bind, so getLabel throws until setLabel is
 * called.
 */
package com.solvilio.views.nbook.calendar.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvilio.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SquareContainerView extends ConstraintLayout {
   public HashMap _$_findViewCache;
   public TextView label;

   public SquareContainerView(Context context) {
      super(context);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_calendar_day_custom, this, true);
   }

   public SquareContainerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_calendar_day_custom, this, true);
      this.bindViews();
   }

   public SquareContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_calendar_day_custom, this, true);
      this.bindViews();
   }

   /**
    * label is taken from the dayPrice child by cast, so that child must be a TextView.
    */
   public final void bindViews() {
      View badgeView = this.findViewById(R.id.dayBadge);
      ImageView badge = (ImageView) badgeView;
      View priceView = this.findViewById(R.id.dayPrice);
      this.label = (TextView) priceView;
   }

   /**
    * Returns the cached child for id, or finds it and stores it; a missing id is looked up again
    * on each call.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View) this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   /**
    * Throws the uninitialized-property exception when label was never bound or set.
    */
   public final TextView getLabel() {
      TextView label = this.label;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("label");
         throw null;
      }

      return label;
   }

   public final void setLabel(TextView label) {
      this.label = label;
   }
}
