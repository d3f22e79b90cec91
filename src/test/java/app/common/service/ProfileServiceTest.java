/*
 * Each test starts the in-process airline services with Start.airline(), signs a member in through
 * SessionManager, and drives the ProfileService singleton, reading its RxJava results with
 * blockingFirst. Each test ends with ApiSession.instance.signOut(false), so no session carries
 * over to the next test. Saves take the details read before the change together with the edited
 * details. The tests then read the data back to confirm what the server stored or refused, and
 * they check the refusal statuses ERROR, DUPLICATE_ACCOUNT and OLD_PASSWORD_INCORRECT.
 */
package app.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvilio.Start;
import com.solvilio.api.ApiClient;
import com.solvilio.model.ProfilePersistenceResponse;
import com.solvilio.model.User;
import com.solvilio.model.profile.AccountDetails;
import com.solvilio.model.profile.ChangePasswordValues;
import com.solvilio.model.profile.Nexus;
import com.solvilio.model.profile.PaymentCard;
import com.solvilio.model.profile.PaymentCardList;
import com.solvilio.model.profile.Passport;
import com.solvilio.model.profile.TravelDocuments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;

import app.common.services.ApiSession;
import app.common.services.SessionManager;
import app.core.util.ext.DeepCopyKt;

import java.util.Collections;

/**
 * The member's profile as the profile screens keep it, on the airline's services: an update is
 * stored and read back (a refused one is not), a password change takes effect, a sign-up creates a
 * member who can sign in.
 */
