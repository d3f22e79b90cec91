/*
 * Shows one venue's map in an embedded SDK fragment and reports the outcome to the caller through
 * a serializable result in the finishing intent. onCreate reads the venue id and title from intent
 * extras, wires the SDK listeners and registers a fragment lifecycle callback. When the map
 * fragment first starts, the venue list is fetched and the matching entry is handed to the
 * fragment. SDK warnings, SDK failures and venue-loading errors all update one shared MapsResult,
 * and the error paths close the activity at once through the finish override.
 */
package com.solvilio.atrius

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorvomex.sdk.llprivate.LLException
import com.dorvomex.sdk.llpublic.LLDependencyInjector
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment
import com.dorvomex.sdk.llpublic.LLOnFailureListener
import com.dorvomex.sdk.llpublic.LLOnGetVenueListCallback
import com.dorvomex.sdk.llpublic.LLOnPOIPhoneClickedListener
import com.dorvomex.sdk.llpublic.LLOnPOIURLClickedListener
import com.dorvomex.sdk.llpublic.LLOnProgressListener
import com.dorvomex.sdk.llpublic.LLOnWarningListener
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import com.dorvomex.sdk.llpublic.LLVenueList
import java.io.IOException
import java.io.Serializable
import com.solvilio.R
import databinding.AtriusBinding

/**
 * Activity that hosts the LocusMaps fragment for one venue and returns a [MapsResult]
 * in its result intent when finished.
 */
class AtriusActivity : AppCompatActivity() {
    companion object {
        // Intent extra keys read in onCreate
        private const val intentExtra_venueId = "venueId"
        private const val intentExtra_airportName = "airportName"

        // Intent extra key under which the MapsResult is returned in finish
        private const val intentExtra_mapsResult = "mapsResult"

        // Error codes stored in MapsResult.errorCode
        private const val errorCode_loading_error = "loadingError"

        // For an LLException: download error if an IOException is in its cause chain, else unexpected error
        private const val errorCode_unexpected_error = "unexpectedError"
        private const val errorCode_download_error = "downloadError"
    }

    /**
     * Set on the map fragment's first start so the venue list is fetched only once per activity
     * instance, even when the fragment starts again after the activity returns from the
     * background.
     */
    private var mapsStarted = false
    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent;
     * loadVenue then falls back to an empty id.
     */
    private var venueId: String? = ""
    private var airportName: String? = ""
    private lateinit var locusMapsFragment: LLLocusMapsFragment

    /**
     * One result object is changed by the warning, failure and error paths and then packed into
     * the result intent by finish; its defaults (no error code, zero counts) produce
     * RESULT_CANCELED.
     */
    private var mapsResult = MapsResult()

    private lateinit var binding: AtriusBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated first because setContentView, showContent and the toolbar setup all reach their
        // views through the binding.
        binding = AtriusBinding.inflate(layoutInflater)

        // Read here but used later: the id by loadVenue once the fragment starts, and the name as
        // the toolbar title.
        venueId = intent.getStringExtra(intentExtra_venueId)
        airportName = intent.getStringExtra(intentExtra_airportName)

        // The layout must be attached before initMapsSdk, which finds the map fragment by id in
        // it.
        setContentView(binding.root)

        // Assigns the lateinit fragment that every lifecycle override below reads, so it must run
        // in onCreate, before onStart.
        initMapsSdk()
        prepareViews()
        showContent()

