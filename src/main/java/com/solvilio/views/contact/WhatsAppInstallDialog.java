/*
 * Shows a full-screen dialog that asks the user to install WhatsApp, with a button that records an
 * analytics event and opens a configured install URL in the browser. When the device can place
 * calls, phone numbers in the message text are linkified and each resulting URL span is replaced
 * by a WhatsAppPhoneLinkSpan that records the tap and opens the dialer. Views are looked up
 * through a per-fragment HashMap cache that is filled lazily from the root view and cleared in
 * onDestroyView, so lookups only work while the view exists.
 */
package com.solvilio.views.contact;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.util.LinkifyCompat;
import androidx.navigation.fragment.FragmentKt;

import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.data.config.ConfigurationManager;

import app.core.analytics.AnalyticsTracker;
import core.app.helpers.BrowserLauncher;
import com.solvilio.views.BaseDialogFragment;
import app.core.views.navigation.NavigateUpListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class WhatsAppInstallDialog extends BaseDialogFragment {

    /**
     * Maps view ids to views found under the fragment's root; it is created on first lookup and
     * emptied when the view is destroyed, so views from an earlier view instance are not returned.
     */
    public HashMap cachedViews;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before the Dialog is built, because getTheme() below reads it;
        // setting it afterwards would leave this dialog on the earlier theme.
        setStyle(STYLE_NORMAL, R.style.Theme_SolviLio_Dialog_FullScreen);

        return new Dialog(requireActivity(), getTheme()) {
            // Back press pops the navigation back stack instead of dismissing the dialog directly,
            // so the nav controller's state matches what is shown.
            @Override
            public void onBackPressed() {
                FragmentKt.findNavController(WhatsAppInstallDialog.this).popBackStack();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_contact_us_whatsapp_install, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // The cached lookup works here because getView() is already set once onCreateView has
        // returned.
        Toolbar toolbar = (Toolbar) _$_findCachedViewById(R.id.toolbar);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        toolbar.setTitle(getString(R.string.help_whatsapp_sub_header));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationContentDescription(R.string.nav_app_bar_navigate_up_description);
        toolbar.setNavigationOnClickListener(new NavigateUpListener(this));

        AnalyticsTracker.instance.track(AnalyticsSite.SCREENLOAD, "help:whatsapp", null);

        _$_findCachedViewById(R.id.playStoreCta).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsTracker.instance.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "more:contactus:whatsappchat:ctaplaystore");
                BrowserLauncher.instance.openUrl(WhatsAppInstallDialog.this.requireActivity(),
                        ConfigurationManager.getInstance().getConfiguredUrl("whatsAppInstallUrl"));
            }
        });
        // Without call support the message stays plain text, so no number becomes tappable.
        if (BrowserLauncher.getInstance().canPlaceCalls(requireActivity())) {
            // Linkify phone numbers and swap each URL span for a tracked dial span
            TextView appInstallMessage = (TextView) _$_findCachedViewById(R.id.appInstallMessage);
            LinkifyCompat.addLinks(appInstallMessage, Linkify.PHONE_NUMBERS);
            Intrinsics.checkNotNullExpressionValue(appInstallMessage, "appInstallMessage");
            CharSequence text = appInstallMessage.getText();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // Collects every URLSpan that Linkify added; if no number was found the array is empty
            // and the text is written back with no spans changed.
            URLSpan[] urls = spannable
                    .getSpans(0, spannable.length(), URLSpan.class);
            Intrinsics.checkNotNullExpressionValue(urls, "getSpans(start, end, T::class.java)");
            for (URLSpan span : urls) {

                // The new span gets the exact start and end of the old one, so the same characters
                // stay clickable, and it keeps the old span to read its URL on click.
                spannable.setSpan(
                        new WhatsAppPhoneLinkSpan(span, this, spannable),
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span),
                        0);

                // The old span is removed only after its positions were read above; leaving it in
                // place would let both spans react to one tap.
                spannable.removeSpan(span);
            }
            // The edits were made on a copy, so the copy must be set back on the TextView for them
            // to show.
            appInstallMessage.setText(spannable);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the cached view for an id, or searches under getView() and stores the result; a
     * stored null reads the same as absent, so a miss is searched again next time, and with no
     * root view it returns null without storing anything.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            View found = root.findViewById(id);
            this.cachedViews.put(id, found);
            return found;
        } else {
            return view;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is torn down so the next view instance starts with an empty
        // cache.
        this._$_clearFindViewByIdCache();
    }
}
