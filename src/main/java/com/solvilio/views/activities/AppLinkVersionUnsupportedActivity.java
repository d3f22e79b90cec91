/*
 * Offers an update path and a continue path, and each button checks connectivity first. Update
 * opens the store link from configuration and falls back to the web store link when no activity
 * handles the first one, then finishes. Continue sets a flag, hands this activity's own intent to
 * the browser launcher and finishes. When offline, Continue shows a network-unavailable dialog and
 * still finishes, while Update shows the dialog and leaves the screen open.
 */
package com.solvilio.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;


import com.solvilio.R;
import com.solvilio.data.FailureResult;
import com.solvilio.data.config.ConfigurationManager;

import com.solvilio.data.network.Network;
import core.app.helpers.BrowserLauncher;
import com.solvilio.views.activities.BaseActivity;
import app.common.ui.messages.ErrorDialogs;
import core.common.base.utils.AppUtils;

import java.util.HashMap;

public final class AppLinkVersionUnsupportedActivity extends BaseActivity {
    public HashMap _$_findViewCache;

    /**
     * CLEAR_TASK takes effect only together with NEW_TASK, which this set includes, so the viewer
     * starts in a task that replaces any existing task for it.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_app_link_version_unsupported);
        setToolbarTitle(R.string.app_version_upgrade_screen_title);

        _$_findCachedViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (Network.instance.isConnected()) {
                    try {
                        // startActivity throws ActivityNotFoundException when nothing handles the
                        // URL, so this finish is reached only after a successful launch.
                        launchUrl(AppLinkVersionUnsupportedActivity.this, ConfigurationManager.getInstance().getConfiguredUrl("googlePlayMarketLink"));
                        AppLinkVersionUnsupportedActivity.this.finish();
                    } catch (ActivityNotFoundException e) {
                        // No store app to handle the market link, open the web store page instead
                        launchUrl(AppLinkVersionUnsupportedActivity.this, ConfigurationManager.getInstance().getConfiguredUrl("googlePlayWebLink"));
                        AppLinkVersionUnsupportedActivity.this.finish();
                    }
                } else {
                    ErrorDialogs.show(AppLinkVersionUnsupportedActivity.this, new FailureResult(FailureResult.FailureType.NETWORK_UNAVAILABLE));
                }
            }
        });
        _$_findCachedViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (Network.instance.isConnected()) {
                    AppUtils.setFlag("unsupportedAppLinkViewedFlag");
                    BrowserLauncher.instance.launch(AppLinkVersionUnsupportedActivity.this, AppLinkVersionUnsupportedActivity.this.getIntent());
                    AppLinkVersionUnsupportedActivity.this.finish();
                    return;
                }
                ErrorDialogs.show(AppLinkVersionUnsupportedActivity.this, new FailureResult(FailureResult.FailureType.NETWORK_UNAVAILABLE));
                AppLinkVersionUnsupportedActivity.this.finish();
            }
        });
    }

    /**
     * Static entry point for the click listeners, which only forwards to openUrl on the given
     * activity.
     */
    public static final void launchUrl(AppLinkVersionUnsupportedActivity appLinkVersionUnsupportedActivity, String url) {
        appLinkVersionUnsupportedActivity.openUrl(url);
    }

    /**
     * Creates the id-keyed cache on first use and stores each lookup. A null result is stored too
     * but reads back as a miss, so a missing id is searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
