package app.core.services

/** The app's switches; the signed-in state is a feature, on like every feature of the app. */
object AppConfig {
    val isLoggedInStateEnabled: Boolean
        get() = AppFeatures.INSTANCE.isEnabled
}
