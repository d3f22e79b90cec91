package resources

import com.solvilio.R

/** Resource ids of the maps screen. */
object ResourceIds {
    val locusMapsFragment = R.id.locusMapsFragment
}

/** Strings of the maps screen. */
object ResourceStrings {
    val navigationDescription = R.string.atrius_navigation_description
}
