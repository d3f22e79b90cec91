package com.solvilio.views.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.ApplicationContext;
import com.solvilio.utilities.R;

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
        MobileCore.i();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobileCore.j(null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("LocationSettingPrompt", locationSettingPrompt);
    }


    /** Shows the toolbar as the screen's action bar, with this title. */
    public void setToolbarTitleRes(int titleRes) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(titleRes);
    }

    @Override
    public final void onSupportContentChanged() {
        super.onSupportContentChanged();
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
    }
}
