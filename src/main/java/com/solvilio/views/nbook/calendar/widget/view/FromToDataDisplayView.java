/*
 * Holds a horizontal pair of DateLabelViews for a start ("from") and an end ("to") date, inflated
 * from a layout and set up from XML attributes. bindSelection ties both labels to a
 * MutableLiveData flag for "selecting start": tapping from sets it true, and tapping to sets it
 * false only once from has a date. updateSelection and updateUnderlines turn such a flag into the
 * labels' enabled, selected and underline state. Every read of from or to throws if it has not
 * been assigned.
 */
package com.solvilio.views.nbook.calendar.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.solvilio.R;

import core.common.base.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class FromToDataDisplayView extends LinearLayout {
   /**
    * Assigned by loadAttributes or by the DateLabelView setters; each read checks for null and
    * throws the uninitialized-property exception.
    */
   public DateLabelView from;
   public DateLabelView to;

   /**
    * Inflates nothing, so from and to stay unassigned and every method that reads them throws
    * until setFrom(DateLabelView) and setTo(DateLabelView) are called.
    */
   public FromToDataDisplayView(Context context) {
      super(context);
      this.setOrientation(HORIZONTAL);
   }

   public FromToDataDisplayView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(HORIZONTAL);
      this.loadAttributes(attrs);
   }

   public FromToDataDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.setOrientation(HORIZONTAL);
      this.loadAttributes(attrs);
   }

   /**
    * Inflates the pair, binds from and to, then copies the hint and CTA attributes; a missing
    * string attribute becomes an empty string. The typed array is recycled in finally, so it is
    * released even if a label lookup throws.
    */
   public final void loadAttributes(AttributeSet attrs) {
      LinearLayout.inflate(this.getContext(), R.layout.layout_round_trip_display, this);
      this.from = (DateLabelView) this.findViewById(R.id.roundTripFrom);
      this.to = (DateLabelView) this.findViewById(R.id.roundTripTo);

      TypedArray typedArray = null;
      try {
         typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.FromToDataDisplayView, 0, 0);
         DateLabelView fromLabel = this.from;
         if (fromLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("from");
            throw null;
         }

         String fromHint = typedArray.getString(R.styleable.FromToDataDisplayView_fdcFromHint);
         if (fromHint == null) {
            fromHint = "";
         }
         fromLabel.setHint(fromHint);

         fromLabel = this.from;
         if (fromLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("from");
            throw null;
         }

         String fromCta = typedArray.getString(R.styleable.FromToDataDisplayView_fdbFromCta);
         if (fromCta == null) {
            fromCta = "";
         }
         fromLabel.setCta(fromCta);

         DateLabelView toLabel = this.to;
         if (toLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("to");
            throw null;
         }

         String toHint = typedArray.getString(R.styleable.FromToDataDisplayView_fdeToHint);
         if (toHint == null) {
            toHint = "";
         }
         toLabel.setHint(toHint);

         toLabel = this.to;
         if (toLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("to");
            throw null;
         }

         String toCta = typedArray.getString(R.styleable.FromToDataDisplayView_fddToCta);
         if (toCta == null) {
            toCta = "";
         }
         toLabel.setCta(toCta);

         // Optional date format shared by both labels
         String format = typedArray.getString(R.styleable.FromToDataDisplayView_fdaFormat);
         // With no format attribute, each label keeps its default pattern.
         if (format != null) {
            fromLabel = this.from;
            if (fromLabel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("from");
               throw null;
            }

            fromLabel.setDateFormat(format);
            toLabel = this.to;
            if (toLabel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("to");
               throw null;
            }

            toLabel.setDateFormat(format);
         }
      } finally {
         if (typedArray != null) {
            typedArray.recycle();
         }
      }
   }

   public final void updateSelection(boolean selectingStart) {
      // The to label is enabled only when from has a date and to is VISIBLE. From shows as
      // selected only while selectingStart is true and to is VISIBLE. To's selected state is
      // always !selectingStart. Example: selectingStart true, to VISIBLE and no from date gives a
      // disabled to label, from selected and to not selected. When to is INVISIBLE (one-way), from
      // is never marked selected.
      FrameLayout toLayout = this.to;
      if (toLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      DateLabelView fromLabel = this.from;
      if (fromLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      DateTime fromDate = fromLabel.getDate();
      boolean toEnabled;
      if (fromDate != null) {
         FrameLayout visibleTo = this.to;
         if (visibleTo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("to");
            throw null;
         }

         toEnabled = visibleTo.getVisibility() == View.VISIBLE;
      } else {
         toEnabled = false;
      }

      toLayout.setEnabled(toEnabled);
      FrameLayout fromLayout = this.from;
      if (fromLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      boolean fromSelected = false;
      if (selectingStart) {
         FrameLayout visibleTo = this.to;
         if (visibleTo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("to");
            throw null;
         }

         if (visibleTo.getVisibility() == View.VISIBLE) {
            fromSelected = true;
         }
      }

      fromLayout.setSelected(fromSelected);
      FrameLayout selectedTo = this.to;
      if (selectedTo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      selectedTo.setSelected(!selectingStart);
   }

   public final void updateUnderlines(boolean fromHighlighted) {
      // Exactly one side is highlighted: true highlights from and dims to, false does the reverse.
      DateLabelView fromLabel = this.from;
      if (fromLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      fromLabel.setUnderlineHintColor(fromHighlighted);
      DateLabelView toLabel = this.to;
      if (toLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      toLabel.setUnderlineHintColor(!fromHighlighted);
   }

   public final void bindSelection(boolean showTo, final MutableLiveData<Boolean> currentlySelectingStart) {
      // showTo false makes to INVISIBLE rather than GONE, so it keeps its layout space. In that
      // single-date mode from's accessibility is passed to AppUtils.resetAccessibility; otherwise
      // from's delegate is installed again. Each call replaces both click listeners.
      FrameLayout toLayout = this.to;
      if (toLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      toLayout.setVisibility(showTo ? View.VISIBLE : View.INVISIBLE);
      if (showTo) {
         DateLabelView fromLabel = this.from;
         if (fromLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("from");
            throw null;
         }

         fromLabel.setupAccessibility();
      } else {
         DateLabelView fromLabel = this.from;
         if (fromLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("from");
            throw null;
         }

         AppUtils.resetAccessibility(fromLabel);
      }

      FrameLayout fromLayout = this.from;
      if (fromLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      fromLayout.setOnClickListener(new SetStartClickListener(currentlySelectingStart));
      FrameLayout clickableTo = this.to;
      if (clickableTo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      // Switching to end-date selection is only possible once a start date exists
      clickableTo.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            if (FromToDataDisplayView.this.getFrom().getDate() != null) {
               currentlySelectingStart.setValue(false);
            }
         }
      });
   }

   public final DateLabelView getFrom() {
      DateLabelView fromLabel = this.from;
      if (fromLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      return fromLabel;
   }

   public final DateLabelView getTo() {
      DateLabelView toLabel = this.to;
      if (toLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      return toLabel;
   }

   public final void setDateFormat(String format) {
      // Applies the same pattern to both labels, from first.
      DateLabelView label = this.from;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      label.setDateFormat(format);
      label = this.to;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      label.setDateFormat(format);
   }

   /**
    * Only replaces the reference; no hint, CTA or format attributes are applied to the new label.
    */
   public final void setFrom(DateLabelView from) {
      this.from = from;
   }

   public final void setFrom(DateTime date) {
      // After the date is set, updateSelection receives from's current selected flag as
      // selectingStart. This recomputes whether to is enabled for the new date; if from was not
      // selected, to becomes selected.
      DateLabelView fromLabel = this.from;
      if (fromLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      fromLabel.setDate(date);
      FrameLayout fromLayout = this.from;
      if (fromLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("from");
         throw null;
      }

      this.updateSelection(fromLayout.isSelected());
   }

   public final void setTo(DateLabelView to) {
      this.to = to;
   }

   public final void setTo(DateTime date) {
      // Unlike setFrom(DateTime), this does not rerun updateSelection.
      DateLabelView toLabel = this.to;
      if (toLabel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("to");
         throw null;
      }

      toLabel.setDate(date);
   }
}
