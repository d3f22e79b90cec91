package app.core.ui.profile

import app.common.services.SessionManager
import com.solvilio.model.profile.AccountDetails
import com.solvilio.model.profile.ProfileMe
import com.solvilio.model.profile.RewardsAccount
import com.solvilio.views.profile.ProfileFragment
import io.reactivex.functions.BiFunction

/**
 * Pairs the member's account details and rewards account under the member's id; the signed-in
 * profile takes its tier from the rewards account.
 */
class MeCombiner(private val me: ProfileMe) : BiFunction<AccountDetails, RewardsAccount, ProfileFragment.ProfileViewModel> {
    override fun apply(accountDetails: AccountDetails, rewardsAccount: RewardsAccount): ProfileFragment.ProfileViewModel {
        SessionManager.getInstance().profile?.tier = rewardsAccount.tier
        return ProfileFragment.ProfileViewModel(me.solvilioId, accountDetails, rewardsAccount)
    }
}
