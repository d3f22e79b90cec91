/*
 * Shows the screen sign-up routes to when its result is not success. On view creation it logs a
 * screen-load event and makes the close menu item, the close text view and the continue button all
 * pop the back stack. It fills the email and title from the user in the view model shared across
 * the sign-up graph, and refreshes them on each user emission.
 */
package com.solvilio.views.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.google.android.material.button.MaterialButton
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.views.StatusBarColor

import app.core.analytics.AnalyticsTracker
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo

import app.common.view.extensions.setHeading

class SignupPendingFragment : BaseFragment() {

    override val navInfo =
        NavInfo(
            showBottomNavBar = false,
            statusBarColor = StatusBarColor.PACIFIC_BLUE
        )

    override val toolbarInfo = ToolbarInfo(actionMenu = R.menu.menu_close)

    // Shared with the other screens of the sign-up navigation graph
    private val viewModel: SignupViewModel by navGraphViewModels(R.id.signup_graph)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_signup_pending, container, false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the close item is consumed here, returning true after popping; any other item goes
        // to the base handling.
        return if (item.itemId == R.id.actionClose) {
            findNavController().popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needed so the toolbar's close menu reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        AnalyticsTracker.trackEvent(AnalyticsSite.SCREENLOAD, "createprofile:error:ips", null)
        requireView().findViewById<TextView>(R.id.reimagineToolbarCloseDark).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<MaterialButton>(R.id.continueButton).run {
            setOnClickListener {
                findNavController().popBackStack()
            }
        }

        viewModel.user().observe(viewLifecycleOwner) { user ->
            requireView().findViewById<AppCompatTextView>(R.id.emailText).run {
                // A null email shows as empty text.
                text = user.email ?: ""
            }

            requireView().findViewById<TextView>(R.id.signupPendingTitle).run {
                // Falls back to the first name when no preferred name is set
                val displayName = user.preferredName?.takeIf { it.isNotBlank() } ?: user.firstName
                // A blank preferred name, such as one made only of spaces, is skipped too, so the
                // title is formatted with the first name.
                text = getString(R.string.signup_pending_title, displayName)
            }
        }

        // Runs once per view, outside the observer, since it does not depend on the user data.
        requireView().findViewById<TextView>(R.id.signupPendingTitle).run {
            setHeading()
        }
    }
}
