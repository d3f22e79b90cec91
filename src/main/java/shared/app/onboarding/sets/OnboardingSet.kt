package shared.app.onboarding.sets

import com.solvilio.service.OnboardingService
import shared.base.common.prefs.AppUtils

/**
 * A set of onboarding pages: the fragment classes shown in order, how they are shown, and the key
 * under which the device remembers the set.
 */
abstract class OnboardingSet(
    val key: String,
    val pages: List<Class<*>>,
    val isFullScreen: Boolean = true,
    val showPageNumbers: Boolean = false,
    val footerLayoutRes: Int = 0
) {
    private var pageShown = 0

    fun isValid() = pages.isNotEmpty()

    /** Keeps the page the user is on; reaching the last page completes the set. */
    fun setCurrentPage(page: Int) {
        pageShown = page
        if (page == pages.size - 1) {
            AppUtils.putString(key, page.toString())
        }
    }

    /** A page seen marks the set as displayed, so that it is not displayed again. */
    fun onPageSelected() = AppUtils.putString(key + "_Displayed", pageShown.toString())

    open fun shouldShow() = isValid() && !OnboardingService.INSTANCE.isSetCompleted(this)
}
