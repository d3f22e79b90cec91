package app.main.ui.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.solvilio.legacy.NavGraphDirections
import com.solvilio.views.navigateSafely
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable

/**
 * Answers `com.solvilio/navigation` while Flutter is shown inside the app's screens: the method is a
 * route, which the bridge screen opens from [fragment]'s navigation, with the call's map as its
 * route arguments (as ChannelCallHandler hands routes to a new host activity).
 */
class FlutterNavigationHandler(private val fragment: Fragment) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val routeArguments = (call.arguments as? Map<*, *>)?.let { args ->
            Bundle().apply { args.forEach { (key, value) -> putSerializable(key.toString(), value as? Serializable) } }
        }
        if (fragment.isAdded) {
            fragment.findNavController().navigateSafely(NavGraphDirections.bridgeDirections(routeArguments, call.method))
        }
        result.success(null)
    }
}
