/*
 * Runs an in-app web check-in by loading a check-in URL, plus optional query parameters, into a
 * WebView and steering its navigation. Links on the app's own scheme are handled natively, and
 * links to other hosts open outside the app. Session state lives in a CheckInViewModel scoped to
 * the navigation graph, where isSessionStarted decides whether the view is re-inflated, cookies
 * are reseeded and the page is reloaded. The order is fixed: onViewCreated works out deepLinkUrl
 * and queryString, then onResume calls refreshSession, which seeds cookies and calls loadContent
 * to install the clients, load the URL and mark the session started. PDFs arrive through
 * view-model LiveData and are written to app files and opened, while image boarding passes are
 * fetched here, stored privately and recorded against a trip.
 */
package com.solvilio.views.checkin

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.solvilio.R
import com.solvilio.data.FailureResult
import com.solvilio.event.BoardingPassDownloadedEvent
import com.solvilio.event.trips.RefreshTripEvent
import com.solvilio.model.checkin.BoardingPassMediaData
import com.solvilio.model.checkin.BoardingPassesMedia
import com.solvilio.model.checkin.PassPassengerSegment
import com.solvilio.model.checkin.SegmentRoute
import com.solvilio.model.trip.Trip
import com.solvilio.persistence.rdb.BoardingPassInfo
import com.solvilio.views.SecureWindow
import com.solvilio.views.StatusBarColor

import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import core.app.helpers.BrowserLauncher
import app.common.services.SessionManager
import app.main.services.TripsService
import com.solvilio.service.checkin.AppWalletService
import com.solvilio.service.checkin.CheckinService
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.core.ui.checkin.BackPressCallback
import app.core.ui.checkin.BoardingPassErrorRunnable
import app.core.ui.checkin.CloseClickListener
import app.core.ui.checkin.TripLookupConsumer
import app.common.ui.messages.ErrorDialogs
import core.common.base.utils.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_checkin.*

import java.io.File
import java.util.regex.Pattern

class CheckInFragment : BaseFragment() {
    /**
     * Holds the boarding-pass download and trip-lookup subscriptions. It is cleared in onDestroy,
     * not onDestroyView, so requests in flight outlive a view teardown while the fragment itself
     * lives.
     */
    private val compositeDisposable = CompositeDisposable()
    override val navInfo = NavInfo(
        showBottomNavBar = false,
        statusBarColor = StatusBarColor.WHITE,
        secureWindow = SecureWindow.ALWAYS_SECURE
    )

    private val navArgs by navArgs<CheckInFragmentArgs>()
    /**
     * Scoped to the navigation graph, so this state outlives the fragment's view:
     * isSessionStarted, the exit-warning flag, the boarding-pass flag and the download LiveData.
     */
    val viewModel by navGraphViewModels<CheckInViewModel>(R.id.navGraph)
    override val toolbarInfo = ToolbarInfo(
        actionMenu = R.menu.menu_close,
        hideNavigationIcon = true
    )

