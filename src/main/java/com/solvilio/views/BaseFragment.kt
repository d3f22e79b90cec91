/*
 * Base for the app's screens. On create it takes the Dart executor of the cached Flutter engine,
 * or finishes the activity. On resume it picks one of three toolbars (the themed toolbar binding,
 * the activity's default toolbar or one in the screen's own layout), locks portrait and starts the
 * analytics lifecycle that onPause pauses. onViewCreated applies navInfo's status bar and
 * container colours. The remaining helpers drive the toolbar, keyboard, network watch and two
 * child dialogs that are looked up by tag, so each shows at most once.
 */
package com.solvilio.views

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.internal.view.SupportMenuItem
import androidx.core.view.ViewCompat
import androidx.core.view.iterator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.ui.setupWithNavController
import app.common.ui.messages.ErrorDialogs
import com.adobe.marketing.mobile.MobileCore
import com.solvilio.Keep
import com.solvilio.legacy.R
import com.solvilio.data.network.Network
import com.solvilio.legacy.databinding.IncludeToolbarReimagineBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

/**
 * Base class for fragments. Sets up the toolbar, the status bar and the Flutter engine's
 * [DartExecutor].
 */
abstract class BaseFragment : Fragment() {

    /**
     * Subclasses override this to describe their toolbar; onCreateOptionsMenu and every onResume
     * read it.
     */
    open val toolbarInfo = ToolbarInfo()

    /**
     * Chooses the themed toolbar path in onResume, the status bar colour and the container
     * background.
     */
    open val navInfo = NavInfo()

    @Keep
    private var insetsChanged: Boolean = false

    /**
     * Stays uninitialized when the engine or its executor is missing, so any read after such an
     * onCreate throws; the activity is finishing by then.
     */
    lateinit var dartExecutor: DartExecutor
    /**
     * The themed toolbar binding; while it is null, onResume's themed setup and the close item's
     * subtitle steps do nothing.
     */
    var toolbarBinding: IncludeToolbarReimagineBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an engine cached under this key the screen cannot reach Dart, so the activity is
        // finished and the rest of onCreate is skipped.
        if (!FlutterEngineCache
                .getInstance()
                .contains("solvilioFlutterEngine")
        ) {
            Log.e(
                "ERROR",
                "Skyline FlutterEngine solvilioFlutterEngine not found"
            )
            requireActivity().finish()
            return
        }

