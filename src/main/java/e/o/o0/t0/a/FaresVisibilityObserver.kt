package e.o.o0.t0.a

import androidx.lifecycle.Observer
import com.solvilio.views.booking.featured.FeaturedFaresFragment

/** The carousel shows when there are fares to show. */
class FaresVisibilityObserver(private val fragment: FeaturedFaresFragment) : Observer<Int> {
    override fun onChanged(visibility: Int) = FeaturedFaresFragment.setFaresVisibility(fragment, visibility)
}
