/*
 * Builds the getting-started onboarding set from three page fragments, named in order, with page
 * numbers and a footer layout. Each page fills one shared layout with its own title and text
 * strings.
 */
package shared.app.onboarding.sets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solvilio.R

/**
 * The first-launch onboarding: three pages with a close button below them. No file holds the pages'
 * art, so each page shows its title and text.
 */
class GettingStartedOnboardingSet : OnboardingSet(
    "onboardingGettingStartedSet",
    listOf(GettingStartedPage1::class.java, GettingStartedPage2::class.java, GettingStartedPage3::class.java),
    showPageNumbers = true,
    footerLayoutRes = R.layout.onboarding_footer
)

/**
 * Pages hold string resource ids, and setText resolves them once the view exists. The subclasses
 * supply the no-argument constructors that fragments need to be recreated.
 */
open class OnboardingPage(private val title: Int, private val text: Int) : Fragment() {
    /**
     * attachToRoot is false because the fragment machinery adds the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.onboarding_page, container, false).also {
            it.findViewById<TextView>(R.id.onboardingPageTitle).setText(title)
            it.findViewById<TextView>(R.id.onboardingPageText).setText(text)
        }
}

class GettingStartedPage1 : OnboardingPage(R.string.onboarding_getting_started_title_1, R.string.onboarding_getting_started_text_1)
class GettingStartedPage2 : OnboardingPage(R.string.onboarding_getting_started_title_2, R.string.onboarding_getting_started_text_2)
class GettingStartedPage3 : OnboardingPage(R.string.onboarding_getting_started_title_3, R.string.onboarding_getting_started_text_3)
