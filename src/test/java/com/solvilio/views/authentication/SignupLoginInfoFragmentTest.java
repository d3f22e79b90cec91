/*
 * Walks the sign-up flow end to end against the local airline server. From the sign-in screen it
 * taps create account, fills and submits the form, and waits for the success screen to show the
 * new member ID. It then signs in from that screen with the same password and checks the session
 * profile's ID, the names and numeric figures on the profile screen, the personal information
 * page, and a rewards year that starts today. Every wait polls through PluginChannels.await or
 * ProfileFragmentTest.awaitLong, because each screen fills in after navigation.
 */
package com.solvilio.views.authentication;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.views.RootActivity;
import com.solvilio.views.profile.ProfileFragmentTest;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** Joining from the sign-in screen creates a member, who then signs in from the success screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupLoginInfoFragmentTest {
    /** The session is the process's: the next test starts signed out. */
    @org.junit.After public void signOut() {
        app.common.services.ApiSession.instance.signOut(false);
    }

    @Test public void signUpCreatesAMemberWhoSignsIn() throws Exception {
        // Start.airline() is called only for its side effect, and the flow's requests go to the
        // server it provides.
        Start.airline();
        // The cast on the next line expects the sign-in screen, so the test signs out here as
        // well, whatever ran before it.
        ApiSession.instance.signOut(false);
        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/actionGlobalSignIn");
        SignInFragment signIn = (SignInFragment) ProfileFragmentTest.current(root);
        signIn.requireView().findViewById(R.id.createAccountButton).performClick();
        // The wait requires both the navigation and the inflated form, since the destination can
        // change before its views exist.
        await(() -> root.navController.getCurrentDestination().getId() == R.id.signUpFragment
                && root.findViewById(R.id.emailEditText) != null);

        ((TextView) root.findViewById(R.id.firstNameEditText)).setText("Mia");
        ((TextView) root.findViewById(R.id.lastNameEditText)).setText("Roy");
        ((TextView) root.findViewById(R.id.emailEditText)).setText("mia.roy@example.com");
        ((TextView) root.findViewById(R.id.passwordEditText)).setText("Maple-Syrup-5");
        ((CheckBox) root.findViewById(R.id.termsAndConditionsCheckbox)).setChecked(true);
        // This is checked before clicking, so a form the screen rejects fails here instead of
        // leaving the wait below to time out.
        assertTrue(root.findViewById(R.id.finishButton).isEnabled());
        root.findViewById(R.id.finishButton).performClick();
        // The ID text is filled in after the server replies, so the wait also requires it to be
        // non-empty before it is read.
        await(() -> root.navController.getCurrentDestination().getId() == R.id.signupSuccessFragment
                && !((TextView) root.findViewById(R.id.solvilioIdtext)).getText().toString().isEmpty());
        String id = ((TextView) root.findViewById(R.id.solvilioIdtext)).getText().toString();
        assertEquals("mia.roy@example.com", ((TextView) root.findViewById(R.id.emailText)).getText().toString());
        assertEquals(root.getString(R.string.signup_success_congrats, "Mia"), ((TextView) root.findViewById(R.id.txtCongratsHeader)).getText().toString());
        ProfileFragmentTest.save(root.getWindow().getDecorView(), "SignUpSuccess");

        ((TextView) root.findViewById(R.id.passwordEditText)).setText("Maple-Syrup-5");
        root.findViewById(R.id.signinButton).performClick();
        await(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);
        // The profile SessionManager keeps after sign-in must carry the ID the success screen
        // showed.
        assertEquals(id, SessionManager.getInstance().getProfile().getSolvilioId());
        // the new member's profile: the names sent, and each section read (no dash for a missing one)
        ProfileFragmentTest.awaitLong(() -> ProfileFragmentTest.text(root, R.id.profileTravelBank).matches(".*[0-9].*")
                && ProfileFragmentTest.text(root, R.id.profileQualifyingSpend).matches(".*[0-9].*"));
        assertEquals("Mia Roy", ProfileFragmentTest.text(root, R.id.profileGuestName));
        assertNotEquals("—", ProfileFragmentTest.text(root, R.id.profileTravelBank));
        assertNotEquals("—", ProfileFragmentTest.text(root, R.id.profileQualifyingSpend));
        // the new member's personal information opens (the address it reads is there) and the rewards year is the one from today
        root.findViewById(R.id.profileMemberInfoMenuPersonalItem).performClick();
        ProfileFragmentTest.awaitLong(() -> "Mia".equals(ProfileFragmentTest.text(root, R.id.firstNameTextView)));
        assertEquals("Roy", ProfileFragmentTest.text(root, R.id.lastNameTextView));
        // Days are formatted as a US short weekday, month, day and year. The expected range runs
        // from today to the day before the same date next year, so a rewards year ends one day
        // short of its anniversary.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US);
        ProfileFragmentTest.section(root, R.id.profileMenuSolvilioRewards, R.id.rewardsYearTextView,
                LocalDate.now().format(day) + " - " + LocalDate.now().plusYears(1).minusDays(1).format(day));
    }
}
