/*
 * Checks that a passport added from the profile's passport list is validated, stored by the
 * service and listed again. It seeds the gold member, counts the stored passports, and opens the
 * list, whose row at that count is the add row. The form is filled partly through the choice
 * dialogs that pick clicks, and the enabled state of save is checked with and without a surname.
 * After saving, the test waits until the service holds one more passport. A second profile screen
 * must then list it, with the country shown by name and the number masked.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.model.profile.Passport;
import com.solvilio.views.DateView;
import com.solvilio.views.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.common.service.ProfileService;
import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** A passport added from the profile is kept by the profile service and listed on the next visit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassportEditFragmentTest {
    /** The session is the process's: the next test starts signed out. */
    @org.junit.After public void signOut() {
        app.common.services.ApiSession.instance.signOut(false);
    }

    /**
     * Clicks the field to open its choice dialog, then clicks the first row whose item text equals
     * text. For example, pick(nationality, "Canada") scans the adapter until an item's toString is
     * Canada. If no row matches, it throws an AssertionError naming the missing choice rather than
     * leaving a wrong value.
     */
    private static void pick(TextView field, String text) {
        field.performClick();
        // The latest dialog is the one the click just opened; the cast fails if the field opened
        // anything but a platform AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /** The passport list once it shows [rows] rows (the member's passports and the add row). */
    private static RecyclerView passports(RootActivity root, int rows) {
        // The view, its visibility and its item count are all checked, because the list is found,
        // shown and filled at different times as the services answer.
        ProfileFragmentTest.awaitLong(() -> root.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) root.findViewById(R.id.recyclerView)).getVisibility() == android.view.View.VISIBLE
                && ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= rows);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Measuring and laying out the list over 1080 by 1920 makes it bind rows, so
        // findViewHolderForAdapterPosition returns view holders instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test public void newPassportIsCheckedSavedAndListed() throws Exception {
        ProfileFragmentTest.addGoldMember();
        ApiSession.instance.signOut(false);
        SessionManager.getInstance().signIn(ProfileFragmentTest.ID, ProfileFragmentTest.PASSWORD).blockingFirst();
        // This count fixes the expected positions. With before passports stored, the add row is at
        // index before, and after the save the list has before + 2 rows.
        int before = ProfileService.getInstance().getTravelDocuments(true).blockingFirst().getPassportList().size();

        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        root.navController.navigate(R.id.navToPassports);
        RecyclerView list = passports(root, before + 1);
        // Position before is the add row, just after the member's existing passports.
        list.findViewHolderForAdapterPosition(before).itemView.performClick();
        await(() -> root.findViewById(R.id.passportNumberEditText) != null);
        PassportEditFragment form = (PassportEditFragment) ProfileFragmentTest.current(root);
        // a new passport starts with the member's names
        TextView surname = root.findViewById(R.id.surnameEditText);
        // The surname is filled from the member's profile as the service answers, so the test
        // waits for Okafor before changing it.
        ProfileFragmentTest.awaitLong(() -> "Okafor".equals(surname.getText().toString()));

        // The issuing country is picked by its display name; the stored passport must later hold
        // the code US for it.
        pick(root.findViewById(R.id.issuingCountryEditText), "United States");
        ((TextView) root.findViewById(R.id.passportNumberEditText)).setText("X1234567");
        pick(root.findViewById(R.id.nationalityEditText), "Canada");
        pick(root.findViewById(R.id.genderEditText), "Female");
        ((DateView) root.findViewById(R.id.birthDateView)).setInitialDate("1988-03-14");
        ((DateView) root.findViewById(R.id.expiryDateView)).setInitialDate("2033-09-30");
        // the surname left empty: the form can't be saved
        surname.setText("");
        // With every other field filled, the empty surname alone is what keeps save disabled.
        assertFalse(form.isSaveEnabled());

        surname.setText("Okafor");
        assertTrue(form.isSaveEnabled());
        form.saveItem();
        // Both must hold before going on: the form is back in viewing, and the service reports
        // before + 1 passports.
        ProfileFragmentTest.awaitLong(() -> form.getCurrentState() == ProfileBaseEditFragment.ActivityState.VIEWING
                && ProfileService.getInstance().getTravelDocuments(false).blockingFirst().getPassportList().size() == before + 1);
        // once saved, the screen shows the stored passport, as viewed
        ProfileFragmentTest.awaitLong(() -> !form.isNewItem());
        assertFalse(form.isNewItem());
        assertEquals(ProfileBaseEditFragment.ActivityState.VIEWING, form.getCurrentState());
        // The stored number is shown masked with only its last four digits, so X1234567 becomes
        // ****4567.
        assertEquals("****4567", ProfileFragmentTest.text(root, R.id.passportNumberEditText));

        // A new RootActivity reads the list again rather than relying on the first screen's state.
        RootActivity again = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        again.navController.navigate(R.id.navToPassports);
        // Expects before + 2 rows: the old passports, the new one and the add row.
        RecyclerView shown = passports(again, before + 2);
        ProfileFragmentTest.awaitLong(() -> shown.getAdapter().getItemCount() == before + 2);
        // The new passport sits at index before, after the old ones.
        Passport stored = ProfileService.getInstance().getTravelDocuments(true).blockingFirst().getPassportList().get(before);
        assertEquals("US", stored.getIssuingCountry());
        assertEquals("****4567", stored.getMaskedNumber());
        // Lays the list out again so that rows bound after the first layout have view holders.
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 1920);
        assertEquals("United States", ((TextView) shown.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.passportItemTitle)).getText().toString());
        ProfileFragmentTest.save(again.getWindow().getDecorView(), "Passports");
    }
}
