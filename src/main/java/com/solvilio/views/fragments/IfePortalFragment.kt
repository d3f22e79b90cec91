/*
 * Shows a web portal through the InFlight ShellAppV1 service inside this fragment and reacts to
 * the events it broadcasts. onViewCreated builds the portal URL, starts initialisation of the
 * ShellAppV1 and SystemV1 services with this fragment as callback, and creates the broadcast
 * receiver. onInitServiceComplete then loads the URL into the container view once the shell app
 * service is ready. Between onResume and onPause the receiver handles events that exit the portal,
 * switch full screen, open an external browser or refresh the PA dialog, while
 * savedSystemUiVisibility carries the window's UI flags into the next onResume.
 */
package com.solvilio.views.fragments

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.InFlightIntentActions
import aero.panasonic.inflight.services.InFlightIntentExtras
import aero.panasonic.inflight.services.InFlightServices
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerFullScreenType
import aero.panasonic.inflight.services.shellapp.ShellAppV1
import aero.panasonic.inflight.services.shellapp.ShellAppV1Events
import aero.panasonic.inflight.services.systemevents.SystemV1
import aero.panasonic.inflight.services.systemevents.SystemV1Events

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.views.activities.BaseActivity

import app.core.analytics.AnalyticsTracker
import app.core.util.Logger
import app.core.locale.LocaleHelper
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo


/**
 * The fragment is its own IInFlightCallback, so both initService calls report back to
 * onInitServiceComplete or onInitServiceFailed.
 */
class IfePortalFragment : BaseFragment(), IInFlightCallback {
    /**
     * Created in onViewCreated and shared by both initService calls; being lateinit, reading it
     * before the view exists throws.
     */
    private lateinit var mInflight: InFlight
    /**
     * Null until the shell app service finishes initialising.
     */
    private var shellApp: ShellAppV1? = null
    /**
     * Stays null until SystemV1 initialisation completes, and while null, updatePaDialog takes its
     * hide branch.
     */
    private var systemV1: SystemV1? = null
    private var portalUrl: String? = null
    /**
     * Decor view flags reapplied in onResume; captured when the view is created and after each
     * full-screen switch.
     */
    private var savedSystemUiVisibility = 0
    private var paAlertDialog: AlertDialog? = null
    override val navInfo: NavInfo = NavInfo(showBottomNavBar = false)

    /**
     * Kept across recreation in the saved state bundle under the key "fragment_id".
     */
    var fragmentId: String? = "ifePortalFragment"

