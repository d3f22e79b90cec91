/*
 * Holds the helpers the other profile tests share, plus two tests of the profile screens.
 * addGoldMember seeds a member into the airline store by copying its first member, and does so
 * only when that member is missing. open brings the device online and starts MainActivity. It then
 * sends a route on the Flutter navigation channel and starts the RootActivity that MainActivity
 * asked for, keeping its controller in opened. awaitLong, current, text and section wait for, find
 * and read views on that screen, and save writes the window to a PNG under target/screens.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.views.RootActivity;
import com.solvilio.views.authentication.SignInFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** The member's screens as Flutter opens them on the navigation channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFragmentTest {
    /** The session is the process's: the next test starts signed out. */
    @org.junit.After public void signOut() {
        app.common.services.ApiSession.instance.signOut(false);
    }

    /**
     * These are the credentials that addGoldMember stores; the other profile test classes sign in
     * with them.
     */
    static final String ID = "600555001";
    static final String PASSWORD = "Golden-Hour-9";

    /** A gold member with rewards dollars, copied from the first member of the replacement's data. */
    public static void addGoldMember() throws Exception {
        // The store is read and written as whole JSON arrays: members is read here and written
        // back whole at the end.
        Store store = Start.airline().getStore();
        JsonArray members = store.read("members").getAsJsonArray();
        // Returns early once the member exists, so tests that each call this add the member only
        // once per store.
        if (store.find("members", "id", ID) != null) return;
        // deepCopy keeps the edits below from changing the first member, which stays in members.
        JsonObject member = members.get(0).getAsJsonObject().deepCopy();
        member.addProperty("id", ID);
        member.addProperty("password", PASSWORD);
        JsonObject sections = member.getAsJsonObject("sections");
        // The me section carries the id as well; the profile test expects it shown as the member's
        // id.
        sections.getAsJsonObject("me").addProperty("solvilioId", ID);
        sections.getAsJsonObject("coreProfile").addProperty("givenName", "Nadia");
        sections.getAsJsonObject("coreProfile").addProperty("surname", "Okafor");
        sections.getAsJsonObject("rewardsAccount").addProperty("tier", "Gold");
        // 310.25 is the amount the sign-in test waits for on the profile screen.
        sections.getAsJsonObject("rewardsAccount").addProperty("wsdBalance", 310.25);
        JsonArray vouchers = new JsonArray();
        // Each row holds category, name, number and expiry. The number doubles as the account
        // number, and the description is the name plus " for one trip", e.g. "Lounge pass for one
        // trip". Two lounge passes and one companion voucher give the counts 2, 0 and 1 that the
        // voucher test reads.
        for (String[] v : new String[][] {{"Lounge", "Lounge pass", "LP-1", "2031-12-31"}, {"Lounge", "Lounge pass", "LP-2", "2032-06-30"},
                {"Companion", "Companion voucher", "CV-1", "2031-01-31"}}) {
            JsonObject voucher = new JsonObject();
            voucher.addProperty("category", v[0]);
            voucher.addProperty("name", v[1]);
            voucher.addProperty("number", v[2]);
            voucher.addProperty("accountNumber", v[2]);
            voucher.addProperty("description", v[1] + " for one trip");
            voucher.addProperty("expiryDate", v[3]);
            voucher.addProperty("status", "AVAILABLE");
            vouchers.add(voucher);
        }
        // The new array takes the place of any vouchers the copied member had.
        sections.getAsJsonObject("vouchers").add("vouchers", vouchers);
        JsonObject redress = new JsonObject();
        redress.addProperty("maskedNumber", "****5678");
        sections.getAsJsonObject("travelDocuments").add("redress", redress);
        // The NEXUS card has an empty issuing country, while the PR card has CA.
        sections.getAsJsonObject("travelDocuments").add("nexus", document("*****4321", ""));
        sections.getAsJsonObject("travelDocuments").add("permanentResidentCard", document("*****7788", "CA"));
        // The tier is set both on the rewards account and on the program details' current tier, so
        // both show Gold.
        JsonObject currentTier = sections.getAsJsonObject("programDetails").getAsJsonObject("currentTier");
        currentTier.addProperty("tier", "Gold");
        currentTier.addProperty("tierDisplay", "Gold");
        members.add(member);
        // Only this write stores the member; the additions above change only the array that was
        // read.
        store.write("members", members);
    }

    /** A NEXUS or PR card of the gold member, as the services keep it (the number masked). */
    static JsonObject document(String maskedNumber, String issuingCountry) {
        // The number is given already masked; the names, nationality, gender and dates are the
        // same for both cards.
        JsonObject document = new JsonObject();
        document.addProperty("maskedNumber", maskedNumber);
        document.addProperty("issuingCountry", issuingCountry);
        document.addProperty("givenName", "Nadia");
        document.addProperty("surname", "Okafor");
        document.addProperty("nationality", "CA");
        document.addProperty("gender", "F");
        document.addProperty("dateOfBirth", "1988-02-14");
        document.addProperty("expirationDate", "2031-05-31");
        return document;
    }

    /** The device is online (Robolectric's active network has no capabilities until given some). */
    public static void online() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A new capabilities object that gets only the internet capability.
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaches these capabilities to the active network, so queries about that network report
        // internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Opens RootActivity on [route] as the navigation channel does. */
    public static RootActivity open(String route) {
        // Every open marks the network online before any activity starts.
        online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lookup relies on MainActivity's setup having cached the engine under this id; the
        // route is then sent on com.solvilio/navigation as Flutter would send it.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        call(engine, "com.solvilio/navigation", route, null);
        // The channel call makes MainActivity start an activity for result, and its intent is
        // replayed into a new RootActivity so the route arrives as on a device.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume; the controller is kept in opened so that a test can
        // pause and resume this screen.
        opened = Robolectric.buildActivity(RootActivity.class, started).setup();
        return opened.get();
    }

    /** The screen that [open] opened last, to pause and resume it. */
    static org.robolectric.android.controller.ActivityController<RootActivity> opened;

    /** Waits up to 20 s for [condition] while the main looper runs (the services answer on a busy machine). */
    public static void awaitLong(com.solvilio.PluginChannels.Condition condition) {
        // Calls await up to four times, stopping as soon as the condition holds, so a slow answer
        // gets several waits. It returns quietly if the condition still fails, and callers assert
        // afterwards.
        for (int i = 0; i < 4 && !condition.holds(); i++) await(condition);
    }

    /**
     * The primary navigation fragment is the navigation host. The last of its child fragments is
     * the destination on top, e.g. SignInFragment after the sign-in route.
     */
    public static Fragment current(RootActivity root) {
        java.util.List<Fragment> shown = root.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    public static void save(View window, String name) throws Exception {
        // Renders the view into a bitmap of its own size, drawn with the native graphics mode set
        // on the class.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first save; a later save under the same name
        // overwrites the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test public void signInOpensTheProfileOfTheMemberWithNameTierAndPoints() throws Exception {
        addGoldMember();
        // Starts signed out, so the sign-in route shows the sign-in form.
        ApiSession.instance.signOut(false);
        RootActivity signIn = open("com.solvilio:id/actionGlobalSignIn");
        SignInFragment screen = (SignInFragment) current(signIn);
        View form = screen.requireView();
        ((TextView) form.findViewById(R.id.emailOrSolviLioIdEditText)).setText(ID);
        ((TextView) form.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        // The sign-in screen is a dialog fragment, so its dialog's window is saved, not the
        // activity's.
        save(screen.requireDialog().getWindow().getDecorView(), "SignIn");
        form.findViewById(R.id.signInButton).performClick();
        // The profile is opened only once the session exists.
        awaitLong(() -> SessionManager.getInstance().isSignedIn());

        RootActivity root = open("com.solvilio:id/navToProfile");
        TextView points = root.findViewById(R.id.profileSolvilioDollars);
        // Uses contains rather than equals, so only the amount 310.25 is checked, not the text
        // formatted around it.
        awaitLong(() -> points.getText().toString().contains("310.25"));
        // The shown text is passed as the message, so a failure reports it.
        assertTrue(points.getText().toString(), points.getText().toString().contains("310.25"));
        TextView tier = root.findViewById(R.id.profileGuestTier);
        assertEquals("Gold", tier.getText().toString());
        // The name shown is the given name and surname from addGoldMember joined by a space.
        assertEquals("Nadia Okafor", ((TextView) root.findViewById(R.id.profileGuestName)).getText().toString());
        assertEquals(ID, ((TextView) root.findViewById(R.id.profileSolvilioId)).getText().toString());
        save(root.getWindow().getDecorView(), "Profile");
        assertTrue(current(root) instanceof ProfileFragment);
    }

    @Test public void sectionsOpenWithTheMembersData() throws Exception {
        addGoldMember();
        ApiSession.instance.signOut(false);
        SessionManager.getInstance().signIn(ID, PASSWORD).blockingFirst();
        RootActivity root = open("com.solvilio:id/navToProfile");
        // the tier's end date of the member's rewards account
        String validUntil = root.getString(R.string.profile_member_info_valid_until, "May 31, 2027");
        awaitLong(() -> validUntil.equals(text(root, R.id.profileGuestValidUntil)));
        assertEquals(validUntil, text(root, R.id.profileGuestValidUntil));

        // Redress is opened from its menu item, and the screen counts as loaded when the masked
        // number appears.
        root.findViewById(R.id.profileMenuTravelDocsRedressNumberItem).performClick();
        await(() -> root.findViewById(R.id.redressEditText) != null
                && "****5678".equals(((TextView) root.findViewById(R.id.redressEditText)).getText().toString()));
        save(root.getWindow().getDecorView(), "Redress");
        // Goes back to the profile before opening the next menu item.
        root.getOnBackPressedDispatcher().onBackPressed();

        await(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);
        root.findViewById(R.id.profileMenuTravelDocsPassportItem).performClick();
        // Waits until the passport list has at least two rows; the next section call then goes
        // back from it.
        await(() -> root.findViewById(R.id.recyclerView) != null
                && ((androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 2);

        // section presses back first, leaving the passport list, then opens personal info.
        section(root, R.id.profileMemberInfoMenuPersonalItem, R.id.firstNameTextView, "Nadia");
        assertEquals("Okafor", text(root, R.id.lastNameTextView));
        assertEquals("120 Bow Trail SW", text(root, R.id.addressEditText));
        // The email, address and card come from the copied first member, since addGoldMember
        // leaves them as they were.
        section(root, R.id.profileMemberInfoMenuEmailItem, R.id.emailInputEditText, "claire.tremblay@example.com");
        section(root, R.id.profileMenuTravelDocsNexusItem, R.id.nexusDocumentNumberEditText, "*****4321");
        assertEquals("Okafor", text(root, R.id.nexusSurnameEditText));
        section(root, R.id.profileMenuTravelDocsPRCardItem, R.id.prcardNumberEditText, "*****7788");
        // The card number is masked down to its last four digits, 1881.
        section(root, R.id.profileMenuPaymentInfo, R.id.ccNumberEditText, "************1881");
        assertEquals("Claire Tremblay", text(root, R.id.ccHolderNameEditText));
        assertEquals("08/29", text(root, R.id.dateEditText));
        // viewed, the expiry's label is the read-only field's hint alone
        assertFalse(root.findViewById(R.id.dateLabel).isShown());
        assertEquals(root.getString(R.string.payment_card_expiry_label),
                ((com.google.android.material.textfield.TextInputLayout) root.findViewById(R.id.readonly)).getHint().toString());
        save(root.getWindow().getDecorView(), "PaymentCard");
        section(root, R.id.profileMenuSolvilioRewards, R.id.currentTierTitle,
                root.getString(R.string.profile_rewards_current_tier_overview_title, "Gold"));
        // The rewards year ends on May 31, 2027, the same date the valid-until line shows.
        assertEquals("Mon, Jun 1, 2026 - Mon, May 31, 2027", text(root, R.id.rewardsYearTextView));
        save(root.getWindow().getDecorView(), "Rewards");
    }

    /**
     * Returns null when the view is absent, so awaits can poll before the screen is inflated. A
     * view that is not a TextView throws ClassCastException.
     */
    public static String text(RootActivity root, int id) {
        View view = root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Back on the profile, opens the menu item [item] and waits until [field] shows [expected]. */
    public static void section(RootActivity root, int item, int field, String expected) {
        // Presses back first, so the caller must be one step away from the profile.
        root.getOnBackPressedDispatcher().onBackPressed();
        await(() -> root.navController.getCurrentDestination().getId() == R.id.profileFragment);
        root.findViewById(item).performClick();
        // The wait is followed by an assert, so a timeout fails with the expected and actual
        // texts.
        awaitLong(() -> expected.equals(text(root, field)));
        assertEquals(expected, text(root, field));
    }
}
