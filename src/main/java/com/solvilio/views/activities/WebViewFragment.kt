/*
 * Shows a URL from the navigation arguments in a full-screen WebView dialog. It first clears
 * cookies and, for a logged-in session, fetches single sign-on cookies off the main thread before
 * the page loads. Each link the page tries to open goes through a fixed chain: navigation-graph
 * deep links, a configured list of URLs kept in the WebView, an external browser launcher, then a
 * browser event for any other http or https link. A failure flag set by load and SSL errors is
 * checked when the page finishes; if set, the dialog closes and an error is shown. Back presses
 * walk the WebView history before a close confirmation appears, and confirming pops this
 * destination.
 */
package com.solvilio.views.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import app.core.NavGraphDirections
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import core.app.helpers.BrowserLauncher
import app.core.services.OAuthService
import app.common.services.SessionManager
import app.common.ui.messages.ErrorDialogs
import app.core.ui.webview.WebViewArgs
import app.core.ui.webview.WebViewViewModel
import com.solvilio.service.checkin.logError

import com.solvilio.R
import com.solvilio.data.FailureResult
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.sso.SessionCookieManager
import com.solvilio.model.sso.SingleSignOnAuthentication

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.dialog_webview.*

private const val DEEPLINK_STEP_ONE_BOOKING = "step-one-booking"
/**
 * Both markers are matched as substrings anywhere in the deep-link URL, not as exact path
 * segments.
 */
private const val DEEPLINK_TRIP_DETAILS = "trip-details"

/**
 * Full-screen dialog that loads a URL in a WebView and routes deep links
 * found while browsing into the app's navigation graph.
 */
class WebViewFragment : DialogFragment() {
    /**
     * Scoped to the navigation graph's back stack entry rather than to this fragment, so the model
     * can outlive this dialog until it is released in onDismiss.
     */
    private val viewModel by navGraphViewModels<WebViewViewModel>(R.id.navGraph)
    /**
     * Non-null only while a confirmation is on screen, so repeated back or close taps never stack
     * several dialogs.
     */
    private var closeDialog: AlertDialog? = null
    private val navArgs by navArgs<WebViewArgs>()

