package app.core.ui.booking

import android.app.Activity

/** Asks for a web page to be opened from a booking screen. */
class OpenUrlEvent(val origin: Activity, val url: String)
