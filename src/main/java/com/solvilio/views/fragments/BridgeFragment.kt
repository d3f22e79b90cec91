/*
 * A fragment with no view of its own routes the app from a route name and an argument bundle taken
 * from its navigation arguments. On resume it navigates inside the nav graph, hands a deep link
 * back to the calling activity, finishes the activity or presses back. The pending route lives in
 * initialRoute. onCreate fills it from the arguments or from saved state, and onResume clears it,
 * so a route is acted on at most once. A recreated fragment with no pending route finishes its
 * activity in onCreateView.
 */
package com.solvilio.views.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.solvilio.legacy.NavGraphDirections
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.StatusBarColor
import com.solvilio.views.ToolbarInfo
import com.solvilio.views.navigateSafely
import com.solvilio.views.navigateTo

class BridgeFragment : BaseFragment() {

    override val navInfo = NavInfo(statusBarColor = StatusBarColor.WHITE)

    override val toolbarInfo = ToolbarInfo()
    /**
     * Read from the fragment arguments through BridgeFragmentArgs.fromBundle, where a missing
     * route becomes "start".
     */
    private val args by navArgs<BridgeFragmentArgs>()
    /**
     * Null means there is no route left to handle, either because it was already handled in
     * onResume or because none was given.
     */
    private var initialRoute: String? = null

    /**
     * Passes the result to the first child of the primary navigation fragment. If that fragment
     * exists with no children, no child receives it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null at any step (no parent manager, no primary navigation fragment, no child) skips
        // the forwarding, but super still runs.
        val navHost =
            fragmentManager?.primaryNavigationFragment
        navHost?.childFragmentManager?.fragments?.firstOrNull()
            ?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(INITIAL_ROUTE, initialRoute)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreation reads only the saved value. For example, after "navToCheckIn" was handled and
        // state was saved, null is restored instead of the original args route.
        initialRoute = if (savedInstanceState == null) args.route else savedInstanceState.getString(INITIAL_ROUTE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // With no route there is nothing to do, so the activity is finished. Returning null leaves
        // the fragment without a view in every case.
        if (initialRoute == null) {
            requireActivity().runOnUiThread {
                requireActivity().finish()
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()

        val deepLinkArgs = args
        val deepLinkPage = initialRoute
        val bundle = args.routeArguments

        // A later resume finds initialRoute already cleared and takes the back-press branch
        // instead of navigating again.
        if (deepLinkPage != null) {

            when (deepLinkPage) {
                "start" -> {
                    // Default with no nav behaviour
                }

                "navToBoardingPass" -> {
                    // Both values are required. If either is missing, nothing navigates and the
                    // fragment stays on screen.
                    val pnr = bundle?.getString("pnr")
                    val flightNumber = bundle?.getString("flightNumber")
                    if (pnr != null && flightNumber != null) {
                        findNavController().navigateSafely(
                            NavGraphDirections.boardingPassWalletDirections(pnr, flightNumber)
                        )
                    }
                }

                "navToCheckIn" -> {
                    // A null bundle skips this branch entirely, so the activity is neither
                    // navigated nor finished.
                    bundle?.let { checkInArgs ->
                        val link = checkInArgs.getString("checkInUrl")
                        val baseUrl = checkInArgs.getString("baseCheckInUrl")
                        val authBaseUrl = checkInArgs.getString("authBaseUrl")
                        val checkInApiBaseUrl = checkInArgs.getString("checkInApiBaseUrl")
                        // Defaults to 120 when the key is absent.
                        val checkInTimeout = checkInArgs.getInt("checkInTimeout", 120)
                        val paymentBaseUrl = checkInArgs.getString("paymentApiBaseUrl")
                        val cookieList = checkInArgs.getStringArrayList("cookies")
                        val boardingPassPath = checkInArgs.getString("boardingPassPath")
                        val paymentReceiptPath = checkInArgs.getString("paymentReceiptPath")

                        // All seven strings are required, while cookies may be missing and become
                        // an empty array. For example, a bundle without paymentReceiptPath
                        // finishes the activity instead of navigating.
                        if (link != null && baseUrl != null && authBaseUrl != null && checkInApiBaseUrl != null &&
                                paymentBaseUrl != null && boardingPassPath != null && paymentReceiptPath != null) {
                            findNavController().navigateSafely(
                                NavGraphDirections.checkInDirections(link,
                                    authBaseUrl,
                                    baseUrl,
                                    checkInApiBaseUrl,
                                    checkInTimeout,
                                    paymentBaseUrl,
                                    cookieList?.toTypedArray() ?: emptyArray(),
                                    boardingPassPath,
                                    paymentReceiptPath)
                            )
                        } else {
                            requireActivity().finish()
                        }
                    }
                }

                else -> {
                    /*
                    Routes naming an app resource navigate inside the app.
                    Any other route is handed back to the calling activity as a deep link.
                     */

                     if (deepLinkPage.contains("com.solvilio")) {
                         // With null type and package, getIdentifier needs the full
                         // "package:type/entry" form and returns 0 when no resource matches.
                         val resId =
                             resources.getIdentifier(deepLinkPage, null, null)
                         val navOptions: NavOptions? = null
                         val myNavController = findNavController()
                         // Only IllegalArgumentException is caught here, so any other failure from
                         // navigateTo propagates.
                         try {
                             // the route's arguments are the screen's (the trip detail's tripPnr and lastname)
                             myNavController.navigateTo(resId, bundle, navOptions)
                         } catch (e: IllegalArgumentException) {
                             // Navigation to a destination unknown to this NavController is logged instead of crashing
                             Log.e("ERROR", "Multiple Navigation Event Error")
                         }
                    } else {
                        val activity = requireActivity()
                        // The intent has no component. It carries only the route as data and the
                        // original route arguments, so the caller reads them from the result.
                        val intent = Intent().apply {
                            // Uri.parse does not validate, so any route string becomes the
                            // result's data.
                            data = Uri.parse(deepLinkPage)
                            // Pass the arguments received into BridgeFragment to the deep link path
                            putExtra("routeArguments", deepLinkArgs.routeArguments)
                        }

                        // The result must be set before finish so the caller receives RESULT_OK
                        // with this intent.
                        activity.setResult(Activity.RESULT_OK, intent)
                        requireActivity().finish()
                    }
                }
            }
        } else {
            // the bridge has no view of its own: the activity's window runs the back press
            val activity = requireActivity()
            // Posting to the decor view runs the back press after onResume returns, not from
            // inside the lifecycle callback.
            activity.window.decorView.post {
                activity.onBackPressed()
            }
        }
        // Clear the handled route
        this.initialRoute = null
    }

    companion object {
        /**
         * Key under which the pending route survives recreation.
         */
        private const val INITIAL_ROUTE = "INITIAL_ROUTE"
    }
}
