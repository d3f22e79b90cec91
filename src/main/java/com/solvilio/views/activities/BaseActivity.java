package com.solvilio.views.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.ApplicationContext;
import com.solvilio.event.UnsupportedVersionEvent;
import com.solvilio.utilities.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    public boolean locationSettingPrompt = false;

    public Toolbar toolbar;

    /** The Flutter view of the screen shown, while it is resumed (see FlutterFragment). */
    public io.flutter.embedding.android.FlutterFragment flutterFragment;

    /** Whether the app offers in-flight entertainment: the configuration's IfeConfig.isIfeEnabled. */
    public static boolean isIfeAvailable = Boolean.parseBoolean(
            com.solvilio.data.config.ConfigurationManager.getInstance().getIfeConfiguration().getIsIfeEnabled());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, before control returns to a subclass's onCreate.
        ApplicationContext.context = getApplicationContext();
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState; a missing key restores
            // false.
            locationSettingPrompt = savedInstanceState.getBoolean("LocationSettingPrompt", false);
        }
    }


    @Override
    public void onPause() {
        beforePause();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        afterResume();
    }

    /** What every screen does as it pauses: pauses the analytics lifecycle (lifecyclePause, under the SDK's name i). */
    public void beforePause() {
        MobileCore.lifecyclePause();
    }

    /** What every screen does once resumed: starts the analytics lifecycle again (lifecycleStart, under the SDK's name j). */
    public void afterResume() {
        MobileCore.lifecycleStart(null);
    }

    /**
     * Once launched (the launcher's routing enables the check and tells it as it hands the launch on),
     * a deprecated version is told of its update: once a launch, the flag is taken as the screen opens.
     */
    public void tellOfDeprecatedVersion() {
        if (core.common.base.utils.AppUtils.isFlagSet("deprecationCheckEnabledFlag")
                && e.o.m0.AppState.versionState == com.solvilio.model.AppVersionState.DEPRECATED) {
            core.common.base.utils.AppUtils.clearFlag("deprecationCheckEnabledFlag");
            startActivity(new android.content.Intent(this, AppVersionDeprecatedActivity.class));
        }
    }

    /** Whether the screen needs the app's session; the launcher, which starts the app, does not. */
    public boolean requiresAuthentication() {
        return true;
    }

    /**
     * The app's version is no longer supported (a sticky event of the startup check, kept until a
     * screen takes it). A screen that registers with the bus and leaves for the unsupported-version
     * screen overrides this (the launcher); the others leave the event to it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnsupportedVersionEvent event) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LocationSettingPrompt", locationSettingPrompt);
    }


    /** Shows the screen's toolbar (R.id.toolbar) as its action bar, with this title and, if showUp, the up arrow. */
    public void setupToolbar(int titleRes, boolean showUp) {
        if (toolbar == null) toolbar = findViewById(com.solvilio.R.id.toolbar);
        setToolbarTitleRes(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
    }

    public void setToolbarTitle(int titleRes) {
        setupToolbar(titleRes, false);
    }

    /** Shows the toolbar as the screen's action bar, with this title. */
    public void setToolbarTitleRes(int titleRes) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(titleRes);
    }

    @Override
    public final void onSupportContentChanged() {
        super.onSupportContentChanged();
        Toolbar toolbar = findViewById(R.id.activity_toolbar);
    }
}
