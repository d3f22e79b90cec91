package app.core.services

/** How the in-flight launcher shows: within the app's navigation, with its header and menu. */
object IfeUtils {
    /** Nothing in the app turns the landing page header off. */
    val isIfeLandingPageHeaderVisible = true
}
