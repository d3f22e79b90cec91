package app.main.ui.booking.flightsearch.tabs

import android.view.View
import android.widget.TextView
import com.solvilio.R

/** One tab of the centred tab strip: two lines of text. */
class TabItem(@JvmField val view: View) {
    fun bind(model: TabItemModel) {
        view.findViewById<TextView>(R.id.tabTitle).text = model.title
        view.findViewById<TextView>(R.id.tabSubtitle).text = model.subtitle
        view.contentDescription = "${model.title}, ${model.subtitle}"
    }

    /** A highlighted tab shows a divider on its right. */
    fun setHighlighted(highlighted: Boolean) {
        view.findViewById<View>(R.id.tabDivider).visibility = if (highlighted) View.VISIBLE else View.INVISIBLE
    }
}
