/*
 * Opens the voucher screen for the gold member seeded by ProfileFragmentTest and checks the groups
 * by category: two lounge passes, no seat vouchers and one companion voucher, with the earliest
 * lounge expiry shown. Clicking the lounge group opens its detail. There the two passes appear as
 * one row with count 2 and a description holding a pass number and the voucher's description.
 */
package com.solvilio.views.profile;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.views.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

/** The member's vouchers by category in the list, and one category's vouchers in its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileVoucherFragmentTest {
    /** The session is the process's: the next test starts signed out. */
    @org.junit.After public void signOut() {
        app.common.services.ApiSession.instance.signOut(false);
    }

    @Test public void listAndDetailShowTheMembersVouchers() throws Exception {
        ProfileFragmentTest.addGoldMember();
        ApiSession.instance.signOut(false);
        SessionManager.getInstance().signIn(ProfileFragmentTest.ID, ProfileFragmentTest.PASSWORD).blockingFirst();

        RootActivity root = ProfileFragmentTest.open("com.solvilio:id/navToProfile");
        root.findViewById(R.id.profileMenuMemberVouchers).performClick();
        // The group views exist only once the voucher screen is inflated; their counts fill in
        // later, as the service answers.
        await(() -> root.findViewById(R.id.loungeVoucherGroup) != null);
        ProfileVoucherGroupView lounge = root.findViewById(R.id.loungeVoucherGroup);
        // Waits on the lounge count first, then reads the other counts from the same answer.
        ProfileFragmentTest.awaitLong(() -> "2".equals(((TextView) lounge.findViewById(R.id.voucherDetailedCount)).getText().toString()));
        assertEquals("0", ((TextView) root.findViewById(R.id.seatVoucherGroup).findViewById(R.id.voucherDetailedCount)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.companionVoucherGroup).findViewById(R.id.voucherDetailedCount)).getText().toString());
        // The lounge passes expire 2031-12-31 and 2032-06-30; only the earlier is shown, formatted
        // as Dec 31, 2031.
        assertEquals("Earliest expiry Dec 31, 2031", ((TextView) lounge.findViewById(R.id.voucherExpiry)).getText().toString());
        ProfileFragmentTest.save(root.getWindow().getDecorView(), "Vouchers");

        lounge.performClick();
        await(() -> root.findViewById(R.id.profileVoucherRecyclerView) != null);
        RecyclerView list = root.findViewById(R.id.profileVoucherRecyclerView);
        // Both lounge passes share one row, so the detail list has a single item.
        ProfileFragmentTest.awaitLong(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is laid out so that row 0 has a view holder to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Lounge pass", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voucherName)).getText().toString());
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voucherDetailedCount)).getText().toString());
        String description = ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.voucherDescription)).getText().toString();
        // The description must hold a number starting LP- and the text " Lounge pass for one
        // trip"; which pass's number is not fixed.
        assertTrue(description, description.contains(" LP-") && description.contains(" Lounge pass for one trip"));
        ProfileFragmentTest.save(root.getWindow().getDecorView(), "VoucherDetail");
    }
}
