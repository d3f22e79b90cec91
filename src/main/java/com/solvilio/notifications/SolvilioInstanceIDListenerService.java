/*
 * Receives Firebase instance ID token refreshes and passes each non-null token both to
 * PushNotificationManager and to the Adobe Mobile core as its push identifier.
 */
package com.solvilio.notifications;

import com.adobe.marketing.mobile.Core;
import com.adobe.marketing.mobile.Log;
import com.adobe.marketing.mobile.MobileCore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import shared.app.services.PushNotificationManager;

public class SolvilioInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        String message = "Token: " + token;
        String messageId = "Instance Id: "+FirebaseInstanceId.getInstance().getId();
        String messageInstance = "Id: "+FirebaseInstanceId.getInstance().getInstanceId();


        if(token != null) {
            PushNotificationManager.getInstance().setPushToken(token);
            Core core = MobileCore.core;
            // When MobileCore.core is null, the token still reaches PushNotificationManager, but
            // the SDK push identifier is not set and only an error is logged.
            if (core == null) {
                Log.error("MobileCore", "Failed to set push identifier (%s)",
                        "Context must be set before calling SDK methods");
            } else {
                core.setPushIdentifier(token);
            }
        }
    }
}
