package app.core.ui.booking

import androidx.viewpager.widget.ViewPager
import com.solvilio.views.nbook.NativeBookFragment

/** Keeps the selected tab in the booking view model. */
class PageChangeListener(private val fragment: NativeBookFragment) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        fragment.viewModel.selectedPage.value = position
    }
}