    /**
     * Returns true only when the graph has a matching deep link, which makes the WebView client
     * stop loading the URL. Before CREATED or after DESTROYED, the nav controller is not touched
     * and false comes back. If the graph matches but neither marker appears, nothing is navigated,
     * yet true still suppresses the load.
     */
    private val deepLinkHandler: (View?, String) -> Boolean = { _: View?, request: String ->
        var urlLoading = false
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            val navController = findNavController()
            val uri = Uri.parse(request)
            navController.graph.let { graph ->
                if (graph.hasDeepLink(uri)) {
                    urlLoading = true
                    when {
                        uri.toString().contains(DEEPLINK_STEP_ONE_BOOKING) -> {
                            // Pops flutterFragment inclusively before navigating, so the booking
                            // screen replaces it instead of stacking above it.
                            navController.popBackStack(R.id.flutterFragment, true)
                            navController.navigate(uri)
                        }
                        uri.toString().contains(DEEPLINK_TRIP_DETAILS) -> {
                            // popBackStack returns false when tripDetailsFragment is not on the
                            // stack, and only then is a new one opened. Otherwise the existing
                            // trip details entry is shown again with everything above it removed.
                            if (!navController.popBackStack(R.id.tripDetailsFragment, false)) {
                                navController.navigate(uri)
                            }
                        }
                    }
                }
            }
        }
        urlLoading
    }
    private val disposables = CompositeDisposable()

    private fun showCloseConfirmation() {
        if (closeDialog == null) {
            closeDialog = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.close_confirmation_title)
                .setMessage(R.string.close_confirmation_message)
                .setPositiveButton(R.string.close_confirmation_exit_button) { _: DialogInterface, _: Int ->
                    popBackStackIfCreated()
                }
                .setNegativeButton(R.string.close_confirmation_not_now, null)
                .setOnDismissListener {
                    // Clearing the reference on any dismissal, whichever button closed it, lets a
                    // later back press build a fresh dialog.
                    closeDialog = null
                }
                .create()
            closeDialog?.show()
        }
    }

    /**
     * Called from the dialog's back handler: it steps back through page history first and asks to
     * close only once the WebView has no earlier page.
     */
    private fun handleBack() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            showCloseConfirmation()
        }
    }

    /**
     * The lifecycle guard keeps findNavController from running after the fragment is destroyed,
     * for example when a late dialog button or page callback fires.
     */
    private fun popBackStackIfCreated() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            findNavController().popBackStack()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before the Dialog is built, because the theme property passed below
        // reflects the style set here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_SolviLio_Dialog_FullScreen)
        // Override so we can handle back behavior manually.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                handleBack()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_webview, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.apply {
            title = navArgs.title
        }
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            setNavigationOnClickListener {
                confirmClose()
            }
        }
        webview.run {
            webViewClient = object : WebViewClient() {
                // Reset at each page start, raised by load or SSL errors, and read when the page
                // finishes; it belongs only to this client instance.
                private var loadFailed = false

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    loadFailed = false
                    // The loader is shown and the WebView hidden during loading, and
                    // onPageFinished reverses both, so a half-rendered page is not visible.
                    pb_content_loader?.let {
                        it.visibility = View.VISIBLE
                    }
                    webview?.let {
                        it.visibility = View.GONE
                    }
                    super.onPageStarted(view, url, favicon)
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    pb_content_loader?.let {
                        it.visibility = View.GONE
                    }
                    webview?.let {
                        it.visibility = View.VISIBLE
                    }
                    // After a failed load the dialog is popped before the error appears. The error
                    // type is NETWORK_UNAVAILABLE when Network reports no connection, otherwise
                    // UNKNOWN.
                    if (loadFailed && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        findNavController().popBackStack()
                        ErrorDialogs.show(
                            requireActivity(), FailureResult(
                                if (Network.getInstance().isConnected) {
                                    FailureResult.FailureType.UNKNOWN
                                } else {
                                    FailureResult.FailureType.NETWORK_UNAVAILABLE
                                }
                            )
                        )
                    }
                }
                override fun shouldOverrideUrlLoading(
                    webView: WebView?,
                    request: String
                ): Boolean {
                    // The first matching branch wins. For example, a link that is neither a deep
                    // link nor in the keep list closes the dialog if BrowserLauncher opens it.
                    // Failing that, an https link posts LaunchBrowserEvent and returns true so the
                    // WebView does not load it. Returning false lets the WebView load the URL
                    // itself.
                    return when {
                        deepLinkHandler(webView, request) -> {
                            true
                        }
                        // A null list counts as no match, because the result is compared against
                        // true.
                        ConfigurationManager.getInstance()
                            .webViewConfig.urlsToKeepWithinWebview?.any {
                            request.contains(it)
                        } == true -> {
                            false
                        }
                        BrowserLauncher.instance.open(request, parentFragment!!.activity as Activity) -> {
                            popBackStackIfCreated()
                            true
                        }
                        URLUtil.isHttpUrl(request) || URLUtil.isHttpsUrl(request) -> {
                            // When the fragment is detached, no event is posted, but the link is
                            // still reported as handled and is not loaded.
                            if (isAdded) {
                                EventBusWrapper.bus.post(
                                    LaunchBrowserEvent(
                                        requireActivity(),
                                        request
                                    )
                                )
                            }
                            true
                        }
                        else -> false
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // Any error code except -10 marks the load as failed, while -10 sets the flag
                    // back to false, clearing an earlier failure for the same page.
                    loadFailed = (errorCode != -10)
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // The default handling in super cancels the request, so the page is not shown
                    // over the certificate error.
                    super.onReceivedSslError(view, handler, error)
                    // Only an SSL failure of the page itself counts as a failed load.
                    if (error?.url.equals(view?.url)) {
                        loadFailed = true
                    }
                }
            }
            // Local file access is turned off, while scripts and DOM storage are enabled for the
            // loaded pages.
            settings.allowFileAccess = false
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            //if this is a debug build, enable webview inspection through chrome://inspect
            if (0 != requireActivity().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
        CookieSyncManager.createInstance(requireActivity())
        val cookieManager = CookieManager.getInstance()
        //reset cookies before loading the page
        cookieManager.removeAllCookie()
        // Cookies must be accepted so that both the page's own cookies and the SSO cookies set
        // below are stored.
        cookieManager.setAcceptCookie(true)
        val url = navArgs.url

        //if the user is logged in, get session cookies and hand them to the webview before loading.
        if (SessionManager.instance.session().isLoggedIn) {
            // The singleSignOn result is discarded and authToken supplies the cookies. The work
            // runs on io threads, and results arrive on the main thread, where views can be
            // touched. Holding it in disposables lets onDestroy cancel it.
            disposables.add(
                OAuthService.getInstance()
                    .singleSignOn()
                    .flatMap { _: SingleSignOnAuthentication ->
                        return@flatMap OAuthService.getInstance().authToken()
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ cookies ->
                        SessionCookieManager.getCookies(
                            cookies,
                            URLUtil.isHttpsUrl(url)
                        ).let {
                            val cookieManager = CookieManager.getInstance()
                            cookieManager.run {
                                val uri = Uri.parse(url)

                                it.forEach {
                                    setCookie("${uri.scheme}://${uri.host}", it.toString())
                                }
                                // flush persists the cookies before the page is requested just
                                // below.
                                flush()
                            }
                        }
                        webview.loadUrl(url)
                    }, { e ->
                        if(e is UnauthorizedException) {
                            // An unauthorized error also opens login, yet the URL is still loaded
                            // afterwards without session cookies, as on any other failure.
                            findNavController().navigate(
                                NavGraphDirections.actionGlobalLogin()
                            )
                        }
                        logError("error setting session cookies", e)
                        webview.loadUrl(url)
                    })
            )
        } else {
            webview.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels a pending cookie request so its callbacks cannot touch views or navigate after
        // the fragment is gone.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * The toolbar close path skips web history and asks for confirmation straight away, unlike the
     * back press.
     */
    private fun confirmClose() {
        showCloseConfirmation()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The graph-scoped model is released on each dismissal of this dialog.
        viewModel.release()
    }
}
