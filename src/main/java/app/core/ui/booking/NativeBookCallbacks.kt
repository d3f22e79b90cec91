package app.core.ui.booking

/** What a booking form asks of the screen hosting it while a search is checked. */
interface NativeBookCallbacks {
    fun showProgressDialog() {}

    fun hideProgressDialog() {}
}
