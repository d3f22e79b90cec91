/*
 * Delivers a token-refresh intent carrying a token to the instance ID listener service, then
 * checks that the push manager keeps the token and that Adobe MobileCore uses it as its push
 * identifier.
 */
package com.solvilio.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.adobe.marketing.mobile.MobileCore;
import com.google.firebase.iid.FirebaseInstanceIdService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import shared.app.services.PushNotificationManager;

/** A token that the push client issues is kept and becomes the Adobe push identifier. */
@RunWith(RobolectricTestRunner.class)
public class SolvilioInstanceIDListenerServiceTest {
    @Test public void newTokenReachesThePushManagerAndAdobe() {
        Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).putExtra("token", "push-token-1");
        // The service reads the new token from the "token" extra of the refresh intent it is
        // started with.
        Robolectric.buildService(SolvilioInstanceIDListenerService.class, refresh).create().startCommand(0, 1);

        assertEquals("push-token-1", PushNotificationManager.getInstance().getPushToken());
        assertEquals("push-token-1", MobileCore.getPushIdentifier());
    }
}
