/*
 * Drives the change-password screen end to end against the services running in the test process.
 * It signs up a new member, signs in, opens the profile through the navigation channel and moves
 * to the form. A save with a wrong current password must show the error layout. A save with the
 * right one must return to the profile, and the member must then sign in with the new password.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.api.ApiClient;
import com.solvilio.model.User;
import com.solvilio.views.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** The member changes the password from the profile; a wrong current one is reported, the new one signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePasswordFragmentTest {
    /** The session is the process's: the next test starts signed out. */
    @org.junit.After public void signOut() {
        app.common.services.ApiSession.instance.signOut(false);
    }

    @Test public void newPasswordSignsIn() throws Exception {
        Start.airline();
        User user = new User();
        user.setEmail("sam.lee@example.com");
        user.setPassword("First-Pass-1");
        // Sign-up returns the new member's id, which is used both to sign in and for the final
        // check that the new password reaches the same member.
        String id = ApiClient.getInstance().getProfileSignUpApi().signUp(user).blockingFirst().getSolvilioId();
        // Signs out before signing in, so the sign-in starts without the session that sign-up may
        // have left.
        ApiSession.instance.signOut(false);
        SessionManager.getInstance().signIn(id, "First-Pass-1").blockingFirst();

        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        root.navController.navigate(R.id.navToChangePassword);
        // The form's fields exist only after navigation has inflated the fragment; looking them up
        // earlier gives null.
        await(() -> root.findViewById(R.id.oldPasswordEditText) != null);
        ChangePasswordFragment form = (ChangePasswordFragment) ProfileFragmentTest.current(root);
        // a password may begin with a space: the space typed first is kept
        TextView newPassword = root.findViewById(R.id.newPasswordEditText);
        // Appending to the editable text goes through the typing path rather than setText; the
        // setText call below replaces this value.
        newPassword.getEditableText().append(" ");
        assertEquals(" ", newPassword.getText().toString());
        ((TextView) root.findViewById(R.id.oldPasswordEditText)).setText("Not-My-Pass");
        ((TextView) root.findViewById(R.id.newPasswordEditText)).setText("Second-Pass-2");
        ((TextView) root.findViewById(R.id.confirmPasswordEditText)).setText("Second-Pass-2");
        form.saveItem();
        // A wrong current password keeps the form open, and the test sees this as the error layout
        // becoming visible.
        ProfileFragmentTest.awaitLong(() -> root.findViewById(R.id.error_content_layout).getVisibility() == View.VISIBLE);
        ProfileFragmentTest.save(root.getWindow().getDecorView(), "ChangePassword");

        ((TextView) root.findViewById(R.id.oldPasswordEditText)).setText("First-Pass-1");
        // Only the current password changes; the new and confirm fields still hold Second-Pass-2
        // from the refused attempt.
        form.saveItem();
        ProfileFragmentTest.awaitLong(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);

        ApiSession.instance.signOut(false);
        // A fresh sign-in with the new password must give back the same id that sign-up returned.
        assertEquals(id, SessionManager.getInstance().signIn(id, "Second-Pass-2").blockingFirst().getSolvilioId());
        assertTrue(SessionManager.getInstance().isSignedIn());
    }
}