        setSupportActionBar(binding.toolbar)
        binding.toolbarTitle.text = airportName
        binding.toolbar.setNavigationContentDescription(R.string.atrius_navigation_description)
        // Both controls go through the overridden finish, so the accumulated result is still
        // returned.
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.closeButton.setOnClickListener { finish() }
    }

    /**
     * Each lifecycle override forwards the same event to the map fragment after the framework
     * call.
     */
    override fun onStart() {
        super.onStart()
        locusMapsFragment.onStart()
    }

    override fun onResume() {
        super.onResume()
        locusMapsFragment.onResume()
    }

    override fun onPause() {
        super.onPause()
        locusMapsFragment.onPause()
    }

    override fun onStop() {
        super.onStop()
        locusMapsFragment.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        locusMapsFragment.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        locusMapsFragment.onLowMemory()
    }

    private fun initMapsSdk() {
        // Lifecycle callbacks, progress listeners and error capture; the venue is loaded
        // from `onFragmentStarted`. The fragment is looked up by id from the layout.
        locusMapsFragment =
            supportFragmentManager.findFragmentById(R.id.locusMapsFragment) as LLLocusMapsFragment

        // Passing false limits the callbacks to fragments held directly by this manager; only
        // onFragmentStarted acts, and the other overrides just call super.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                super.onFragmentAttached(fm, f, context)
            }

            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentCreated(fm, f, savedInstanceState)
            }

            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                super.onFragmentStarted(fm, f)
                // Compared by reference with the fragment found above, so other fragments starting
                // do not trigger a load.
                if (f == locusMapsFragment && !mapsStarted) {
                    mapsStarted = true
                    loadVenue()
                }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                super.onFragmentPaused(fm, f)
            }

            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?,
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentViewDestroyed(fm, f)
            }
        }, false)

        LLDependencyInjector.singleton.onInitializationProgressListener = (object :
            LLOnProgressListener {
            override fun onProgressUpdate(progress: Double, progressDescription: String) {
                // Progress text is built but not output
                val progressMessage = "LocusMaps Android SDK Loading Progress: ${progress}%\t${progressDescription}"
                // Only an exact value of 1.0 counts as complete; it then hides the three views
                // shown in onCreate and calls onReady.
                if (1.0 == progress) {
                    hideContent()
                    onReady()
                }
            }
        })

        LLDependencyInjector.singleton.onLevelLoadingProgressListener = (object :
            LLOnProgressListener {
            override fun onProgressUpdate(progress: Double, progressDescription: String) {
                logLevelProgress(progress, progressDescription)
            }
        })

        LLDependencyInjector.singleton.onPOIURLClickedListener = (object :
            LLOnPOIURLClickedListener {
            override fun onPOIURLClicked(url: String) {
                // The URL string is parsed unchanged and opened with ACTION_VIEW, so the system
                // chooses the handling app.
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                startActivity(browserIntent)
            }
        })

        LLDependencyInjector.singleton.onPOIPhoneClickedListener = (object :
            LLOnPOIPhoneClickedListener {
            override fun onPOIPhoneClicked(phone: String) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
                // placing the call.
                val browserIntent = Intent(Intent.ACTION_DIAL)
                browserIntent.data = Uri.parse("tel:$phone")
                startActivity(browserIntent)
            }
        })

        // Warnings are only counted; they never set an error code or close the activity.
        LLDependencyInjector.singleton.onWarningListener = LLOnWarningListener { _: Throwable ->
            mapsResult.numWarnings++
        }

        // A failure that is not an LLException only raises numErrors and leaves the activity open.
        // An LLException is classified by its cause chain and ends the activity through
        // setErrorResult, which raises numErrors itself, so each failure counts once.
        LLDependencyInjector.singleton.onFailureListener = LLOnFailureListener { throwable: Throwable ->
            if (throwable !is LLException) mapsResult.numErrors++
            if (throwable is LLException) {
                // For example, an LLException caused by a SocketTimeoutException, which is an
                // IOException subclass, yields downloadError; one with no IOException anywhere in
                // its chain yields unexpectedError.
                val errorCode = if (hasIoCause(throwable)) errorCode_download_error else errorCode_unexpected_error
                setErrorResult(
                    errorCode,
                    throwable.message,
                    throwable.stackTraceToString()
                )
            }
        }
    }

    /**
     * Checks the throwable itself and then each cause in turn, returning true at the first
     * IOException or subclass and false when the chain ends; a null argument returns false.
     */
    private fun hasIoCause(t: Throwable?): Boolean {
        var cur: Throwable? = t
        while (cur != null) {
            if (cur is IOException) return true
            cur = cur.cause
        }
        return false
    }

    private fun loadVenue() {
        // The full list is requested from a new venue database. The callback either hands the
        // matching entry's asset version and files to the fragment, or records a loadingError and
        // finishes.
        LLVenueDatabase().getVenueList(object : LLOnGetVenueListCallback {
            override fun successCallback(venueList: LLVenueList) {
                // A missing id extra becomes an empty key; an id absent from the list yields a
                // null entry and takes the error branch below.
                val venueIdOrEmpty = venueId ?: ""
                val venueListEntry = venueList[venueIdOrEmpty]
                if (venueListEntry == null) {
                    setErrorResult(errorCode_loading_error, "Venue is null")
                    return
                }

                val assetVersion = venueListEntry.assetVersion
                val files = venueListEntry.files

                locusMapsFragment.showVenue(venueIdOrEmpty, assetVersion, files)
            }

            override fun failureCallback(throwable: Throwable) {
                setErrorResult(
                    errorCode_loading_error,
                    throwable.message,
                    throwable.stackTraceToString()
                )
            }
        })
    }

    /**
     * Each call overwrites the code, message and details, so the caller sees the most recent
     * error. It then adds one to numErrors and closes the activity. Details default to null, as in
     * the missing-venue case.
     */
    private fun setErrorResult(errorCode: String, errorMessage: String?, errorDetails: String? = null) {
        mapsResult.errorCode = errorCode
        mapsResult.errorMessage = errorMessage
        mapsResult.errorDetails = errorDetails
        mapsResult.numErrors++

        finish()
    }

    private fun prepareViews() {
        // To implement a UI, plug it in here.
    }

    private fun onReady() {
        // Called once the SDK reports its initialization as complete.
    }

    /**
     * Called once from onCreate, before initialization completes; hideContent reverses it when
     * progress reaches 1.0.
     */
    private fun showContent() {
        binding.loadingView.visibility = View.VISIBLE
        binding.closeButton.visibility = View.VISIBLE
        binding.contentView.visibility = View.VISIBLE
    }

    private fun hideContent() {
        binding.loadingView.visibility = View.GONE
        binding.closeButton.visibility = View.GONE
        binding.contentView.visibility = View.GONE
    }

    private fun logLevelProgress(progress: Double, progressDescription: String) {
        // Multiplies by 100 and truncates toward zero, so 0.457 gives 45.7 and then 45.
        val percentInInteger = (progress * 100).toInt()
        // Progress text is built but not output
        val progressMessage = "LocusMaps Android SDK Loading Progress: ${percentInInteger}%\t${progressDescription}"
    }

    override fun finish() {
        // Picks RESULT_CANCELED when no error code was set and RESULT_FIRST_USER otherwise; the
        // MapsResult is attached in both cases.
        val resultCode = if (mapsResult.errorCode == null) RESULT_CANCELED else RESULT_FIRST_USER
        val data = Intent()
        data.putExtra(intentExtra_mapsResult, mapsResult)
        setResult(resultCode, data)
        super.finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first unwinds the map fragment's own back stack; the press reaches the default
        // activity handling only when that stack is empty.
        if (locusMapsFragment.hasBackStackItems()) {
            locusMapsFragment.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Result put into the finishing intent under [intentExtra_mapsResult]: `errorCode`,
     * `errorMessage`, optional `errorDetails` (the stack trace), `numWarnings`, and `numErrors`.
     */
    class MapsResult(
        var errorCode: String? = null,
        var errorMessage: String? = null,
        var errorDetails: String? = null,
        var numWarnings: Int = 0,
        var numErrors: Int = 0,
    ) : Serializable {
        /**
         * Builds a map keyed by the property names, holding nullable strings and the two counts;
         * the declared type is Any, so callers must cast the result to use it as a map.
         */
        fun toJson(): Any =
            mapOf(
                "errorCode" to errorCode,
                "errorMessage" to errorMessage,
                "errorDetails" to errorDetails,
                "numWarnings" to numWarnings,
                "numErrors" to numErrors
            )
    }
}
