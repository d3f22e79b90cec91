/*
 * Builds one summary object for the Flutter profile screen from the member's names and seven
 * separately fetched profile sections, as an RxJava Function7 whose parameter order fixes the
 * order of the seven sources it is zipped with. The names come from the Profile given to the
 * constructor, and each section arrives either as real data or as its error type. For every
 * section apply sets the matching error flag, true or false, and copies or derives data only from
 * a real section. A failed section therefore leaves its data fields unset rather than half-filled.
 * Vouchers, travel documents and payment cards are reduced to counts, messages and last digits
 * instead of being copied whole.
 */
package app.common.services;

import android.content.Context;

import com.solvilio.ApplicationContext;
import com.solvilio.R;
import com.solvilio.model.profile.AccountDetails;
import com.solvilio.model.profile.ErrorAccountDetails;
import com.solvilio.model.profile.ErrorPaymentCardList;
import com.solvilio.model.profile.ErrorRewardsAccount;
import com.solvilio.model.profile.ErrorRewardsAccountDetails;
import com.solvilio.model.profile.ErrorTravelBank;
import com.solvilio.model.profile.ErrorTravelDocuments;
import com.solvilio.model.profile.MemberVoucher;
import com.solvilio.model.profile.MemberVoucherList;
import com.solvilio.model.profile.PaymentCard;
import com.solvilio.model.profile.PaymentCardList;
import com.solvilio.model.profile.Profile;
import com.solvilio.model.profile.ProfileSummaryFlutter;
import com.solvilio.model.profile.RewardsAccount;
import com.solvilio.model.profile.RewardsAccountDetails;
import com.solvilio.model.profile.TravelBank;
import com.solvilio.model.profile.TravelDocuments;

import java.util.List;

import io.reactivex.functions.Function7;

/**
 * Joins the seven profile sections into the summary the Flutter profile screen shows. A section
 * that failed arrives as its Error* stand-in and sets its error flag; its fields stay empty.
 */
