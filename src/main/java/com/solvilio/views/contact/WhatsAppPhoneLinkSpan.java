/*
 * Clickable span over a phone number in the WhatsApp install message; a tap records an analytics
 * event and, when the dialog is resumed and the device can place calls, opens the dialer with the
 * replaced URLSpan's URL. It keeps that URLSpan only to read its URL and the dialog to reach its
 * lifecycle and activity.
 */
package com.solvilio.views.contact;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;

import app.core.analytics.AnalyticsTracker;
import core.app.helpers.BrowserLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class WhatsAppPhoneLinkSpan extends ClickableSpan {
    public final URLSpan span;
    public final WhatsAppInstallDialog dialog;

    public WhatsAppPhoneLinkSpan(URLSpan span, WhatsAppInstallDialog dialog, SpannableStringBuilder spannable) {
        this.span = span;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        AnalyticsTracker.instance.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:whatsapp:getapp:phone");

        Lifecycle lifecycle = this.dialog.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        // The lifecycle check keeps the dialer from starting once the dialog has left the resumed
        // state; requireActivity below throws if the fragment is not attached.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (BrowserLauncher.getInstance().canPlaceCalls(this.dialog.requireActivity())) {
                // ACTION_DIAL only fills in the dialer and does not place the call; the URI is the
                // tel: link that Linkify produced for the number.
                this.dialog.requireActivity().startActivity((new Intent(Intent.ACTION_DIAL)).setData(Uri.parse(this.span.getURL())));
            }
        }
    }
}
