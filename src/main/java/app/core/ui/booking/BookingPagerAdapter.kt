package app.core.ui.booking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solvilio.R
import com.solvilio.views.nbook.NativeBookFragment
import com.solvilio.views.nbook.RoundTripNativeBookingFragment

/**
 * The booking screen's tabs, in BookingType order; the round trip form is the one the app has.
 */
class BookingPagerAdapter(
    private val host: NativeBookFragment,
    fragmentManager: FragmentManager,
    behavior: Int
) : FragmentStatePagerAdapter(fragmentManager, behavior) {
    override fun getCount() = 1

    override fun getItem(position: Int): Fragment =
        RoundTripNativeBookingFragment().also {
            it.setProgressCallback(host.callbacks)
            host.bookingFragments[position] = it
        }

    override fun getPageTitle(position: Int): CharSequence = host.getString(R.string.booking_round_trip)
}
