/*
 * Full-screen dialog, shown through the navigation component, that offers to open a configured
 * install page. onCreateDialog applies the full-screen style and sends the back key to the nav
 * controller. onCreateView inflates the layout, and onViewCreated sets up the toolbar, the store
 * button and the cancel button. Views are found through a per-fragment id-to-view cache that
 * onDestroyView empties, so lookups after a view is recreated search the new hierarchy.
 */
package com.solvilio.views.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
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

public final class ContactUsMessengerInstallDialog extends BaseDialogFragment {

    /**
     * Id-to-view cache behind _$_findCachedViewById. It is created on first lookup and emptied
     * when the view is destroyed.
     */
    public HashMap cachedViews;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before getTheme() is read on the next line, or the dialog would
        // be built with the fragment's previous theme.
        setStyle(STYLE_NORMAL, R.style.Theme_SolviLio_Dialog_FullScreen);
        return new Dialog(requireActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back pops the navigation stack rather than only dismissing the dialog, so the
                // nav controller's state stays in step with what is on screen.
                FragmentKt.findNavController(ContactUsMessengerInstallDialog.this).popBackStack();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_contact_us_messenger_install, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) _$_findCachedViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        toolbar.setTitle(getString(R.string.help_chat_sub_header));
        ((Toolbar) _$_findCachedViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_arrow_back_white);
        ((Toolbar) _$_findCachedViewById(R.id.toolbar)).setNavigationContentDescription(R.string.nav_app_bar_navigate_up_description);
        ((Toolbar) _$_findCachedViewById(R.id.toolbar)).setNavigationOnClickListener(new NavigateUpListener(this));
        _$_findCachedViewById(R.id.playStoreCta).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The analytics link is recorded before the browser is opened, so it is sent even
                // if opening the page fails.
                AnalyticsTracker.INSTANCE.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK,
                        "more:contactus:acmeairchat:CTAplaystore");
                // The target URL is read from the configuration under its key each time the button
                // is clicked, not once when the view is built.
                BrowserLauncher.INSTANCE.openUrl(requireActivity(), ConfigurationManager.getInstance().getConfiguredUrl("facebookMessengerInstallUrl"));
            }
        });
        _$_findCachedViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel leaves the dialog the same way the back key does.
                FragmentKt.findNavController(ContactUsMessengerInstallDialog.this).popBackStack();
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the view with this id under the fragment's root and caches it. Returns null when
     * there is no root view yet or when the id isn't found. A miss is stored as null, so the next
     * call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.cachedViews.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache once the view is gone stops a later view from being served views of
        // the destroyed hierarchy.
        _$_clearFindViewByIdCache();
    }
}
