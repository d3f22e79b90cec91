package app.main.ui.screens

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the Flutter screen: the route it opens in Flutter first, and that route's arguments. */
data class FlutterFragmentArgs(
    val initialRoute: String?,
    val routeArguments: Bundle?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FlutterFragmentArgs {
            bundle.classLoader = FlutterFragmentArgs::class.java.classLoader
            return FlutterFragmentArgs(bundle.getString("initialRoute"), bundle.getBundle("routeArguments"))
        }
    }
}
