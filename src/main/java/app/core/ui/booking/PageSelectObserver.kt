package app.core.ui.booking

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.solvilio.R
import com.solvilio.views.nbook.NativeBookFragment

/** Shows the tab that the booking view model selects. */
class PageSelectObserver(private val fragment: NativeBookFragment) : Observer<Int> {
    override fun onChanged(page: Int) {
        val pager = fragment.view?.findViewById<ViewPager>(R.id.viewPager) ?: return
        if (page < (pager.adapter?.count ?: 0) && pager.currentItem != page) {
            pager.currentItem = page
        }
    }
}
