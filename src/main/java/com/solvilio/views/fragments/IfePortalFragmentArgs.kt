package com.solvilio.views.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

/** The portal screen's arguments: the path opened under the portal's URL, if any. */
data class IfePortalFragmentArgs(val path: String? = null) : NavArgs {
    fun toBundle() = Bundle().apply { putString("path", path) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IfePortalFragmentArgs(bundle.getString("path"))
    }
}
