package e.o.o0.t0.a

import android.view.View
import androidx.lifecycle.Observer
import com.solvilio.views.booking.featured.FeaturedFaresFragment

/** Fares that could not be fetched hide the carousel. */
class FaresErrorObserver(private val fragment: FeaturedFaresFragment) : Observer<Boolean> {
    override fun onChanged(error: Boolean) {
        if (error) FeaturedFaresFragment.setFaresVisibility(fragment, View.GONE)
    }
}