@RunWith(RobolectricTestRunner.class)
// Native graphics: the same sandbox as the screen tests that use the airline's services, whose server holds its port per sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileServiceTest {
    /**
     * Sends the same value as both the new and the confirmed password, so only the old password
     * can make the change fail; the call blocks until the first response arrives.
     */
    private static ProfilePersistenceResponse changePassword(String old, String password) {
        ChangePasswordValues values = new ChangePasswordValues();
        values.setOldPassword(old);
        values.setNewPassword(password);
        values.setConfirmPasswword(password);
        return ProfileService.getInstance().changePassword(values).blockingFirst();
    }

    @Test public void passportUpdateIsStoredAndReadBack() throws Exception {
        Start.airline();
        SessionManager.getInstance().signIn("600987654", "Prairie-Sky-7").blockingFirst();
        ProfileService service = ProfileService.getInstance();
        TravelDocuments before = service.getTravelDocuments(true).blockingFirst();

        Passport passport = new Passport();
        passport.setIssuingCountry("CA");
        passport.setNumber("AB123456");
        passport.setGivenName("Omar");
        passport.setExpirationDate("2032-05-31");
        TravelDocuments after = new TravelDocuments();
        after.getPassportList().add(passport);
        // The passport has no surname yet, so the save is refused with ERROR and the read-back
        // shows no passport stored.
        ProfilePersistenceResponse refused = service.saveTravelDocuments(before, after).blockingFirst();
        assertEquals("ERROR", refused.getStatus());
        assertEquals(0, service.getTravelDocuments(false).blockingFirst().getPassportList().size());

        passport.setSurname("Haddad");
        // after holds the same Passport object, so adding the surname changes what is resent, and
        // this time the save is accepted.
        assertTrue(service.saveTravelDocuments(before, after).blockingFirst().isOk());
        Passport stored = service.getTravelDocuments(false).blockingFirst().getPassportList().get(0);
        assertEquals("Haddad", stored.getSurname());
        // Masking keeps only the last four characters: AB123456 has eight, giving four stars
        // followed by 3456.
        assertEquals("****3456", stored.getMaskedNumber());
        ApiSession.instance.signOut(false);
    }

    @Test public void emailChangeIsRefusedForAnAddressInUseAndStoredOtherwise() throws Exception {
        Start.airline();
        SessionManager.getInstance().signIn("600987654", "Prairie-Sky-7").blockingFirst();
        ProfileService service = ProfileService.getInstance();
        AccountDetails before = service.getAccountDetails(true).blockingFirst();
        // after starts from the details just read, and only its email is changed before each
        // update.
        AccountDetails after = DeepCopyKt.deepCopy(before);
        after.setEmailAddress("claire.tremblay@example.com");
        // An address already held by another account is refused with DUPLICATE_ACCOUNT.
        assertEquals("DUPLICATE_ACCOUNT", service.updateAccountDetails(before, after).blockingFirst().getStatus());

        after.setEmailAddress("omar.haddad@example.com");
        assertTrue(service.updateAccountDetails(before, after).blockingFirst().isOk());
        // Reads the details back after the update to confirm that the new address was stored.
        assertEquals("omar.haddad@example.com", service.getAccountDetails(true).blockingFirst().getEmailAddress());
        ApiSession.instance.signOut(false);
    }

    @Test public void nexusAndCardNumbersAreCheckedAndKeptMasked() throws Exception {
        Start.airline();
        SessionManager.getInstance().signIn("600987654", "Prairie-Sky-7").blockingFirst();
        ProfileService service = ProfileService.getInstance();
        Nexus nexus = new Nexus();
        nexus.setNumber("12345");
        nexus.setGivenName("Omar");
        nexus.setSurname("Haddad");
        nexus.setExpirationDate("2030-01-31");
        TravelDocuments after = new TravelDocuments();
        after.setNexus(nexus);
        TravelDocuments before = service.getTravelDocuments(true).blockingFirst();
        // A five-digit NEXUS number is refused; the nine-digit one below is accepted and masked as
        // five stars plus its last four digits, 6789.
        assertEquals("ERROR", service.saveTravelDocuments(before, after).blockingFirst().getStatus());
        nexus.setNumber("123456789");
        assertTrue(service.saveTravelDocuments(before, after).blockingFirst().isOk());
        assertEquals("*****6789", service.getTravelDocuments(false).blockingFirst().getNexus().getMaskedNumber());

        PaymentCard card = new PaymentCard();
        card.setCardNumber("4111");
        card.setCardHolderName("Omar Haddad");
        card.setExpireDate("09/30");
        PaymentCardList cards = new PaymentCardList();
        cards.setPaymentCardList(Collections.singletonList(card));
        // A four-digit card number is refused; the sixteen-digit one below is masked as twelve
        // stars plus 1111.
        assertEquals("ERROR", service.savePaymentCards(cards).blockingFirst().getStatus());
        card.setCardNumber("4111111111111111");
        assertTrue(service.savePaymentCards(cards).blockingFirst().isOk());
        assertEquals("************1111", service.getPaymentCards(true).blockingFirst().getPaymentCardList().get(0).getMaskedCardNumber());
        ApiSession.instance.signOut(false);
    }

    @Test public void signedUpMemberSignsInAndChangesPassword() throws Exception {
        Start.airline();
        User user = new User();
        user.setEmail("lea.martin@example.com");
        user.setPassword("Aurora-2024");
        ProfilePersistenceResponse created = ApiClient.getInstance().getProfileSignUpApi().signUp(user).blockingFirst();
        assertTrue(created.isOk());
        // Signing up with the same email a second time gives DUPLICATE_ACCOUNT.
        assertEquals("DUPLICATE_ACCOUNT", ApiClient.getInstance().getProfileSignUpApi().signUp(user).blockingFirst().getStatus());
        // The id returned by the sign-up, not the email, is used for the first sign-in.
        String id = created.getSolvilioId();
        assertNotNull(SessionManager.getInstance().signIn(id, "Aurora-2024").blockingFirst());

        // A wrong old password is refused; the next call then succeeds with the sign-up password,
        // which shows the refusal left the password unchanged.
        assertEquals("OLD_PASSWORD_INCORRECT", changePassword("wrong-one", "Borealis-77").getStatus());
        assertTrue(changePassword("Aurora-2024", "Borealis-77").isOk());
        ApiSession.instance.signOut(false);
        // one signs in with the email too, as the member of that id
        assertEquals(id, SessionManager.getInstance().signIn("Lea.Martin@example.com", "Borealis-77").blockingFirst().getSolvilioId());
        // The address stays in lower case as it was signed up, although the sign-in above used a
        // capitalised form.
        assertEquals("lea.martin@example.com", ProfileService.getInstance().getAccountDetails(true).blockingFirst().getEmailAddress());
        ApiSession.instance.signOut(false);
    }
}