    /**
     * Set only on fresh inflation. It is the page loaded by loadContent and the fallback source of
     * the check-in host in isExternalUrl.
     */
    private var deepLinkUrl: String? = null
    /**
     * Normalised urlParameters, appended as-is to deepLinkUrl. It is null when no parameters were
     * passed, and otherwise starts with '&'.
     */
    private var queryString: String? = null
    /**
     * Refreshed in onPageFinished with the cookie header string for the URL that just finished.
     */
    private var cookies: String? = null
    lateinit var webView: WebView
    private lateinit var webViewClient: WebViewClient
    private lateinit var webChromeClient: WebChromeClient
    /**
     * The page's pending file-input callback. It is held from onShowFileChooser until
     * onActivityResult answers it, then set back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The exit-confirmation dialog. onCloseRequested checks isShowing on it so repeated close taps
     * never stack a second dialog.
     */
    @JvmField
    var dialog: AlertDialog? = null
    /**
     * Kept across view recreation so a running session returns the same view, including the
     * WebView and its loaded page.
     */
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // reuse the existing view while a check-in session is running
        if (!viewModel.isSessionStarted) {
            rootView = inflater.inflate(R.layout.fragment_checkin, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // if no session has started, then this fragment has been freshly inflated
        if (!viewModel.isSessionStarted) {
            // Bound only on fresh inflation. Later view creations during a session keep the
            // WebView that was set here the first time.
            webView = checkinWebview
            // Dart's navToCheckIn names its page; a native entry opens the configured one
            deepLinkUrl = navArgs.checkInUrl ?: CheckinService.getInstance().getCheckinUrl()
            // Runs only on fresh inflation, so once per session, before any content loads.
            CheckinService.getInstance().start(navArgs)

            // Example: "pnr=X&language=en&m=1" becomes "&pnr=X&language=en&m=1" and then
            // "&pnr=X&m=1". A trailing "&language=en" is cut to the end, and "language=en" alone
            // becomes "". Only the first occurrence is removed, the match is case-sensitive, and a
            // null urlParameters gives null.
            queryString = when (val params = navArgs.urlParameters) {
                null -> null
                else -> when {
                    // add leading '&'
                    !params.startsWith("&") -> "&" + params
                    else -> params
                }.run {
                    // remove the language query param
                    when (!contains("&language=")) {
                        true -> this
                        else -> {
                            val start = indexOf("&language=", 0)
                            // The search starts at start + 1 so it skips the '&' that opens the
                            // language parameter and finds the next parameter's '&', or -1 if
                            // language is last.
                            val end = indexOf("&", start + 1)
                            when (end == -1) {
                                true -> {
                                    substring(0, start)
                                }
                                else -> {
                                    substring(0, start) + substring(end)
                                }
                            }
                        }
                    }
                }
            }

            // A new session starts with the exit warning on and out of boarding-pass mode. The web
            // view's cache and history from any earlier session are dropped before the first load.
            viewModel.setShowExitWarning(true)
            viewModel.setBoardingPass(false)
            clearWebView()
            setHasOptionsMenu(true)

            // The safe call means the close button is only set up when the layout provides this
            // view.
            reimagineToolbarClose?.apply {
                text = getString(R.string.close_confirmation_exit_button)
                contentDescription = getString(R.string.close_confirmation_exit_button)
                setOnClickListener(CloseClickListener(this@CheckInFragment))
            }

        }

        // handle device back presses
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            BackPressCallback(this, true)
        )

        // Both branches use safe calls, so the observer does nothing to the loader when the layout
        // has no loader view.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            val loader = pb_content_loader
            if (it) {
                loader?.visibility = View.VISIBLE
            } else {
                loader?.visibility = View.GONE
            }
        })

        // Only the first media entry is decoded. Setting the value back to null stops LiveData
        // from redelivering the same PDF to the observer added by the next onViewCreated, and the
        // null check skips that reset emission.
        viewModel.boardingPassData.observe(viewLifecycleOwner, Observer { boardingPassData ->
            boardingPassData?.let {
                val fileContents = Base64.decode(
                    ((boardingPassData.data.boardingPassesMedia[0] as BoardingPassesMedia).boardingPassMediaData.data),
                    Base64.DEFAULT
                )
                saveAndOpenPdf(fileContents, "BoardingPasses.pdf")

                viewModel.boardingPassData.value = null
            }
        })

        // Decoded the same way as the boarding pass. Each receipt overwrites "Receipt.pdf" in the
        // downloads folder.
        viewModel.paymentReceiptData.observe(viewLifecycleOwner, Observer { paymentReceiptData ->
            paymentReceiptData?.let {
                val fileContents =
                    Base64.decode(paymentReceiptData.data.data, Base64.DEFAULT)
                saveAndOpenPdf(fileContents, "Receipt.pdf")

                viewModel.paymentReceiptData.value = null
            }
        })

        viewModel.fileError.observe(viewLifecycleOwner, Observer { pdfFileError ->
            if (pdfFileError) {
                ErrorDialogs.showMessage(requireActivity(), R.string.checkin_retrieve_file_error, 1)
            }
        })
    }

    /**
     * Asks the package manager for activities that handle ACTION_VIEW on application/pdf, limited
     * by MATCH_DEFAULT_ONLY. If there are any, it opens a chooser whose intent grants read access
     * to the content URI, so the viewer can read a FileProvider file, and keeps the viewer out of
     * history and recents. Otherwise it shows a toast. With no context the package manager is
     * null, the list is empty, and the toast branch runs.
     */
    private fun openPdfInViewer(uri: Uri) {
        val pm = context?.packageManager
        val pdfViewerIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
        }
        val resInfo = pm?.queryIntentActivities(pdfViewerIntent, PackageManager.MATCH_DEFAULT_ONLY) ?: listOf()
        if (resInfo.isNotEmpty()) {
            val innerIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                setDataAndType(uri, "application/pdf")
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            val intentOpenPDF: Intent = Intent.createChooser(
                innerIntent,
                getString(R.string.checkin_open_pdf_prompt)
            )

            startActivity(intentOpenPDF)
        } else {
            // no pdf viewer is installed
            Toast.makeText(
                context,
                resources.getString(R.string.checkin_pdf_viewer_required),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Clears the cache, including disk files because of the true argument, and the back history.
     * Cookies are not touched here; refreshSession resets them.
     */
    private fun clearWebView() {
        webView.clearCache(true)
        webView.clearHistory()
    }

    /**
     * Called on every resume but acts only before a session has started. It wipes every cookie,
     * sets each cookie from the arguments for baseCheckInUrl, and flushes so they are stored
     * before loadContent sends the first request. If loadContent does not start a session because
     * the URL is blank, every resume repeats this.
     */
    private fun refreshSession() {
        if (!viewModel.isSessionStarted) {
            CookieManager.getInstance().removeAllCookie()
            CookieManager.getInstance().flush()

            // The signed-in session comes with the screen's arguments, as the cookies of the
            // check-in site.
            navArgs.cookies?.forEach { CookieManager.getInstance().setCookie(navArgs.baseCheckInUrl, it) }
            CookieManager.getInstance().flush()
            loadContent()

        }
    }

    /**
     * Builds the WebView and Chrome clients, attaches them and loads the page only while no
     * session is running. Once a session is running, it only clears the boarding-pass flag.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    internal fun loadContent() {
        if (!viewModel.isSessionStarted) {
            pb_content_loader?.apply {
                visibility = View.VISIBLE
            }

            webView.settings.javaScriptEnabled = true

            // provide web debugging for debuggable builds
            if (0 != requireActivity().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                // This switch is static, so it turns on remote debugging for every WebView in the
                // process, not just this one.
                WebView.setWebContentsDebuggingEnabled(true)
            }

            webViewClient = object : WebViewClient() {
                // The error callbacks set these flags and onPageFinished reads them. They are
                // cleared when each new page starts loading.
                var hasLoadError = false
                var hasSslError = false

                // Each navigation starts with clean error flags, so a failure on an earlier page
                // never hides a later page that loaded.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    hasLoadError = false
                    hasSslError = false
                }

                // This overload serves API 24 and above, and the deprecated one below serves older
                // devices. Both defer to handleUrl, and returning true stops the WebView from
                // loading the URL itself.
                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    return handleUrl(request?.url?.toString())
                }

                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    return handleUrl(url)
                }

                // Only a failed page hides the WebView and shows the error container. An SSL
                // failure also leaves the screen after its dialog, while a load failure keeps the
                // error container on screen.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    cookies = CookieManager.getInstance().getCookie(url)

                    pb_content_loader?.apply {
                        visibility = View.GONE
                    }

                    if (hasLoadError || hasSslError) {
                        webView.visibility = View.GONE

                        no_content_error_container?.apply {
                            visibility = View.VISIBLE
                        }

                        if (hasSslError) {
                            ErrorDialogs.showErrorDialog(activity, FailureResult(FailureResult.FailureType.NETWORK_SSL_ERRORS))

                            findNavController().popBackStack()
                        } else {
                            ErrorDialogs.showErrorDialog(activity, FailureResult(FailureResult.FailureType.NETWORK_SERVICE_FAILURE))
                        }
                    } else {
                        webView.visibility = View.VISIBLE
                    }
                }

                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // URLs that Network.isIgnoredUrl accepts never mark the page as failed.
                    if (!Network.isIgnoredUrl(failingUrl)) {
                        hasLoadError = true
                    }
                }

                // The request-based overload is also called for failing sub-resources, such as
                // images and frames. Forwarding it here runs those through the same ignore filter
                // as the legacy callback.
                override fun onReceivedError(
                    view: WebView,
                    req: WebResourceRequest,
                    rerr: WebResourceError
                ) {
                    onReceivedError(view, rerr.errorCode, rerr.description.toString(), req.url.toString())
                }

                override fun onReceivedSslError(
                    webView: WebView?,
                    handler: SslErrorHandler?,
                    e: SslError?
                ) {
                    // The default super implementation cancels the load. The comparison is
                    // case-sensitive, so an SSL error on a URL other than the WebView's current
                    // one is not flagged.
                    super.onReceivedSslError(webView, handler, e)

                    // only flag SSL errors for the page's own url
                    if (webView?.url.equals(e?.url, false)) {
                        hasSslError = true
                    }
                }

                fun handleUrl(url: String?): Boolean {
                    url?.let {
                        if (url.isBlank()) {
                            return false
                        }

                        val uri = Uri.parse(url)
                        val scheme = uri?.scheme ?: ""
                        val host = uri?.host ?: ""
                        val path = uri?.path ?: ""

                        if (isDciLink(scheme, host)) {
                            if (isNoExitWarningUrl(path)) {
                                viewModel.setShowExitWarning(false)
                            } else if (isPassJpgUrl(path)) {
                                viewModel.setBoardingPass(true)
                                handleBoardingPassUri(uri)
                            } else if (isPassPdfUrl(path)) {
                                viewModel.downloadBoardingPassPdf(uri)
                            } else if (isReceiptPdfUrl(path)) {
                                viewModel.downloadReceiptPdf(uri)
                            }

                            return true
                        } else if (isExternalUrl(host)) {
                            if (isPdfUrl(path)) {
                                uri?.let { openPdfInViewer(it) }
                            } else {
                                BrowserLauncher.openUrl(activity, url)
                            }

                            return true
                        }
                    }

                    return false
                }
            }

            // Returning true tells the WebView that filePathCallback will be answered later, in
            // onActivityResult. With no callback it returns false, so the WebView treats the
            // picker as not shown.
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    mWebView: WebView?,
                    _filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    if (_filePathCallback == null) return false

                    filePathCallback = _filePathCallback

                    // Offers any openable content of any type. The page's fileChooserParams are
                    // not consulted.
                    val pickFileIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "*/*"
                        addCategory(Intent.CATEGORY_OPENABLE)
                    }

                    startActivityForResult(
                        Intent.createChooser(pickFileIntent, "Open QR code file"),
                        FCK_FILE_CHOOSER
                    )

                    return true
                }
            }

            // With a null or blank URL nothing is attached or loaded, and the session stays
            // unstarted.
            deepLinkUrl?.let {
                if (!it.isBlank()) {
                    webView.webViewClient = webViewClient
                    webView.webChromeClient = webChromeClient

                    // queryString starts with '&', so the result is a valid query only when
                    // deepLinkUrl already carries a '?'.
                    val url = when {
                        queryString.isNullOrBlank() -> it
                        else -> it + queryString
                    }

                    webView.loadUrl(url)

                    // Marking the session started here makes later onCreateView calls reuse
                    // rootView and turns refreshSession into a no-op.
                    viewModel.isSessionStarted = true
                    viewModel.setShowExitWarning(true)
                    viewModel.setBoardingPass(false)
                }
            }
        } else {
            viewModel.setBoardingPass(false)
        }
    }

    private fun isDciLink(scheme: String, host: String): Boolean {
        // Both comparisons are exact and case-sensitive.
        return scheme == "airlineapp" && host == "dci"
    }

    private fun isNoExitWarningUrl(path: String): Boolean {
        // matches() tests the whole path, so the leading and trailing .* turn this and the three
        // checks after it into case-insensitive substring tests. For example, "/a/Pass/JPG/1"
        // passes isPassJpgUrl. Each pattern is compiled on every call.
        return Pattern.compile(".*noExitWarning.*", Pattern.CASE_INSENSITIVE)
            .matcher(path).matches()
    }

    private fun isPassJpgUrl(path: String): Boolean {
        return Pattern.compile(".*pass\\/jpg.*", Pattern.CASE_INSENSITIVE)
            .matcher(path).matches()
    }

    private fun isPassPdfUrl(path: String): Boolean {
        return Pattern.compile(".*pass\\/pdf.*", Pattern.CASE_INSENSITIVE)
            .matcher(path).matches()
    }

    private fun isReceiptPdfUrl(path: String): Boolean {
        return Pattern.compile(".*receipt\\/pdf.*", Pattern.CASE_INSENSITIVE)
            .matcher(path).matches()
    }

    private fun isPdfUrl(path: String): Boolean {
        // Only the path is tested, so a query string after ".pdf" does not stop the match.
        return Pattern.compile(".*\\.pdf$", Pattern.CASE_INSENSITIVE)
            .matcher(path).matches()
    }

    /**
     * A host is internal when it contains the check-in host as a substring, ignoring case; quoting
     * keeps its dots literal. For example, with check-in host "c.d", "x.c.d" is internal and "e.f"
     * is external. The check-in host comes from baseCheckInUrl, or from deepLinkUrl if that is
     * null. An empty host gives ".*.*", which matches everything, so no host is external.
     */
    private fun isExternalUrl(host: String): Boolean {
        return !Pattern.compile(".*" + Pattern.quote(Uri.parse(navArgs.baseCheckInUrl ?: deepLinkUrl).host ?: "") + ".*", Pattern.CASE_INSENSITIVE)
            .matcher(host).matches()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposing here stops download and trip-lookup callbacks from reaching a destroyed
        // fragment.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The boarding-pass flag is stored under "bp" and the session flag under
        // "isSessionStarted".
        outState.putBoolean("bp", viewModel.isBoardingPass())
        outState.putBoolean("isSessionStarted", viewModel.isSessionStarted)

        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionClose -> {
                onCloseRequested()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * While the exit warning is on, it shows one confirmation dialog that cannot be cancelled, so
     * back presses and outside taps do not dismiss it. Once a noExitWarning link has turned the
     * warning off, it resets the view model, clears the web view and leaves at once.
     */
    fun onCloseRequested() {
        when (viewModel.shouldShowExitWarning()) {
            true -> {
                when (dialog?.isShowing) {
                    true -> {}
                    else -> {
                        // Leaving resets the session and clears the web view; staying only
                        // closes the dialog, whose cancel listener clears the field.
                        val dialog = AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.checkin_exit_title))
                            .setMessage(getString(R.string.checkin_exit_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.checkin_exit_ok), WebViewClearDialogListener(this))
                            .setNegativeButton(getString(R.string.checkin_exit_cancel), CancelDialogListener(0))
                            .setOnCancelListener(CheckInCancelListener(this))
                            .create()
                        dialog.show()
                        // Stored after show so the isShowing check above blocks a second dialog on
                        // repeated taps.
                        this.dialog = dialog
                    }
                }
            }
            else -> {
                viewModel.reset()
                clearWebView()
                findNavController().popBackStack()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the file picker or a PDF viewer. It does
        // nothing once a session is running.
        refreshSession()
    }

    /** Leaves the screen, unless the fragment is no longer created when a dialog's button calls it. */
    fun dispatchWhenCreated() {
        // The check is true in CREATED, STARTED and RESUMED, and false once the fragment is
        // DESTROYED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            findNavController().popBackStack()
        }
    }

    /**
     * Only data.dataString is read, so one picked file becomes a one-element array. A cancel or
     * empty result passes null, which the WebView treats as no file chosen. The callback is then
     * dropped so it is answered only once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FCK_FILE_CHOOSER) {
            val result: Array<Uri>? = when {
                resultCode == Activity.RESULT_OK && data != null && data.dataString != null -> arrayOf(Uri.parse(data.dataString))
                else -> null
            }
            filePathCallback?.onReceiveValue(result)
            filePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Writes to files/downloads in app-private storage, creating the folder if it is missing. A
     * file of the same name is overwritten. The viewer opens only if the file exists after the
     * write, so a failed write opens nothing. The authority passed to FileProvider must match a
     * provider declared in the manifest.
     */
    private fun saveAndOpenPdf(fileContents: ByteArray, filename: String) {
        val context = AppUtils.getApplicationContext()

        val docRoot = File(context.filesDir, "downloads")
        when (docRoot.exists()) {
            false -> docRoot.mkdirs()
            true -> {}
        }
        val pdfFile = File(docRoot, filename)

        // write the PDF
        AppWalletService.saveCheckinFile(fileContents, pdfFile)

        if (pdfFile.exists()) {
            val pdfUri = FileProvider.getUriForFile(
                AppUtils.getApplicationContext(),
                "com.airline.example.fileprovider", pdfFile
            )

            openPdfInViewer(pdfUri)
        }
    }

    /**
     * Navigates to the boarding-pass download screen first, then fetches the pass. The fetch runs
     * on the io scheduler and its result arrives on the main thread. Only the first media entry
     * and its first passenger segment are used. If the filename or data is null, or the URI has no
     * pnr parameter, nothing is saved or recorded.
     */
    private fun handleBoardingPassUri(deepLinkUri: Uri?) {
        deepLinkUri?.let { boardingPassUri ->
            val action = CheckInFragmentDirections.navToBoardingPassDownload(boardingPassUri.toString())
            AppUtils.navigateSafely(findNavController(), action)

            val downloadObservable = CheckinService.getInstance().getBoardingPass(boardingPassUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            val downloadDisposable = downloadObservable.subscribe(
                { boardingPassData ->
                    val bpMedia =
                        (boardingPassData.data.boardingPassesMedia[0] as BoardingPassesMedia).boardingPassMediaData
                    val passPassengerSegment =
                        (boardingPassData.data.boardingPassesMedia[0] as BoardingPassesMedia).passengerSegments[0] as PassPassengerSegment
                    val segmentRoute = passPassengerSegment.segmentRoute

                    val filename = bpMedia.filename
                    val base64 = bpMedia.data

                    if (filename != null && base64 != null) {
                        val fileContents = Base64.decode(base64, Base64.DEFAULT)
                        // The image goes into the private "dbp_wallet" directory under its own
                        // filename, replacing any earlier file of that name.
                        AppWalletService.saveCheckinFile(fileContents, File(requireContext().getDir("dbp_wallet", 0), filename))

                        val pnr = boardingPassUri.getQueryParameter("pnr")

                        pnr?.let {
                            val termsAndConditionsUrl =
                                CheckinService.parseDbpIdsFromUri(boardingPassUri) ?: ""

                            viewModel.setPnr(pnr)

                            val savedTrip = viewModel.getTrip()
                            // A trip already held by the view model is recorded at once. Otherwise
                            // the trip is looked up by pnr and passenger last name.
                            when (savedTrip) {
                                // no trip saved - fetch the trip from the service
                                null -> {
                                    // Both subscribeOn and observeOn use io, so TripLookupConsumer
                                    // runs off the main thread. Lookup errors are only logged.
                                    val tripObservable = TripsService.getInstance()
                                        .lookupTrip(
                                            pnr.toString(),
                                            passPassengerSegment.passengerName.lastName
                                        )
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())

                                    tripObservable
                                        .subscribe(
                                            TripLookupConsumer(
                                                pnr.toString(),
                                                termsAndConditionsUrl,
                                                this,
                                                passPassengerSegment,
                                                segmentRoute,
                                                bpMedia
                                            ),
                                            Consumer<Throwable> { t ->
                                                AppUtils.logError("Error looking up trip for boarding pass", t)
                                            }
                                        )
                                        .addTo(compositeDisposable)
                                }
                                else -> {
                                    saveBoardingPassInfo(
                                        pnr.toString(), termsAndConditionsUrl, passPassengerSegment,
                                        segmentRoute, bpMedia, savedTrip
                                    )
                                    // Posted sticky, so subscribers that register after this still
                                    // receive the download event; the trip-refresh event is posted
                                    // normally.
                                    EventBusWrapper.postSticky(BoardingPassDownloadedEvent(savedTrip.pnr, false))
                                    EventBusWrapper
                                        .post(
                                            RefreshTripEvent(
                                                savedTrip.pnr,
                                                false
                                            )
                                        )
                                }
                            }
                        }
                    }
                },
                BoardingPassErrorHandler.instance
            )

            downloadDisposable.addTo(compositeDisposable)
        }
    }

    /**
     * Builds a BoardingPassInfo from the pass and segment and saves it through the view model. It
     * then marks matching segments of the given trip in place. Segments match by origin and
     * destination alone, so every segment with that pair in any origin-destination is marked. For
     * example, a pass for A→B marks each A→B segment but not B→A.
     */
    internal fun saveBoardingPassInfo(
        pnr: String,
        termsAndConditionsUrl: String,
        passPassengerSegment: PassPassengerSegment,
        segmentRoute: SegmentRoute,
        bpMedia: BoardingPassMediaData,
        trip: Trip
    ) {
        val boardingPassInfo = BoardingPassInfo(
            pnr,
            passPassengerSegment.sabreNameNumber,
            segmentRoute.originAirportCode,
            segmentRoute.destinationAirportCode,
            segmentRoute.marketingCarrierCode,
            segmentRoute.marketingFlightNumber,
            bpMedia.filename,
            bpMedia.boardingPassMediaType,
            termsAndConditionsUrl,
            segmentRoute.scheduledDepartureDateTimeLocal
        )

        viewModel.saveBoardingPassInfo(boardingPassInfo)

        val segmentOrigin = segmentRoute.originAirportCode
        val segmentDestination = segmentRoute.destinationAirportCode
        for (od in trip.originDestinations) {
            od.flightSegments.filter { it.originAirportCode == segmentOrigin && it.destinationAirportCode == segmentDestination }
                .forEach {
                    it.hasPassInWallet = true
                }
        }
    }

    /**
     * One shared instance handles every download failure. It logs the error and runs
     * BoardingPassErrorRunnable 500 ms later.
     */
    internal class BoardingPassErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppUtils.logError(
                "Error fetching bpMedia from check-in service",
                t
            )

            // The no-argument Handler binds to the current thread's Looper. Errors reach it on the
            // main thread because of observeOn(mainThread).
            Handler().postDelayed(BoardingPassErrorRunnable, 500L)
        }

        companion object {
            val instance = BoardingPassErrorHandler()
        }
    }

    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }

        companion object {
            val instance = CancelClickListener()
        }
    }

    companion object {
        /**
         * The request code that onShowFileChooser starts the picker with and that onActivityResult
         * matches. Other result codes are passed on to super.
         */
        const val FCK_FILE_CHOOSER = 1440
    }
}
