package app.core.ui.ife

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** A link into the in-flight portal: the portal screen, opened at the link's path (e.g. "#/air-connect"). */
object NavigationDeepLink {
    @JvmStatic
    fun fromDeepLinkUrl(url: String): NavDirections = object : NavDirections {
        override val actionId = R.id.action_ifeLauncherFragment_to_ifePortalFragment
        override val arguments = Bundle().apply { putString("path", url) }
    }
}
