/*
 * Serves one FlightListFragment per day of the LiveData's current value. The page count reads that
 * value each time, so whoever updates the list must also call notifyDataSetChanged.
 */
package app.main.ui.booking.availability

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LiveData
import app.main.ui.booking.availability.tabs.TabDate
import com.solvilio.model.nbook.search.FlightOption

/** One page of flights per day of the results. */
class FlightPagerAdapter(
    private val options: LiveData<List<Pair<TabDate, List<FlightOption>>>>,
    fragmentManager: FragmentManager,
    private val listener: FlightSearchListener
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * With no value yet there are no pages, so getItem is never asked for an index into an empty
     * list.
     */
    override fun getCount() = options.value?.size ?: 0

    override fun getItem(position: Int): Fragment = FlightListFragment().apply {
        // The day's flights are copied into an ArrayList so that the Bundle can store them as a
        // Serializable.
        arguments = bundleOf("options" to ArrayList(options.value.orEmpty()[position].second))
    }

    /** New results replace every page. */
    override fun getItemPosition(item: Any) = POSITION_NONE
}
