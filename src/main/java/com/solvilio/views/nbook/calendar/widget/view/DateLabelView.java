/*
 * Shows a tappable label holding either a call-to-action text or a date, under a hint caption with
 * a selected or unselected underline. Every constructor inflates the layout, installs the
 * accessibility delegate and runs updateLabels. setDate and setDateFormat rerun updateLabels, so
 * which label is visible always follows the date field. The spoken text is built when a node is
 * requested and uses dateFormat, while the visible date comes from DateUtils.formatDate.
 */
package com.solvilio.views.nbook.calendar.widget.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.solvilio.R;

import com.solvilio.util.DateUtils;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public final class DateLabelView extends FrameLayout {
   /**
    * Lazily created id-to-View cache; nothing here clears it, so the cached children live as long
    * as this view.
    */
   public HashMap _$_findViewCache;
   public DateTime date;
   /**
    * Pattern given to android DateFormat.format for the spoken date only; the visible date label
    * does not use it.
    */
   public String dateFormat = "EEE d MMM yyyy";

   public DateLabelView(Context context) {
      super(context);
      this.initView(context);
   }

   public DateLabelView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initView(context);
   }

   public DateLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initView(context);
   }

   public final void initView(Context context) {
      // The layout must be inflated before updateLabels, which looks up the CTA and date children.
      View.inflate(context, R.layout.layout_date_label, this);
      this.setupAccessibility();
      this.updateLabels();
   }

   public final void setupAccessibility() {
      ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
         @Override
         public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            // Spoken text is the hint, a comma, then the CTA text or the formatted date; for
            // example hint "Depart" and CTA "Choose date" with no date gives "Depart, Choose
            // date".
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setRoleDescription(host.getContext().getString(R.string.accessibility_button_role));
            TextView hintLabel = (TextView) DateLabelView.this._$_findCachedViewById(R.id.hintLabel);
            CharSequence hint = hintLabel.getText();
            DateLabelView labelView = DateLabelView.this;
            BaseDateTime labelDate = labelView.date;
            CharSequence value;
            // Announce the CTA text until a date has been chosen
            if (labelDate == null) {
               TextView ctaLabel = (TextView) labelView._$_findCachedViewById(R.id.ctaLabel);
               value = ctaLabel.getText().toString();
            } else {
               value = DateFormat.format(labelView.dateFormat, labelDate.getMillis());
            }

            info.setText(new StringBuilder().append(hint).append(", ").append(value).toString());
            // A disabled host gets the generic disabled hint and an enabled one gets an empty
            // hint; the node is always reported as clickable.
            info.setHintText(host.isEnabled() ? ""
                  : host.getContext().getString(R.string.accessibility_generic_disabled_hint));
            info.setClickable(true);
         }
      });
   }

   /**
    * Exactly one of the CTA and date labels is visible: CTA when date is null.
    */
   public final void updateLabels() {
      TextView ctaLabel = (TextView) this._$_findCachedViewById(R.id.ctaLabel);
      ctaLabel.setVisibility(this.date == null ? View.VISIBLE : View.GONE);
      TextView dateLabel = (TextView) this._$_findCachedViewById(R.id.dateLabel);
      dateLabel.setVisibility(this.date == null ? View.GONE : View.VISIBLE);
      // The date text is set only when a date exists; with a null date the date label is just
      // hidden and keeps its old text.
      if (this.date != null) {
         TextView label = (TextView) this._$_findCachedViewById(R.id.dateLabel);
         if (label != null) {
            label.setText(DateUtils.formatDate(this.date));
         }
      }
   }

   /**
    * Returns the cached child for id, or finds it and stores it; a missing id is searched again on
    * each call because a stored null reads as absent.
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

   public final DateTime getDate() {
      return this.date;
   }

   public final void setCta(String cta) {
      TextView ctaLabel = (TextView) this._$_findCachedViewById(R.id.ctaLabel);
      ctaLabel.setText(cta);
   }

   public final void setDate(DateTime date) {
      // Assigning before updateLabels matters: updateLabels reads the field to choose which label
      // to show.
      this.date = date;
      this.updateLabels();
   }

   public final void setDateFormat(String format) {
      // Changes only what is spoken; the visible date still comes from DateUtils.formatDate.
      this.dateFormat = format;
      this.updateLabels();
   }

   public final void setHint(String hint) {
      TextView hintLabel = (TextView) this._$_findCachedViewById(R.id.hintLabel);
      hintLabel.setText(hint);
   }

   /**
    * selected true shows the selected underline and a teal hint; false shows the unselected
    * underline and a grey hint.
    */
   public final void setUnderlineHintColor(boolean selected) {
      View underlineSelected = this._$_findCachedViewById(R.id.containerUnderlineSelected);
      underlineSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
      View underlineUnselected = this._$_findCachedViewById(R.id.containerUnderlineUnselected);
      underlineUnselected.setVisibility(selected ? View.GONE : View.VISIBLE);
      ((TextView) this._$_findCachedViewById(R.id.hintLabel))
            .setTextColor(ResourcesCompat.getColor(this.getResources(),
                  selected ? R.color.digital_teal : R.color.medium_grey, null));
   }
}