public final class ProfileSummaryZipper implements Function7<RewardsAccountDetails, TravelBank, RewardsAccount,
        MemberVoucherList, TravelDocuments, AccountDetails, PaymentCardList, ProfileSummaryFlutter> {
    private final SessionManager sessionManager;
    /**
     * The names written into every summary come from this profile, fixed at construction, not from
     * the account details section passed to apply.
     */
    private final Profile profile;

    public ProfileSummaryZipper(SessionManager sessionManager, Profile profile) {
        this.sessionManager = sessionManager;
        this.profile = profile;
    }

    @Override
    public ProfileSummaryFlutter apply(RewardsAccountDetails details, TravelBank travelBank, RewardsAccount account,
            MemberVoucherList vouchers, TravelDocuments documents, AccountDetails accountDetails, PaymentCardList cards) {
        ProfileSummaryFlutter summary = new ProfileSummaryFlutter();
        summary.setSolvilioId(profile.getSolvilioId());
        summary.setFirstName(profile.getFirstName());
        summary.setMiddleName(profile.getMiddleName());
        summary.setLastName(profile.getLastName());
        summary.setPreferredName(profile.getPreferredName());

        // The flag is set whether or not the section failed, so the screen gets an explicit false
        // for sections that loaded. The instanceof test is the only sign of failure, since each
        // error object is passed where the real type is expected.
        summary.setRewardsAccountDetailsErrorFlag(details instanceof ErrorRewardsAccountDetails);
        if (!(details instanceof ErrorRewardsAccountDetails)) {
            summary.setRewardsAccountDetails(details);
        }
        summary.setTravelBankErrorFlag(travelBank instanceof ErrorTravelBank);
        if (!(travelBank instanceof ErrorTravelBank)) {
            summary.setTravelBank(travelBank);
        }
        summary.setRewardsAccountErrorFlag(account instanceof ErrorRewardsAccount);
        if (!(account instanceof ErrorRewardsAccount)) {
            summary.setRewardsAccount(account);
        }
        // A voucher failure is recognised by ErrorProfileSection, the voucher error class in this
        // package, rather than by an Error* model class. A null voucher list leaves both counts
        // unset. For example, three vouchers of which one is expiring within the companion window
        // give a count of 3 and an expiring count of 1.
        summary.setVoucherErrorFlag(vouchers instanceof ErrorProfileSection);
        if (!(vouchers instanceof ErrorProfileSection) && vouchers.getVouchers() != null) {
            List<MemberVoucher> list = vouchers.getVouchers();
            summary.setVoucherCount(list.size());
            int expiring = 0;
            for (MemberVoucher voucher : list) {
                if (voucher.isExpiringSoon(MemberVoucher.NUM_MONTHS_FOR_COMPANION_EXPIRING_SOON)) {
                    expiring++;
                }
            }
            summary.setVoucherExpiringCount(expiring);
        }
        summary.setTravelDocsErrorFlag(documents instanceof ErrorTravelDocuments);
        if (!(documents instanceof ErrorTravelDocuments)) {
            // The texts of the native profile screen (ProfileFragment.showTravelDocuments): what is saved,
            // each document's expiry (expired over expiring soon) and, for two or more expired, the multiple message
            Context context = ApplicationContext.getContext();
            int months = TravelDocuments.NUM_MONTHS_FOR_TRAVEL_DOCS_EXPIRING_SOON;
            boolean passportSoon = documents.isAnyPassportExpiringSoon(months),
                    nexusSoon = documents.isNexusExpiringSoon(months),
                    prSoon = documents.isPermanentResidenceCardExpiringSoon(months);
            boolean passportExpired = documents.isAnyPassportExpired(), nexusExpired = documents.isNexusExpired(),
                    prExpired = documents.isPermanentResidenceCardExpired();
            // Any passport makes the summary complete. Other saved documents without a passport
            // make it partial, and nothing saved makes it empty.
            summary.setTravelDocsSummary(context.getString(!documents.getPassportList().isEmpty()
                    ? R.string.profile_member_menu_travel_doc_complete_message
                    : documents.hasTravelDocuments() ? R.string.profile_member_menu_travel_doc_partial_message
                    : R.string.profile_member_menu_travel_doc_empty_message));
            // For each document, expired outranks expiring soon, and a null message means neither
            // applies. For example, an expired passport gets only the expired text, even if it
            // also counts as expiring soon.
            summary.setPassportExpiryMessage(passportExpired ? context.getString(R.string.profile_passport_expired)
                    : passportSoon ? context.getString(R.string.profile_passport_expiring_soon) : null);
            summary.setNexusExpiryMessage(nexusExpired ? context.getString(R.string.profile_nexus_expired)
                    : nexusSoon ? context.getString(R.string.profile_nexus_expiring_soon) : null);
            summary.setPrExpiryMessage(prExpired ? context.getString(R.string.profile_pr_card_expired)
                    : prSoon ? context.getString(R.string.profile_pr_card_expiring_soon) : null);
            // Counts the expired documents to decide the combined message. A passport and a NEXUS
            // card both expired give 2, which sets it. A single expired document gives 1 and
            // leaves it null, so only that document's own message shows.
            int expired = (passportExpired ? 1 : 0) + (nexusExpired ? 1 : 0) + (prExpired ? 1 : 0);
            summary.setMultipleDocsExpired(expired >= 2
                    ? context.getString(R.string.profile_member_menu_travel_doc_multiple_error_message) : null);
        }
        summary.setAccountDetailsErrorFlag(accountDetails instanceof ErrorAccountDetails);
        if (!(accountDetails instanceof ErrorAccountDetails)) {
            summary.setAccountDetails(accountDetails);
        }
        summary.setPaymentCardListErrorFlag(cards instanceof ErrorPaymentCardList);
        // Only the first card in the list is summarised, and hasPayments is checked first. The
        // masked number is preferred, with the full number as the fallback, and only its last four
        // characters are kept: "XXXXXXXXXXXX4242" becomes "4242". A number shorter than four
        // characters, or no number at all, leaves the digits unset.
        if (!(cards instanceof ErrorPaymentCardList) && cards.hasPayments()) {
            PaymentCard card = cards.getPaymentCardList().get(0);
            String number = card.getMaskedCardNumber() != null ? card.getMaskedCardNumber() : card.getCardNumber();
            if (number != null && number.length() >= 4) {
                summary.setPaymentCardLastFourDigits(number.substring(number.length() - 4));
            }
        }
        return summary;
    }
}
