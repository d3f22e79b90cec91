/*
 * Robolectric tests that a member's profile edits reach the profile screens and Dart only when the
 * services keep them. Each test first reads from the airline store, which also adds the test
 * member there. It then signs that member in and opens one section from the profile menu. After
 * typing, it either confirms a refusal or discard dialog or saves. Finally it reopens the section
 * and asks the Flutter engine's profile channel for the profile, comparing both with the expected
 * value.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.views.RootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.common.services.ApiSession;
import app.common.services.SessionManager;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The session keeps the member's sections as the services hold them: an edit that is refused or
 * discarded shows neither when its screen is reopened nor in Dart's profile; a saved one shows in both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionCacheTest {
    /** A copy of the first member of the replacement's data, which these edits change. */
    private static final String ID = "600555003";

    /**
     * Ends the session that open started, so the next test signs in again from scratch.
     */
    @After public void signOut() {
        ApiSession.instance.signOut(false);
    }

    /** The member's core profile as the services store it. */
    private static JsonObject stored() throws Exception {
        Store store = Start.airline().getStore();
        // The copy is added only when no member with this id is stored yet, so later calls in the
        // same test read the one record, including what a save has written to it since.
        if (store.find("members", "id", ID) == null) {
            JsonArray members = store.read("members").getAsJsonArray();
            // deepCopy keeps the id changes below off the first member, which stays in the array
            // as it was.
            JsonObject member = members.get(0).getAsJsonObject().deepCopy();
            member.addProperty("id", ID);
            // The id is set at the top level, where find looks it up, and again in
            // sections.me.solvilioId.
            member.getAsJsonObject("sections").getAsJsonObject("me").addProperty("solvilioId", ID);
            members.add(member);
            // The whole array, with the copy appended last, is written back under members.
            store.write("members", members);
        }
        // The record is looked up again rather than taken from the copy, so both branches return
        // the coreProfile as the store holds it.
        return store.find("members", "id", ID).getAsJsonObject("sections").getAsJsonObject("coreProfile");
    }

    private static String storedEmail() throws Exception {
        return stored().get("emailAddress").getAsString();
    }

    private static String storedLine1() throws Exception {
        // Only the first entry of addressList is read; it is what the personal section's address
        // field is compared with.
        return stored().getAsJsonArray("addressList").get(0).getAsJsonObject().get("line1").getAsString();
    }

    /** The member signed in, on the profile menu's item [item] once [field] shows [shown]. */
    private static RootActivity open(int item, int field, String shown) throws Exception {
        // Sign-in uses ID, so stored must already have added the member; each test does this by
        // reading the stored value it passes as shown. blockingFirst waits for the first emission,
        // so the session exists before the screen opens.
        SessionManager.getInstance().signIn(ID, "Maple-Leaf-42").blockingFirst();
        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        root.findViewById(item).performClick();
        // Waiting for the stored value in the field means a test types only after the section has
        // filled it.
        ProfileFragmentTest.awaitLong(() -> shown.equals(ProfileFragmentTest.text(root, field)));
        return root;
    }

    /** What getProfileInfo (no forced refresh) hands Dart of the member's core profile. */
    private static JsonObject profileInfo() {
        // forceRefresh false asks for the profile without a refresh, so the reply reflects what
        // the session already holds after an edit.
        Object reply = call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), "com.solvilio/profile",
                "getProfileInfo", args("forceRefresh", false)).value;
        // The reply is a JSON string, and only its accountDetails object is returned. The tests
        // read the same fields from it (emailAddress, addressList) as from the stored coreProfile.
        return JsonParser.parseString((String) reply).getAsJsonObject().getAsJsonObject("accountDetails");
    }

    private static void type(RootActivity root, int field, String text) {
        ((TextView) root.findViewById(field)).setText(text);
    }

    /** Answers the dialog shown (the refusal, or "discard changes?") with its positive button. */
    private static void confirm() {
        // Both conditions are checked because a dialog that has already closed can still be the
        // latest one.
        ProfileFragmentTest.awaitLong(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets the fragment act on the button before the test
        // reopens the section.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void refusedEmailIsNotKept() throws Exception {
        String email = storedEmail();
        RootActivity root = open(R.id.profileMemberInfoMenuEmailItem, R.id.emailInputEditText, email);
        // another member's address
        type(root, R.id.emailInputEditText, "omar.haddad@example.com");
        // Both fields get the same address, so the two agree when saveItem runs.
        type(root, R.id.confirmEmailInputEditText, "omar.haddad@example.com");
        ((ChangeEmailFragment) ProfileFragmentTest.current(root)).saveItem();
        confirm();
        // Called with the stored email, as open was, so the section is checked against the value
        // from before the edit.
        ProfileFragmentTest.section(root, R.id.profileMemberInfoMenuEmailItem, R.id.emailInputEditText, email);
        assertEquals(email, profileInfo().get("emailAddress").getAsString());
    }

    @Test public void discardedAddressIsNotKept() throws Exception {
        String line1 = storedLine1();
        RootActivity root = open(R.id.profileMemberInfoMenuPersonalItem, R.id.addressEditText, line1);
        // The toggle takes the form out of its viewing state before the address is typed.
        root.findViewById(R.id.editToggleButton).performClick();
        type(root, R.id.addressEditText, "1 Discarded Way");
        // Back with an unsaved edit brings up the discard dialog, whose positive button confirm
        // presses.
        root.getOnBackPressedDispatcher().onBackPressed();
        confirm();
        ProfileFragmentTest.section(root, R.id.profileMemberInfoMenuPersonalItem, R.id.addressEditText, line1);
        assertEquals(line1, profileInfo().getAsJsonArray("addressList").get(0).getAsJsonObject().get("line1").getAsString());
    }

    @Test public void savedEmailAndAddressShowAtOnce() throws Exception {
        RootActivity root = open(R.id.profileMemberInfoMenuEmailItem, R.id.emailInputEditText, storedEmail());
        type(root, R.id.emailInputEditText, "claire.t@example.com");
        type(root, R.id.confirmEmailInputEditText, "claire.t@example.com");
        ((ChangeEmailFragment) ProfileFragmentTest.current(root)).saveItem();
        // A successful email save leaves the email screen and returns to the profile menu, so the
        // wait ends there.
        ProfileFragmentTest.awaitLong(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);
        root.findViewById(R.id.profileMemberInfoMenuEmailItem).performClick();
        ProfileFragmentTest.awaitLong(() -> "claire.t@example.com".equals(ProfileFragmentTest.text(root, R.id.emailInputEditText)));
        assertEquals("claire.t@example.com", ProfileFragmentTest.text(root, R.id.emailInputEditText));
        // Dart gets the new address without a forced refresh, so the saved value must already be
        // in the session.
        assertEquals("claire.t@example.com", profileInfo().get("emailAddress").getAsString());

        // storedLine1 is read only after the email save, from the same stored record.
        ProfileFragmentTest.section(root, R.id.profileMemberInfoMenuPersonalItem, R.id.addressEditText, storedLine1());
        // The form is kept in a local variable because the wait below checks this fragment's state
        // after the save.
        ProfilePersonalInfoFragment form = (ProfilePersonalInfoFragment) ProfileFragmentTest.current(root);
        root.findViewById(R.id.editToggleButton).performClick();
        type(root, R.id.addressEditText, "200 Saved St");
        form.saveItem();
        // Unlike the email screen, the personal form stays open after a save and goes back to
        // VIEWING.
        ProfileFragmentTest.awaitLong(() -> form.getCurrentState() == ProfileBaseEditFragment.ActivityState.VIEWING);
        ProfileFragmentTest.section(root, R.id.profileMemberInfoMenuPersonalItem, R.id.addressEditText, "200 Saved St");
        assertEquals("200 Saved St", profileInfo().getAsJsonArray("addressList").get(0).getAsJsonObject().get("line1").getAsString());
    }
}
