package app.common.ui.help

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The help menu's way to the search screen. */
object HelpDirections {
    fun openSearch(): NavDirections = object : NavDirections {
        override val actionId = R.id.openSearch
        override val arguments = Bundle()
    }
}
