package com.solvilio.views.trips

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R

/** The trips graph's way to a web page (the web view's url and title). */
class ChangeTripDirections private constructor() {
    private data class ToWebPage(val url: String, val title: String) : NavDirections {
        override val actionId = R.id.toWebPage
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
    }

    companion object {
        @JvmStatic
        fun toWebPage(url: String, title: String): NavDirections = ToWebPage(url, title)
    }
}
