/*
 * Shows the settings screen, where two switches mirror the stored trip-notification and
 * fingerprint-login values. Two buttons open the device's notification and fingerprint settings,
 * and a third sends the signed-in profile's push subscription data to the analytics SDK. Views are
 * found through a per-fragment id cache that fills lazily and is emptied when the view is
 * destroyed. Turning the fingerprint switch goes through applyFingerprintSetting. It writes the
 * value directly when fingerprint login is off, and otherwise leaves the write to the success
 * callback of a biometric prompt.
 */
package com.solvilio.views.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricPrompt;

import com.adobe.marketing.mobile.Core;
import com.adobe.marketing.mobile.Log;
import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.R;
import com.solvilio.model.profile.Profile;

import app.core.analytics.AnalyticsTracker;
import shared.app.data.storage.KeyValueStore;
import app.core.util.Logger;
import core.app.helpers.BrowserLauncher;
import app.common.services.SessionManager;
import app.core.service.SettingsService;
import app.common.services.ApiSession;
import com.solvilio.views.BaseFragment;
import com.solvilio.views.NavInfo;

import kotlin.collections.MapsKt;
import com.solvilio.model.sso.Token;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

public final class SettingsFragment extends BaseFragment {

    /**
     * Maps layout ids to found views. It is created on the first lookup and cleared in
     * onDestroyView, so views from a destroyed layout are not handed out after the view is
     * recreated.
     */
    public HashMap viewCache;

    public final NavInfo navInfo = new NavInfo();

    /**
     * Static, so it outlives each fragment instance and is shared by all of them.
     */
    private static final ExecutorService FINGERPRINT_EXECUTOR = Executors.newSingleThreadExecutor();

    @NonNull
    @Override
    public NavInfo getNavInfo() {
        return navInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.INSTANCE.trackPage("settings:main");
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Switch states are restored before any listener is attached, so these setChecked calls
        // neither write the values back nor open a biometric prompt.
        super.onViewCreated(view, savedInstanceState);
        ((SwitchCompat) _$_findCachedViewById(R.id.trip_notification)).setChecked(SettingsService.instance.isTripNotification());
        ((SwitchCompat) _$_findCachedViewById(R.id.fingerprint_switch)).setChecked(SettingsService.instance.isFingerprintEnabled());
        ((SwitchCompat) _$_findCachedViewById(R.id.trip_notification)).setOnCheckedChangeListener(TripNotificationToggleListener.instance);
        _$_findCachedViewById(R.id.device_notifcation_button).setOnClickListener(v -> BrowserLauncher.INSTANCE.openNotificationSettings(requireActivity()));
        ((SwitchCompat) _$_findCachedViewById(R.id.fingerprint_switch)).setOnCheckedChangeListener((button, isChecked) -> SettingsFragment.this.applyFingerprintSetting(isChecked));
        _$_findCachedViewById(R.id.device_fingerprint_enable_button).setOnClickListener(v -> BrowserLauncher.INSTANCE.openFingerprintSettings(requireActivity()));
        // The profile is read when the button is clicked, not when the view is created; collectPii
        // returns quietly if it is null.
        _$_findCachedViewById(R.id.collectPiiButton).setOnClickListener(v -> collectPii(
                SessionManager.Companion.getInstance().getProfile()));

        // The whole security section, fingerprint switch included, is hidden when fingerprint is
        // reported unsupported. It is set visible explicitly otherwise, so the result never
        // depends on the layout's default.
        LinearLayout securityLayout = (LinearLayout) _$_findCachedViewById(R.id.securityLayout);
        if(!SettingsService.instance.isFingerprintSupported()) {
            securityLayout.setVisibility(View.GONE);
        } else {
            securityLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Receives the switch's new state. For example, with fingerprint login on and the switch
     * turned off, false is stored only after a successful prompt. With fingerprint login off,
     * turning the switch on stores true at once.
     */
    public final void applyFingerprintSetting(boolean setting) {
        // Changing the setting while fingerprint login is on requires authenticating first
        if(SettingsService.instance.isFingerprintEnabled()) {
            // One shared single-thread executor is used for every call. The prompt delivers its
            // callback on it, so the setting is written off the main thread.
            BiometricPrompt biometricPrompt = new BiometricPrompt(requireActivity(), FINGERPRINT_EXECUTOR, new FingerprintAuthCallback(setting));
            // All four texts come from string resources; build() needs a negative button text here
            // because no device-credential fallback is set.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(requireActivity().getString(R.string.fingerprint_auth_title))
                    .setSubtitle(requireActivity().getString(R.string.fingerprint_auth_subtitle))
                    .setDescription(requireActivity().getString(R.string.fingerprint_auth_description))
                    .setNegativeButtonText(requireActivity().getString(R.string.fingerprint_auth_cancel))
                    .build();

            // Any exception from authenticate is logged and swallowed, and the stored setting
            // stays as it was.
            try {
                biometricPrompt.authenticate(promptInfo);
            } catch (Exception e) {
                Logger.INSTANCE.error("exampleair.Data", "error in fingerprint authentication. Fragment already added", e);
            }
        }
        else {
            SettingsService.instance.setFingerprintEnabled(setting);
        }
    }



    /**
     * Sends push subscription fields for the profile to the analytics SDK. It does nothing without
     * a profile id or a non-empty access token.
     */
    public final void collectPii(@Nullable Profile profile) {
        if (profile == null || profile.getSolvilioId() == null) return;

        Token session = ApiSession.instance.getToken();
        CharSequence token = session == null ? null : session.getAccess_token();
        if (token == null || token.length() == 0) return;

        // Added to the data exactly as the store returns it, with no check.
        String registrationToken = KeyValueStore.INSTANCE.get("REGISTRATION_TOKEN_KEY");

        // The profile id is sent under two keys. The subscription flags are fixed: the two offer
        // flags are "1", and the account-update and flight-notification flags are "0".
        Pair<String, String>[] data = new Pair[] {
                new Pair<>("pushPlatform", "fcm"),
                new Pair<>("solvilioId", profile.getSolvilioId()),
                new Pair<>("usr_solvilio_id", profile.getSolvilioId()),
                new Pair<>("sub_reward_offers", "1"),
                new Pair<>("sub_wj_wvi_offers", "1"),
                new Pair<>("sub_account_updates", "0"),
                new Pair<>("sub_flight_notifications", "0"),
                new Pair<>("app_reg_token", registrationToken),
                new Pair<>("app_pushPlatform", "fcm")
        };

        // mapOf keeps the pairs in order; all nine keys differ, so none overwrites another.
        Map map = MapsKt.mapOf(data);
        // The SDK core exists only once a context has been set
        Core core = MobileCore.getCore();
        // Without a core the data is dropped and only an error is logged.
        if (core == null) {
            Log.error("MobileCore", String.format("Failed to collect PII (%s)", "Context must be set before calling SDK methods"));
        } else {
            MobileCore.collectPii(map);
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // The map is emptied rather than discarded, so the same instance serves the next view.
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A miss and a stored null look the same here, so an id not found earlier is searched for
        // again on each call.
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is no root, and null is
            // returned without caching anything.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the old view hierarchy so the next view starts with an empty cache.
        _$_clearFindViewByIdCache();
    }
}
