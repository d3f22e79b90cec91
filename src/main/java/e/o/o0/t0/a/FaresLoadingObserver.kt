package e.o.o0.t0.a

import androidx.lifecycle.Observer
import com.solvilio.views.booking.featured.FeaturedFaresFragment

/** The progress dialog shows while the fares are fetched. */
class FaresLoadingObserver(private val fragment: FeaturedFaresFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean) {
        if (loading) fragment.showProgressDialog() else fragment.hideProgressDialog()
    }
}