        // The engine or its executor can still come back null here; the activity is then finished
        // too and dartExecutor is left unset.
        FlutterEngineCache
            .getInstance()
            .get("solvilioFlutterEngine")
            ?.dartExecutor
            ?.let {
                dartExecutor = it
            }
            ?: run {
                Log.e(
                    "ERROR",
                    "Skyline FlutterEngine solvilioFlutterEngine not retrieved."
                )
                requireActivity().finish()
            }
    }

    /**
     * The menu comes from toolbarInfo.actionMenu. A null value inflates nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        toolbarInfo.actionMenu?.let { inflater.inflate(it, menu) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPause() {
        // Pauses the analytics lifecycle that onResume starts, keeping start and pause paired
        // (lifecyclePause, under the SDK's name i).
        MobileCore.lifecyclePause()

        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Each item's icon is tinted; only the close item gets its accessibility text extended.
        for (item in menu) {
            item?.icon?.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_icon_tint))
            if (item?.itemId == R.id.toolbar_close_icon) {
                // Extend the close item's description for accessibility services
                val toolbarCloseLabel = getString(R.string.close_content_description_text)
                val toolbarCloseDialogLabel = getString(R.string.strs_modal)

                // The subtitle view is made visible and reads the modal label followed by the
                // close label.
                toolbarBinding?.subtitleView?.visibility = View.VISIBLE
                toolbarBinding?.subtitleView?.contentDescription =
                    "$toolbarCloseDialogLabel $toolbarCloseLabel"

                // Prepare can run many times. A description D becomes "D C", where C is the close
                // label; a later pass sees it ends with C and leaves it alone, so C is appended
                // only once.
                val currentLabel = item.contentDescription?.toString().orEmpty()
                val combinedLabel =
                    if (currentLabel.isEmpty()) toolbarCloseLabel else "$currentLabel $toolbarCloseLabel"
                if (currentLabel.endsWith(toolbarCloseLabel)) {
                    // Already extended on an earlier prepare.
                } else if (item is SupportMenuItem) {
                    item.contentDescription = combinedLabel
                } else {
                    item.setContentDescription(combinedLabel)
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        // A null alternativeToolbarId means the activity's toolbar is used: themed screens get the
        // binding's toolbar, the others the default app bar.
        if (toolbarInfo.alternativeToolbarId == null) { // Handle default toolbar
            (activity as? RootActivity)?.run {
                if (navInfo.reimagineTheme) { // Hide default toolbar and show native toolbar
                    // The activity's app bar is hidden and the binding's toolbar becomes the
                    // support action bar, wired to the nav controller so its title and up button
                    // follow the destination.
                    binding.appBar.visibility = View.GONE

                    toolbarBinding?.run {
                        val toolbarView = toolbar
                        val title = titleView
                        title.visibility = View.GONE
                        subtitleView.visibility = View.GONE
                        // Zero insets let the content start at the toolbar's edge; the title view
                        // hidden above is shown again only for destinations that aren't top-level.
                        toolbarView.setContentInsetsAbsolute(0, 0)
                        toolbarView.setContentInsetStartWithNavigation(0)

                        val shouldHideNavigationIcon = toolbarInfo.hideNavigationIcon
                        setSupportActionBar(toolbarView)

                        val navController = navController
                        val appBarConfiguration = appBarConfiguration
                        toolbarView.setupWithNavController(navController, appBarConfiguration)

                        // There are three cases. A hidden icon is removed. A destination that
                        // isn't top-level gets the back arrow and a title view that goes back when
                        // tapped, with its own accessibility text. A top-level destination keeps
                        // what setupWithNavController set.
                        if (shouldHideNavigationIcon) {
                            toolbarView.navigationIcon = null
                            title.visibility = View.GONE
                        } else if (!RootActivity.topLevelDestinations.contains(
                                navController.currentDestination?.id
                            )
                        ) {

                            toolbarView.setNavigationIcon(R.drawable.ic_arrow_back)

                            val toolbarCloseLabel = getString(R.string.close_content_description_text)
                            val toolbarHeaderLabel = getString(R.string.toolbar_header_text)

                            title.visibility = View.VISIBLE
                            title.contentDescription = "$toolbarHeaderLabel $toolbarCloseLabel"
                            title.setOnClickListener { onBackPressed() }
                        }

                        // actionView mirrors the title that setupWithNavController put on the
                        // toolbar. A blank title is hidden from accessibility; otherwise it gets
                        // the header role.
                        val toolbarTitle = toolbarView.title
                        actionView.run {
                            text = toolbarTitle
                            val actionTitle = text
                            if (actionTitle.isNullOrBlank()) {
                                setImportantForAccessibility(
                                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                                )
                            } else {
                                setAccessibilityHeaderRole()
                            }
                        }
                        var titleTextColor = title.textColors
                        // The alpha is 255 - 255 = 0, so the title turns invisible; the task
                        // posted below restores alpha 255 after 300 ms.
                        title.setTextColor(titleTextColor?.withAlpha(255 - (255 * 1.0f).toInt()))
                        // The subtitle gets alpha 255 while the close stays shown, otherwise 0.
                        if (toolbarInfo.stickyDisplayOfToolbarClose) {
                            titleTextColor = subtitleView.textColors
                            subtitleView.setTextColor(titleTextColor?.withAlpha((255 * 1.0f).toInt()))
                        } else {
                            titleTextColor = subtitleView.textColors
                            subtitleView.setTextColor(titleTextColor?.withAlpha(255 - (255 * 1.0f).toInt()))
                        }
                        // Handler() binds to the current thread's looper, the main one in
                        // onResume. The task reads toolbarBinding again when it runs, so it does
                        // nothing if the binding was cleared meanwhile.
                        val h = Handler()
                        h.postDelayed(
                            {
                                this@BaseFragment.toolbarBinding?.titleView?.let {
                                    it.setTextColor(it.textColors?.withAlpha((255 * 1.0f).toInt()))
                                }
                            },
                            300
                        )

                        // 16 dp is converted to pixels for this display, for example 48 px at
                        // density 3.
                        toolbarView.elevation = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 1.0f * 16,
                            this@BaseFragment.resources.displayMetrics
                        )
                    }
                } else {
                    // Non-themed screens use the activity's default toolbar. They apply this
                    // screen's background colour, up button and title when toolbarInfo gives them,
                    // then show the app bar.
                    val defaultToolbar = findViewById<Toolbar>(R.id.toolbar)
                    setupToolbar(defaultToolbar, true)
                    toolbarInfo.backgroundColorRes?.let { defaultToolbar.setBackgroundColor(ContextCompat.getColor(this, it)) }
                    if (toolbarInfo.showUpButton) supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    toolbarInfo.title?.let { supportActionBar?.title = it }
                    binding.appBar.visibility = View.VISIBLE
                }
            }

        } else { // Handle custom toolbar
            (activity as? RootActivity)?.binding?.appBar?.visibility = View.GONE
            // A screen with its own toolbar hides both the activity's app bar and the themed
            // toolbar before setting up its own.
            toolbarBinding?.run {
                toolbar.visibility = View.GONE
            }
            // findViewById searches only this fragment's view, so the toolbar must be in the
            // screen's layout; with no view or no match, setup is skipped.
            view?.run {
                (findViewById<Toolbar>(
                    toolbarInfo.alternativeToolbarId ?: R.id.toolbar
                ))?.let {
                    (activity as? RootActivity)?.setupToolbar(it, false)
                }
            }
        }

        (activity as? RootActivity)?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // When the flag is set, the container's insets listener is dropped and the flag cleared,
        // so later resumes skip this.
        if (insetsChanged) {
            (activity as? RootActivity)?.run {
                ViewCompat.setOnApplyWindowInsetsListener(binding.container, null)
            }

            insetsChanged = false
        }

        // Paired with lifecyclePause in onPause (lifecycleStart, under the SDK's name j).
        MobileCore.lifecycleStart(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Themed screens get the ui_0 container background, the others ui_4.
        setupStatusBarColor(navInfo.statusBarColor)
        val backgroundColor = if (navInfo.reimagineTheme) {
            R.color.ui_0
        } else {
            R.color.ui_4
        }
        (activity as? RootActivity)?.run {
            binding.container.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
        }

        (activity as? RootActivity)?.run {
            val rootContainer = binding.container
            // Dropping any insets listener left by another screen and requesting insets again
            // gives the container the view's default inset handling for this screen.
            ViewCompat.setOnApplyWindowInsetsListener(rootContainer, null)
            ViewCompat.requestApplyInsets(rootContainer)
        }
    }

    /**
     * DEFAULT clears the system UI flags, giving light status bar icons. WHITE sets the light
     * status bar flag, giving dark icons on white. TRANSPARENT and PACIFIC_BLUE keep light icons.
     */
    fun setupStatusBarColor(color: StatusBarColor) {
        when (color) {
            StatusBarColor.DEFAULT -> {
                activity?.window?.run {
                    statusBarColor = resources.getColor(R.color.solvilioStatusBarColor)
                    decorView?.systemUiVisibility = 0
                }
            }
            StatusBarColor.WHITE -> {
                activity?.window?.run {
                    statusBarColor = resources.getColor(R.color.ui_0)
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            StatusBarColor.TRANSPARENT, StatusBarColor.PACIFIC_BLUE -> {
                activity?.window?.run {
                    statusBarColor = if (color == StatusBarColor.TRANSPARENT) Color.TRANSPARENT
                        else resources.getColor(R.color.pacificBlue)
                    decorView.systemUiVisibility = 0
                }
            }
        }
    }

    // What the screens ask of their base: the activity's toolbar, the keyboard, the network and
    // the progress dialog. (Their `_$_findCachedViewById` is the synthetic views' cache, which the
    // build's Kotlin Android Extensions plugin gives every fragment.)

    fun setToolBarTitle(title: CharSequence?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /**
     * This changes only the up indicator; it shows only where home-as-up is enabled on the action
     * bar.
     */
    fun setActionBarIconToX() {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    fun setActionBarIconToArrow() {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
    }

    fun showActivityToolbar() {
        (activity as? RootActivity)?.binding?.appBar?.visibility = View.VISIBLE
    }

    fun hideActivityToolbar() {
        (activity as? RootActivity)?.binding?.appBar?.visibility = View.GONE
    }

    /** The activity's own toolbar again, as the screens without one of their own have it. */
    fun resetActivityToolbar() {
        (activity as? RootActivity)?.run {
            // This is the same default setup as onResume's non-themed branch, without
            // toolbarInfo's colour, up button and title.
            setupToolbar(findViewById(R.id.toolbar), true)
            binding.appBar.visibility = View.VISIBLE
        }
    }


    fun hideBottomNav() {
        // The view is looked up in the whole activity; if it is absent, nothing happens.
        activity?.findViewById<View>(R.id.bottomNavigationView)?.visibility = View.GONE
    }

    fun unlockScreenOrientation() {
        // Undoes the portrait lock from onResume until the next resume sets it again.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun openKeyboard() {
        // Falls back to this fragment's root view when nothing has focus, and does nothing with
        // neither. SHOW_IMPLICIT lets the system decline to show the keyboard.
        val focused = activity?.currentFocus ?: view ?: return
        focused.requestFocus()
        inputMethodManager()?.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyboard() {
        // Any window token of this activity works for hiding; flag 0 hides the keyboard however it
        // was shown.
        val window = (activity?.currentFocus ?: view)?.windowToken ?: return
        inputMethodManager()?.hideSoftInputFromWindow(window, 0)
    }

    private fun inputMethodManager() =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    fun isNetworkAvailable(): Boolean = Network.getInstance().isConnected

    private var networkListener: Disposable? = null

    /** While enabled, losing the network tells the user so. */
    fun enableNetworkListener() {
        // Disposing first keeps a single subscription when this is enabled twice.
        disableNetworkListener()
        // skip(1) drops the first emitted value, so only later changes can show the offline
        // message. The empty error handler ends the watch without notice.
        networkListener = Network.getInstance().observeNetworkAvailability()
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ connected -> if (!connected) context?.let { ErrorDialogs.showOfflineMessage(it) } }, {})
    }

    fun disableNetworkListener() {
        // Does nothing when no watch is active.
        networkListener?.dispose()
        networkListener = null
    }

    /** The screen that shows this one as one of its pages (onboarding's), when it is one. */
    var parentScreen: Fragment? = null
        /**
         * Only attachTo sets it.
         */
        private set

    fun attachTo(parent: Fragment) {
        parentScreen = parent
    }

    /**
     * Asks for the device's position (the booking form's nearest airport) when the app may not read it
     * yet; with the device's location off, asks (through the event bus) for it to be turned on.
     */
    fun checkLocationSettings() {
        // The request is asynchronous, and its result goes to this fragment's
        // onRequestPermissionsResult with request code 0.
        if (requireContext().checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION), 0)
        }
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager
        // This check runs at once, whether or not permission has been granted yet.
        if (locationManager != null && !locationManager.isLocationEnabled) {
            com.solvilio.data.EventBusWrapper.bus.post(com.solvilio.event.ShouldPromptForLocationEvent())
        }
    }

    open fun showProgressDialog() {
        // The tag lookup keeps repeated calls from stacking spinners.
        if (childFragmentManager.findFragmentByTag(PROGRESS_DIALOG) == null) {
            ProgressDialogFragment().show(childFragmentManager, PROGRESS_DIALOG)
        }
    }

    open fun hideProgressDialog() = dismissDialog(PROGRESS_DIALOG)

    /** The launch screen over this one, while the app still initializes (a link that came first). */
    fun showSplash() {
        if (childFragmentManager.findFragmentByTag(SPLASH) == null) {
            SplashDialogFragment().show(childFragmentManager, SPLASH)
        }
    }

    fun hideSplash() = dismissDialog(SPLASH)

    /**
     * dismissAllowingStateLoss does not throw after the state has been saved; a missing tag does
     * nothing.
     */
    private fun dismissDialog(tag: String) {
        (childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /** A spinner that the user can't dismiss. */
    class ProgressDialogFragment : DialogFragment() {
        /**
         * A plain Dialog around a bare ProgressBar. Not cancelable, so back presses and outside
         * taps leave it up until hideProgressDialog.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(requireContext()).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
    }

    /** The launcher's layout with its spinner, over the whole screen; the user can't dismiss it. */
    class SplashDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(R.layout.x_activity_launcher)
                findViewById<View>(R.id.pb_content_loader).visibility = View.VISIBLE
                setCancelable(false)
            }
    }

    companion object {
        /**
         * Tags under which the dialogs live in childFragmentManager; a second show call uses them
         * to find the first dialog.
         */
        private const val PROGRESS_DIALOG = "progressDialog"
        private const val SPLASH = "splash"

        /** Whether the launch logo is still to be shown (the screens clear it once shown). */
        @JvmStatic
        var showLaunchLogo = true
    }
}