    val navArgs: IfePortalFragmentArgs by navArgs()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_ife_portal, container, false)

    /**
     * Service names are matched case-insensitively, and any other name is ignored. For the shell
     * app, back presses go to the web view, the app reloads, and then portalUrl loads into
     * fl_fragment_container, which is null if the view no longer exists.
     */
    override fun onInitServiceComplete(service: Any, serviceName: String) {
        if (serviceName.equals(InFlightServices.SHELL_APP_V1_SERVICE.serviceName, ignoreCase = true)) {
            val shellApp = service as ShellAppV1
            shellApp.setWebViewShouldHandleBack(true)
            val container = view?.findViewById<View>(R.id.fl_fragment_container)

            shellApp.reload()
            shellApp.load(portalUrl, container)

            // Always get this shellApp instance when initialising
            this.shellApp = shellApp
        } else if (serviceName.equals(InFlightServices.SYSTEM_V1_SERVICE.serviceName, ignoreCase = true)) {
            systemV1 = service as SystemV1
        }
    }

    /**
     * Only logs the failure, so a failed shell app leaves the portal unloaded and a failed
     * SystemV1 keeps the PA dialog hidden.
     */
    override fun onInitServiceFailed(serviceName: String, error: InFlight.Error) {
        Logger.instance.logError(TAG, error.name)
        System.err.println("INFLIGHT SERVICE FAILED:$serviceName:$error")
    }

    override fun onPause() {
        super.onPause()
        // Need to unregister for the events
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mLocalBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        unlockScreenOrientation()
        // Restore the saved system UI visibility
        requireActivity().window.decorView.systemUiVisibility = savedSystemUiVisibility

        // One receiver is registered under two filters, one per action, and the single
        // unregisterReceiver call in onPause removes both.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mLocalBroadcastReceiver,
                IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.intentAction))
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mLocalBroadcastReceiver,
                IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.intentAction))

        // Rechecks PA status on every resume, so the dialog reflects changes that happened while
        // paused.
        updatePaDialog()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("fragment_id", fragmentId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseFragment>.onViewCreated(view, savedInstanceState)

        // Execution continues after the pop, so the services below are still initialised.
        if (!BaseActivity.isIfeAvailable) {
            findNavController().popBackStack()
        }

        requireActivity().window.decorView.systemUiVisibility
        // Snapshot taken before any full-screen change, so onResume restores the flags the
        // activity had when the portal opened.
        savedSystemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getString("fragment_id")
        }
        "onCreate, ifePortalActivity = $shellApp, $fragmentId".toString()

        /* Attach the Inflight processing to this fragment */
        mInflight = InFlight()

        // Get hold of the ShellAppV1 service
        ShellAppV1.initService(
                requireActivity(),
                InFlightServices.SHELL_APP_V1_SERVICE.serviceName,
                this,
                mInflight
        )

        SystemV1.initService(
                requireActivity(),
                InFlightServices.SYSTEM_V1_SERVICE.serviceName,
                this,
                mInflight
        )

        // Example: with base URL B, a French locale and a path argument "/movies", the result is B
        // + "/fr_CA/movies". The path is appended as given, so it needs its own leading separator.
        val ifeConfiguration = ConfigurationManager.getInstance().ifeConfiguration
        var url = ifeConfiguration.ifeUrl

        if (LocaleHelper.instance.isFrench()) {
            url += "/fr_CA"
        }

        // Append the optional path argument
        navArgs.path?.let {
            url += it
        }

        portalUrl = url

        // handle back button press
        requireActivity().apply {
            // Tied to this fragment's lifecycle, so the callback is active only while the fragment
            // is started. Every back press it handles records the exit action and leaves the
            // portal.
            onBackPressedDispatcher.addCallback(this@IfePortalFragment, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AnalyticsTracker.trackAction(AnalyticsSite.IFEC, "infocentre:exit", null)
                    findNavController().popBackStack()
                }
            })
        }

        // Assigned here, before onResume registers it; each new view replaces the receiver built
        // for the previous one.
        mLocalBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                /* Check for ShellApp messages */
                val eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.keyName)
                val eventData = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.keyName)

                // A missing event name matches none of the branches, so the broadcast is ignored.
                if (eventName == ShellAppV1Events.PORTAL_EXIT.toString()) {
                    TAG.toString()
                    // Need to get the Nav Controller for the graph and popBack stack
                    findNavController().popBackStack()
                } else if (eventName == ShellAppV1Events.MEDIA_DISPLAY_STATE_CHANGE.toString()) {
                    // A missing bundle or an unknown screen type leaves the display unchanged.
                    val screenType = eventData?.getString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE.keyName)
                    if (MediaPlayerFullScreenType.FULL_SCREEN.screenType == screenType) {
                        // Flags are captured after the switch, so a resume during full-screen
                        // playback reapplies the immersive flags.
                        enterFullScreen(this@IfePortalFragment)
                        requireActivity().apply {
                            // remember the current system UI visibility
                            savedSystemUiVisibility = window.decorView.systemUiVisibility
                        }
                    } else if (MediaPlayerFullScreenType.NORMAL.screenType == screenType) {
                        // Flags are read after exitFullScreen cleared them, so the next onResume
                        // restores 0.
                        exitFullScreen(this@IfePortalFragment)
                        requireActivity().apply {
                            // remember the current system UI visibility
                            savedSystemUiVisibility = window.decorView.systemUiVisibility
                        }
                    }
                } else if ("app.open_browser".equals(eventName, ignoreCase = true)) {
                    var url: String? = null
                    if (eventData != null) {
                        url = eventData.getString("value")
                    }
                    TAG.toString()
                    "Received: $eventName, value: $url".toString()
                    // A literal "null" string is treated like a missing value, so only a real
                    // value is opened with ACTION_VIEW.
                    if (url != null && !url.equals("null", ignoreCase = true)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        try {
                            // With no app able to handle the URI, the error is logged and the
                            // portal stays open.
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Logger.instance.logError(TAG, e.toString())
                        }
                    }
                } else if (eventName == SystemV1Events.getSystemV1EventName(SystemV1Events.PA)) {
                    handlePaEvent(this@IfePortalFragment)
                }
            }
        }
    }

    /**
     * Reads the id that onSaveInstanceState stored; this runs after onViewCreated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        fragmentId = savedInstanceState?.getString("fragment_id")
        super<BaseFragment>.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        // The dialog is released with the view, and the paDialog getter builds a new one the next
        // time it is needed.
        paAlertDialog?.dismiss()
        paAlertDialog = null
        super<BaseFragment>.onDestroyView()
    }

    /**
     * Must be assigned in onViewCreated before onResume or onPause touch it, or they throw.
     */
    private lateinit var mLocalBroadcastReceiver: BroadcastReceiver

    /**
     * Built once per view and reused, then dismissed in onDestroyView; it cannot be cancelled, so
     * only updatePaDialog hides it.
     */
    val paDialog: AlertDialog?
        get() {
            // Builder uses the activity context, so the getter requires the fragment to be
            // attached.
            if (paAlertDialog == null) {
                paAlertDialog = AlertDialog.Builder(requireActivity())
                        .setTitle(resources.getText(R.string.inflight_pa_announcement_title))
                        .setMessage(resources.getText(R.string.inflight_pa_announcement_message))
                        .setCancelable(false)
                        .create()
            }

            return paAlertDialog
        }

    /**
     * PA_STATUS_ON shows the dialog over a fully dimmed background, with dim 1.0. PA_STATUS_OFF,
     * or no SystemV1 yet, hides it and resets the dim to 0.3. Any other status leaves the dialog
     * as it is. Every branch builds the dialog if none exists.
     */
    fun updatePaDialog() {
        // systemV1 could be null if inflight services have not been initialised
        if (systemV1 != null) {
            val `val` = systemV1!!.pedPaStatus

            if (SystemV1.PaStatus.PA_STATUS_OFF == `val`) {
                val paDialog = paDialog
                if (paDialog != null) {
                    // hide keeps the dialog for reuse, unlike the dismiss in onDestroyView.
                    paDialog.hide()
                    if (paDialog.window != null) {
                        paDialog.window!!.setDimAmount(0.3f)
                    }
                }
            } else if (SystemV1.PaStatus.PA_STATUS_ON == `val`) {
                val paDialog = paDialog
                if (paDialog != null) {
                    if (paDialog.window != null) {
                        paDialog.window!!.setDimAmount(1.0f)
                    }
                    // Dim is set before show, so the background is fully darkened as soon as the
                    // dialog appears.
                    paDialog.show()
                }
            }
        } else {
            val paDialog = paDialog
            if (paDialog != null) {
                paDialog.hide()
                if (paDialog.window != null) {
                    paDialog.window!!.setDimAmount(0.3f)
                }
            }
        }
    }

    /**
     * Helpers act on the fragment passed in and on its activity's window.
     */
    companion object {
        private val TAG =
                """IFE Portal ${IfePortalFragment::class.java.simpleName}"""

        private fun enterFullScreen(ifePortalFragment: IfePortalFragment) {
            ifePortalFragment.hideActivityToolbar()
            // Hides the status and navigation bars and lays content out behind them; with
            // IMMERSIVE_STICKY, bars revealed by a swipe hide again on their own.
            ifePortalFragment.requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        private fun exitFullScreen(ifePortalFragment: IfePortalFragment) {
            ifePortalFragment.showActivityToolbar()
            // Setting 0 clears every flag, bringing back both system bars with the default layout.
            ifePortalFragment.requireActivity().window.decorView.systemUiVisibility = 0
        }

        private fun handlePaEvent(ifePortalFragment: IfePortalFragment) {
            // PA events carry no state here; the dialog follows whatever pedPaStatus reports now.
            ifePortalFragment.updatePaDialog()
        }
    }
}
