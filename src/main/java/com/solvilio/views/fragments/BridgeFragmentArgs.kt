/*
 * The bridge's two navigation arguments are held in a data class and rebuilt from a Bundle. A
 * missing "route" key becomes "start", but a key present with a null value stays null.
 * routeArguments is null whenever its key is absent.
 */
package com.solvilio.views.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class BridgeFragmentArgs(
    val route: String?,
    val routeArguments: android.os.Bundle?
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): BridgeFragmentArgs {
            // Sets the class loader so that values nested inside the bundle can be unparceled with
            // the app's classes.
            bundle.classLoader = BridgeFragmentArgs::class.java.classLoader
            val __route: String?
            if (bundle.containsKey("route")) {
                __route = bundle.getString("route")
            } else {
                __route = "start"
            }
            val __routeArguments : Bundle?
            if (bundle.containsKey("routeArguments")) {
                if (Parcelable::class.java.isAssignableFrom(
                        Bundle::class.java
                    )
                ) {
                    // Bundle implements Parcelable, so this branch does the read. A stored value
                    // that is not a Bundle makes the cast throw.
                    __routeArguments = bundle.get("routeArguments") as Bundle?
                } else if (Serializable::class.java.isAssignableFrom(
                        Bundle::class.java
                    )
                ) {
                    __routeArguments = bundle.get("routeArguments") as Bundle?
                } else {
                    throw UnsupportedOperationException(
                        Bundle::class.java.name + " must implement Parcelable or Serializable or " +
                                "must be an Enum.",
                    )
                }
            } else {
                __routeArguments = null
            }
            // Both values are passed unchanged, with no further checks.
            return BridgeFragmentArgs(__route, __routeArguments)
        }
    }
}
