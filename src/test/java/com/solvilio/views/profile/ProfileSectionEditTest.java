/*
 * Edits the profile's sections one screen at a time and reads each result back from
 * ProfileService. Each test goes through section, which seeds the gold member and makes a copy of
 * it under its own id once. section then signs in as that copy, opens the profile and navigates to
 * one edit screen, waiting until a field shows the stored value. Tests then switch to editing,
 * type values, check whether save is enabled, save, and wait for the screen's state or the
 * service's data. The after-hook signs out because the session is shared by the whole process.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.model.profile.PaymentCard;
import com.solvilio.views.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.common.service.ProfileService;
import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** The profile's sections edited on their screens: a save is stored by the services and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileSectionEditTest {
    /**
     * Signs out after each test, so the next call to section starts with a fresh sign-in.
     */
    @org.junit.After public void signOut() {
        ApiSession.instance.signOut(false);
    }

    /** A copy of the gold member that these edits change, so that the gold member's sections stay as other tests read them. */
    static final String ID = "600555002";

    /**
     * action is a navigation id, field the view to watch, and shown the text it must reach before
     * the screen counts as loaded. The copy is made only when the store lacks ID, so later tests
     * in the process reuse it along with any edits already saved to it.
     */
    private static RootActivity section(int action, int field, String shown) throws Exception {
        ProfileFragmentTest.addGoldMember();
        Store store = Start.airline().getStore();
        if (store.find("members", "id", ID) == null) {
            JsonArray members = store.read("members").getAsJsonArray();
            // The copy is taken from the stored gold member, password included, so
            // ProfileFragmentTest.PASSWORD signs in as the copy.
            JsonObject editor = store.find("members", "id", ProfileFragmentTest.ID).deepCopy();
            editor.addProperty("id", ID);
            // me.solvilioId is changed too, so the copy carries its own id there as well.
            editor.getAsJsonObject("sections").getAsJsonObject("me").addProperty("solvilioId", ID);
            members.add(editor);
            store.write("members", members);
        }
        ApiSession.instance.signOut(false);
        SessionManager.getInstance().signIn(ID, ProfileFragmentTest.PASSWORD).blockingFirst();
        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        root.navController.navigate(action);
        ProfileFragmentTest.awaitLong(() -> shown.equals(ProfileFragmentTest.text(root, field)));
        return root;
    }

    /**
     * setText replaces the whole value, so typing "" empties the field.
     */
    private static void type(RootActivity root, int field, String text) {
        ((TextView) root.findViewById(field)).setText(text);
    }

    @Test public void changedEmailMustBeConfirmedAndIsSaved() throws Exception {
        RootActivity root = section(R.id.navToChangeEmail, R.id.emailInputEditText, "claire.tremblay@example.com");
        ChangeEmailFragment form = (ChangeEmailFragment) ProfileFragmentTest.current(root);
        // another member's email: refused with the message the screens have for that code
        type(root, R.id.emailInputEditText, "omar.haddad@example.com");
        type(root, R.id.confirmEmailInputEditText, "omar.haddad@example.com");
        form.saveItem();
        // The refusal appears as a dialog; the test waits until it is showing before reading its
        // message.
        ProfileFragmentTest.awaitLong(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(root.getString(R.string.signup_duplicate_account), message.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("claire.tremblay@example.com", ProfileService.getInstance().getAccountDetails(true).blockingFirst().getEmailAddress());

        type(root, R.id.emailInputEditText, "nadia.okafor@example.com");
        type(root, R.id.confirmEmailInputEditText, "nadia@example.com");
        // A confirmation that differs from the new email keeps save disabled.
        assertFalse(form.isSaveEnabled());

        type(root, R.id.confirmEmailInputEditText, "nadia.okafor@example.com");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // A successful save returns to the profile screen.
        ProfileFragmentTest.awaitLong(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);
        assertEquals("nadia.okafor@example.com", ProfileService.getInstance().getAccountDetails(true).blockingFirst().getEmailAddress());
    }

    @Test public void nexusEditIsSavedAndShownAgain() throws Exception {
        RootActivity root = section(R.id.navToNexus, R.id.nexusDocumentNumberEditText, "*****4321");
        NexusEditFragment form = (NexusEditFragment) ProfileFragmentTest.current(root);
        // The edit toggle moves the form from viewing to editing before any field is typed into.
        root.findViewById(R.id.editToggleButton).performClick();
        type(root, R.id.nexusSurnameEditText, "Okafor Lee");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // Both must hold: the form is back in viewing, and the service's NEXUS surname is the new
        // one.
        ProfileFragmentTest.awaitLong(() -> form.getCurrentState() == ProfileBaseEditFragment.ActivityState.VIEWING
                && "Okafor Lee".equals(ProfileService.getInstance().getTravelDocuments(false).blockingFirst().getNexus().getSurname()));
        // When only the surname is edited, the stored number stays as it was, still masked.
        assertEquals("*****4321", ProfileService.getInstance().getTravelDocuments(true).blockingFirst().getNexus().getMaskedNumber());
        assertEquals("Okafor Lee", ProfileFragmentTest.text(root, R.id.nexusSurnameEditText));
    }

    @Test public void prCardEditIsSaved() throws Exception {
        RootActivity root = section(R.id.navToPrCard, R.id.prcardNumberEditText, "*****7788");
        PermanentResidentCardEditFragment form = (PermanentResidentCardEditFragment) ProfileFragmentTest.current(root);
        root.findViewById(R.id.editToggleButton).performClick();
        type(root, R.id.prcardNumberEditText, "RC12345");
        // A seven-character number such as RC12345 keeps save disabled, while the nine-character
        // RC1234567 below enables it.
        assertFalse(form.isSaveEnabled());

        type(root, R.id.prcardNumberEditText, "RC1234567");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // The saved number comes back masked as five stars plus its last four digits, so RC1234567
        // becomes *****4567.
        ProfileFragmentTest.awaitLong(() -> "*****4567".equals(ProfileFragmentTest.text(root, R.id.prcardNumberEditText)));
        assertEquals("*****4567", ProfileService.getInstance().getTravelDocuments(true).blockingFirst().getPermanentResidentCard().getMaskedNumber());
    }

    /** After the app went to the background and came back, back on an edit asks before the edits are dropped. */
    @Test public void backOnAnEditStartedAfterAPauseAsksToDiscard() throws Exception {
        RootActivity root = section(R.id.navToPrCard, R.id.prcardNumberEditText, "*****7788");
        // Keeps the form's destination id to show afterwards that back did not leave it.
        int form = root.navController.getCurrentDestination().getId();
        // The kept controller pauses and resumes the screen, as when the app goes to the
        // background and returns, before editing starts.
        ProfileFragmentTest.opened.pause().resume();
        root.findViewById(R.id.editToggleButton).performClick();
        type(root, R.id.prcardNumberEditText, "RC1234567");
        root.getOnBackPressedDispatcher().onBackPressed();
        // Idling the main looper runs the back handling and anything it posted, such as showing
        // the dialog.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still on the form with a dialog showing means back asked first rather than dropping the
        // edits.
        assertEquals(form, root.navController.getCurrentDestination().getId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void personalInfoEditIsSaved() throws Exception {
        RootActivity root = section(R.id.navToPersonalInfo, R.id.cityEditText, "Calgary");
        ProfilePersonalInfoFragment form = (ProfilePersonalInfoFragment) ProfileFragmentTest.current(root);
        root.findViewById(R.id.editToggleButton).performClick();
        // a valid preferred name shows no error once its check has run
        Thread.sleep(600);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((TextInputLayout) root.findViewById(R.id.preferredNameLayout)).getError());
        type(root, R.id.cityEditText, "");
        // An empty city keeps save disabled.
        assertFalse(form.isSaveEnabled());

        type(root, R.id.cityEditText, "Banff");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // The city is read from the first address the service returns.
        ProfileFragmentTest.awaitLong(() -> "Banff".equals(ProfileService.getInstance().getAccountDetails(true).blockingFirst().getAddressList().get(0).getCity()));
        assertEquals("Banff", ProfileService.getInstance().getAccountDetails(false).blockingFirst().getAddressList().get(0).getCity());
    }

    @Test public void paymentCardEditedWithANewNumberIsSavedMasked() throws Exception {
        RootActivity root = section(R.id.navToPaymentCard, R.id.ccNumberEditText, "************1881");
        PaymentCardEditFragment form = (PaymentCardEditFragment) ProfileFragmentTest.current(root);
        root.findViewById(R.id.editToggleButton).performClick();
        // editing starts from an empty number: the masked one is not sent back as a new number
        await(() -> "".equals(ProfileFragmentTest.text(root, R.id.ccNumberEditText)));
        type(root, R.id.ccHolderNameEditText, "Nadia Okafor");
        type(root, R.id.ccNumberEditText, "41111111");
        // Eight digits keep save disabled, while the full sixteen-digit number below enables it.
        assertFalse(form.isSaveEnabled());

        type(root, R.id.ccNumberEditText, "4111111111111111");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // The saved number is shown masked as twelve stars plus its last four digits, 1111.
        ProfileFragmentTest.awaitLong(() -> "************1111".equals(ProfileFragmentTest.text(root, R.id.ccNumberEditText)));
        PaymentCard stored = ProfileService.getInstance().getPaymentCards(false).blockingFirst().getPaymentCardList().get(0);
        assertEquals("Nadia Okafor", stored.getCardHolderName());
        // The expiry was not typed, so it keeps the 08/29 the stored card already had.
        assertEquals("08/29", stored.getExpireDate());
    }
}
