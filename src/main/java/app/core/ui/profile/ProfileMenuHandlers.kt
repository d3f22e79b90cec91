package app.core.ui.profile

import com.solvilio.views.profile.ProfileFragment
import kotlinx.android.synthetic.main.fragment_profile.*

/** Before member info opens: the travel documents close, so one section is open at a time. */
class MemberInfoExpandHandler(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.profileMenuTravelDocs.expanded) fragment.profileMenuTravelDocs.collapse()
    }
}

/** While member info opens: the screen follows its items. */
class MemberInfoCollapseHandler(private val fragment: ProfileFragment) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        ProfileFragment.scrollToView(fragment, fragment.profileMenuMemberInfoContainer)
    }
}

/** Before the travel documents open: member info closes, so one section is open at a time. */
class TravelDocsExpandHandler(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.profileMenuMemberInfo.expanded) fragment.profileMenuMemberInfo.collapse()
    }
}

/** While the travel documents open: the screen follows their items. */
class TravelDocsCollapseHandler(private val fragment: ProfileFragment) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        ProfileFragment.scrollToView(fragment, fragment.profileMenuTravelDocsContainer)
    }
}
