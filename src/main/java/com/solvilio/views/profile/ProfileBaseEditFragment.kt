/*
 * Provides a base fragment for profile screens that fetch one item, show it read-only, and let the
 * user edit, save or remove it. One BehaviorSubject holds the screen's ActivityState. onResume
 * binds the views, edit button, menu and back callback to that subject, and every operation moves
 * the screen through its states. Subclasses supply the fetch, save and remove observables, the
 * form hooks and the validation sources; the combined validation result enables the save item.
 * Requests run on the io scheduler and report on the main thread. A save or remove that fails with
 * UnauthorizedException sets pendingSignIn and opens sign-in, and the sign-in result resumes the
 * operation that the current state names.
 */
package com.solvilio.views.profile

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuProvider
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.solvilio.Keep
import app.core.NavGraphDirections
import app.core.analytics.AnalyticsTracker
import app.core.util.Logger
import app.common.services.SessionManager
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import com.solvilio.StateKeeper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.views.SecureWindow
import com.solvilio.views.authentication.AuthenticationViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import kotlin.Pair

/**
 * Combines the latest validation results; the form is valid only if every source is valid.
 */
private class AllValidCombiner<R> : Function<Array<Any>, R> {
    /**
     * reduce needs at least one element; combineLatest calls this only after every source has
     * emitted, so values holds one entry per source. Example: [true, false, true] folds to false,
     * and [true, true] folds to true.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(values: Array<Any>): R =
            values.asIterable().map { it as Boolean }.reduce { acc, valid -> acc && valid } as R
}

/**
 * Keeps the back callback in step with the state. It is enabled only in EDITING, SAVING and
 * REMOVING, so back then goes to cancelEdit; in FETCHING, VIEWING and FETCH_ERROR back is left to
 * the dispatcher's other handlers.
 */
private class BackCallbackUpdater(private val callback: OnBackPressedCallback) : Consumer<Any?> {
    override fun accept(state: Any?) {
        callback.isEnabled = !when (state as ProfileBaseEditFragment.ActivityState?) {
            ProfileBaseEditFragment.ActivityState.FETCHING -> true
            ProfileBaseEditFragment.ActivityState.VIEWING -> true
            ProfileBaseEditFragment.ActivityState.FETCH_ERROR -> true
            else -> false
        }
    }
}

abstract class ProfileBaseEditFragment<T> : BaseFragment() {

    /**
     * The screen's modes, held in stateSubject. A fetch starts at FETCHING and a failed one ends
     * in FETCH_ERROR; the edit button moves the screen to EDITING; saving and removing pass
     * through SAVING and REMOVING and return to EDITING on a network failure.
     */
    enum class ActivityState { FETCHING, VIEWING, EDITING, SAVING, REMOVING, FETCH_ERROR }

    override val navInfo: NavInfo = NavInfo(showBottomNavBar = false, secureWindow = SecureWindow.SECURE_WHEN_SIGNED_IN)

    /**
     * Created disabled in onViewCreated; BackCallbackUpdater enables it while an edit is open, so
     * back runs cancelEdit instead of leaving the screen.
     */
    private inner class BackPressCallback constructor(private val fragment: ProfileBaseEditFragment<T>, enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            fragment.cancelEdit()
        }
    }

    override val toolbarInfo = ToolbarInfo()

    /**
     * Prefix of every analytics string in this class, as in id:cancel, id:edit or
     * id:error:serviceNetworkUnavailable.
     */
    abstract fun getAnalyticsId(): String

    /**
     * Replays its latest value to each new subscriber, so every binding added in onResume shows
     * the current state at once. It stays empty until the first setState or restore; until then
     * getCurrentState reads VIEWING.
     */
    val stateSubject = BehaviorSubject.create<ActivityState>()

    /**
     * Holds the requests and the state bindings. onPause clears it, which cancels in-flight
     * requests and detaches every binding, and onResume adds them again.
     */
    val disposables = CompositeDisposable()

    /**
     * The current validation subscription, kept so that subscribeValidation can drop the previous
     * one before adding a new one.
     */
    private var validationDisposable: Disposable? = null

    private var backCallback: OnBackPressedCallback? = null

    private var clearIcon: Drawable? = null

    fun getClearIcon(): Drawable? {
        return clearIcon
    }

    fun setClearIcon(clearIcon: Drawable?) {
        this.clearIcon = clearIcon
    }

    @Suppress("DEPRECATION")
    fun attachClearIcons(vararg inputEditTexts: TextInputEditText) {
        for (inputEditText in inputEditTexts) {
            with(inputEditText) {
                val clearIcon = compoundDrawables[2]
                setOnTouchListener(ClearIconTouchListener(clearIcon, this))
            }
        }
    }

    /**
     * One Boolean source per field. subscribeValidation combines them, so each source must emit at
     * least once before save can be enabled.
     */
    abstract fun getValidationObservables(): List<Observable<Boolean>>

    /** The save and remove items; BaseFragment's own options menu calls are final, so the items come as a menu provider. */
    private val editMenu = object : MenuProvider {
        // Delegates to overridable methods so subclasses can change the items. The provider's
        // lifetime follows the view, as registered in onViewCreated.
        override fun onCreateMenu(menu: Menu, inflater: MenuInflater) = onCreateEditMenu(menu, inflater)

        override fun onPrepareMenu(menu: Menu) = prepareEditMenu(menu)

        // Returns false for every item, so this provider acts on none; the save and remove ids are
        // matched in onOptionsItemSelected.
        override fun onMenuItemSelected(item: MenuItem) = false
    }

    /** The edit menu's items: save and remove; a screen with other items overrides it. */
    open fun onCreateEditMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_profile_save, menu)
        inflater.inflate(R.menu.menu_profile_remove, menu)
    }

    /**
     * The save and remove branches run their action, and the let turns the Unit result into true,
     * marking the item consumed. Any other id returns super's answer early.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.removeMenu -> confirmRemove()
            R.id.saveMenu -> saveItem()
            else -> return super.onOptionsItemSelected(item)
        }.let { true }
    }

    /**
     * What cancel does depends on the state. Outside EDITING it just leaves the screen. In
     * EDITING, a dirty form first asks for confirmation; then a new item leaves the screen, while
     * an existing one is reverted with resetForm, repopulated with refreshForm and put back in
     * VIEWING. A clean form takes the same branches without the dialog.
     */
    fun cancelEdit() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:cancel", getAnalyticsId()))
        if (isEditing()) {
            if (isDirty()) {
                // The negative button only closes the dialog, so the state stays EDITING.
                AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.profile_edit_cancel_confirmation_title)
                        .setMessage(R.string.profile_edit_cancel_confirmation_message)
                        .setPositiveButton(R.string.close_confirmation_exit_button
                        ) { _, _ ->
                            val wasNewItem = isNewItem()
                            if (wasNewItem) {
                                findNavController().popBackStack()
                            } else {
                                resetForm()
                                refreshForm()
                                setState(stateSubject, ActivityState.VIEWING)
                            }
                        }
                        .setNegativeButton(R.string.close_confirmation_not_now, null)
                        .show()
            } else {
                if (isNewItem()) {
                    findNavController().popBackStack()
                } else {
                    resetForm()
                    refreshForm()
                    setState(stateSubject, ActivityState.VIEWING)
                }
            }
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Wraps the retry lambda that showNetworkError gives to its Try again button; the dialog and
     * index arguments are ignored.
     */
    private class RetryClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) = action()
    }

    /**
     * Kept across recreation by StateKeeper. While true, SAVING, REMOVING and FETCHING are
     * left untouched so the sign-in result can resume the interrupted operation.
     */
    @Keep
    private var pendingSignIn = false

    /**
     * Set by subclasses. The bindings in onResume show headerView and footerView only in EDITING.
     */
    var headerView: View? = null
    var footerView: View? = null

    /** The form, shown once its item is fetched; [fetchErrorView] shows instead when the fetch fails. */
    var contentView: View? = null
    /**
     * Shown only in FETCH_ERROR. onResume wires the view's retryButton to fetchItem(true).
     */
    var fetchErrorView: View? = null

    /**
     * Looked up in the activity, not in the fragment's view, on each resume. It is shown only in
     * VIEWING, and tapping it switches the state to EDITING.
     */
    private var editToggleButton: FloatingActionButton? = null

    /**
     * Called on every resume, after the state bindings are added and before validation is
     * subscribed.
     */
    abstract fun initViews()

    /**
     * Resets the form when an edit is cancelled.
     */
    abstract fun resetForm()

    /**
     * @return true if any changes have been made to the form
     */
    abstract fun isDirty(): Boolean

    /**
     * @return true if this is a save for a new item, false if it is an update
     * of an existing item
     */
    abstract fun isNewItem(): Boolean

    /**
     * BehaviorSubject replays the current value on subscribe, so onStateChanged runs once right
     * away and then on every emission. Repeated values are delivered too, since there is no
     * distinctUntilChanged here.
     */
    open fun observeState() {
        disposables.add(
                stateSubject.subscribe(Consumer<ActivityState> { state ->
                    Log.d(TAG, "State change to ${stateSubject.value}")
                    onStateChanged(state = stateSubject.value)
                })
        )
    }

    /**
     * Only the positive Remove button starts removeItem; Keep just closes the dialog.
     */
    open fun confirmRemove() {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:remove", getAnalyticsId()))
        AlertDialog.Builder(requireActivity())
                .setTitle(R.string.travel_document_remove_prompt_title)
                .setMessage(R.string.travel_document_remove_prompt_text)
                .setPositiveButton(R.string.remove
                ) { _, _ -> removeItem() }
                .setNegativeButton(R.string.keep, null)
                .show()
    }

    /**
     * Offline, the state is left as it is and a retry dialog offers removeItem again. Online, the
     * state goes to REMOVING before the request. An OK response ends in onRemoveSuccess and a
     * non-OK one in handleRemoveError. An UnauthorizedException sets pendingSignIn so the sign-in
     * result can call removeItem again; any other error returns to EDITING with a retry dialog.
     */
    fun removeItem() {
        if (Network.getInstance().isConnected()) {
            setState(stateSubject, ActivityState.REMOVING)
            disposables.add(buildRemoveObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<ProfilePersistenceResponse> { response ->
                        if (response.isOk()) {
                            onRemoveSuccess()
                        } else {
                            handleRemoveError(response)
                        }
                    },
                            Consumer<Throwable> { throwable ->
                                if (throwable is UnauthorizedException) {
                                    pendingSignIn = true
                                    findNavController().navigate(NavGraphDirections.actionGlobalSignIn(reauthenticate = true))
                                } else {
                                    setState(stateSubject, ActivityState.EDITING)
                                    showNetworkError(
                                            R.string.profile_management_service_or_network_unavailable,
                                            R.string.error_text_label
                                    ) { removeItem() }
                                }
                            }))
        } else {
            showNetworkError(
                    R.string.no_network,
                    R.string.error_text_label
            ) { removeItem() }
        }
    }

    /**
     * A clean form skips the request and goes straight to VIEWING. A dirty one is tracked, then
     * saved the same way removeItem removes: SAVING, then onSaveSuccess or handleSaveError, with a
     * sign-in resume through saveItem. When buildSaveObservable returns null, no request is made
     * and the state is left as it was.
     */
    fun saveItem() {
        closeKeyboard()
        if (isDirty()) {
            trackSave()
            if (Network.getInstance().isConnected()) {
                val observable = buildSaveObservable()
                if (observable != null) {
                    setState(stateSubject, ActivityState.SAVING)
                    disposables.add(observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<ProfilePersistenceResponse> { response ->
                                if (response.isOk()) {
                                    onSaveSuccess()
                                } else {
                                    handleSaveError(response)
                                }
                            },
                            Consumer<Throwable> { throwable ->
                                if (throwable is UnauthorizedException) {
                                    pendingSignIn = true
                                    findNavController().navigate(NavGraphDirections.actionGlobalSignIn(reauthenticate = true))
                                } else {
                                    setState(stateSubject, ActivityState.EDITING)
                                    showNetworkError(
                                            R.string.profile_management_service_or_network_unavailable,
                                            R.string.error_text_label
                                    ) { saveItem() }
                                }
                            }))
                }
            } else {
                showNetworkError(
                        R.string.no_network,
                        R.string.error_text_label
                ) { saveItem() }
            }
        } else {
            stateSubject.onNext(ActivityState.VIEWING)
        }
    }

    /**
     * Sends id:add for a new item and id:save for an existing one; an analytics id of passport
     * gives passport:add or passport:save.
     */
    open fun trackSave() {
        if (isNewItem()) {
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:add", getAnalyticsId()))
        } else {
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:save", getAnalyticsId()))
        }
    }

    /**
     * The base throws IllegalArgumentException, so a subclass that fetches must override it.
     * forceUpdate comes in true from the retry button and onSaveSuccess, and false from onResume,
     * the sign-in result and resetOrFetch.
     */
    open fun buildFetchObservable(forceUpdate: Boolean): Observable<T> {
        throw IllegalArgumentException("No observable has been specified to fetch the selected item")
    }

    /**
     * May return null to skip the save; saveItem then makes no request.
     */
    open fun buildSaveObservable(): Observable<ProfilePersistenceResponse>? {
        throw IllegalArgumentException("No observable has been specified to save the selected item")
    }

    open fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        throw IllegalArgumentException("No observable has been specified to remove the selected item")
    }

    /**
     * Reads through getCurrentState, so an empty subject counts as VIEWING, not EDITING.
     */
    fun isEditing(): Boolean {
        return getCurrentState() == ActivityState.EDITING
    }

    /**
     * Set by the validation subscription through setSaveEnabled and read by prepareEditMenu as the
     * save item's enabled flag.
     */
    @Keep
    private var saveEnabled = false

    var focusedStrokeWidth: Int = 0

    /**
     * Chooses between refetching and returning to VIEWING after a successful save, after a save
     * error that has a request id, and in retryFetch.
     */
    var isRefreshable = false

    /**
     * With isRefreshable, the state goes to FETCHING and the forced refetch decides what follows;
     * otherwise the screen shows VIEWING with the form as edited.
     */
    open fun onSaveSuccess() {
        if (isRefreshable) {
            fetchItem(true)
        } else {
            setState(stateSubject, ActivityState.VIEWING)
        }
    }

    /**
     * Also the OK action of handleRemoveError's dialog, so a removal the service reports with a
     * request id leaves the screen the same way.
     */
    open fun onRemoveSuccess() {
        setState(stateSubject, ActivityState.VIEWING)
        findNavController().popBackStack()
    }

    /**
     * The base does nothing, so the state stays FETCHING after a fetch unless an override moves
     * it.
     */
    open fun onFetched(item: T) {}

    /**
     * A blank requestId is treated as a service failure: the state returns to EDITING, a retry
     * dialog shows and the messages are logged. Otherwise the screen goes to VIEWING and reports
     * the first message code, or 0 when there is none. For example, id passport with code
     * DUPLICATE_ACCOUNT is tracked as passport:error:IPS:DUPLICATE_ACCOUNT.
     */
    open fun handleSaveError(response: ProfilePersistenceResponse) {
        if (response.requestId.isNullOrBlank()) {
            setState(stateSubject, ActivityState.EDITING)
            showNetworkError(
                    R.string.profile_management_service_or_network_unavailable,
                    R.string.error_text_label
            ) { saveItem() }
            logErrors(response)
        } else {
            setState(stateSubject, ActivityState.VIEWING)
            val code = if (response.responseMessages.orEmpty().isNotEmpty()) {
                // With a non-empty list this is the first message's code, which may itself be
                // null. The lookup in showUpdateInProgressDialog then misses and the generic text
                // shows.
                response.responseMessages?.firstOrNull()?.code
            } else {
                "0"
            }
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    String.format("%s:error:IPS:%s", getAnalyticsId(), code))
            // The dialog cannot be cancelled, so resetOrFetch always runs: it refetches without
            // forcing, or returns to VIEWING. A code that the screens have a message for shows it.
            showUpdateInProgressDialog(code) { resetOrFetch(this, false) }
        }
    }

    /**
     * Unlike saving, both branches first return to EDITING. With a request id, no code is passed,
     * so the generic in-progress dialog shows; its OK runs onRemoveSuccess, which sets VIEWING and
     * leaves the screen.
     */
    open fun handleRemoveError(response: ProfilePersistenceResponse) {
        setState(stateSubject, ActivityState.EDITING)
        if (response.requestId.isNullOrBlank()) {
            showNetworkError(
                    R.string.profile_management_service_or_network_unavailable,
                    R.string.error_text_label
            ) { removeItem() }
            logErrors(response)
        } else {
            // A missing code becomes the Int 0, which is used only in the analytics string.
            val code = response.responseMessages?.firstOrNull()?.code ?: 0
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    String.format("%s:error:IPS:%s", getAnalyticsId(), code))
            showUpdateInProgressDialog { onRemoveSuccess() }
        }
    }

    /**
     * Builds one entry per response message and logs them joined by semicolons. With no messages,
     * the log line is just the prefix.
     */
    fun logErrors(response: ProfilePersistenceResponse) {
        val errors = mutableListOf<String>()
        response.responseMessages?.let { responseMessages ->
            for (responseMessage in responseMessages) {
                errors.add(
                        "Error code: ${responseMessage.code},  " +
                        "Message Type:  ${responseMessage.messageType}, " +
                        "description: ${responseMessage.shortText}"
                )
            }
        }
        Log.d(TAG, errors.joinToString("; ", prefix = "Profile errors: "))
    }

    /**
     * A code found in serviceErrorMessages switches to the error title and that code's message; a
     * null or unknown code keeps the in-progress title and text. The dialog is not cancelable, so
     * OK is the only way out and action always runs.
     */
    fun showUpdateInProgressDialog(code: String? = null, action: () -> Unit) {
        val refusal = serviceErrorMessages[code]
        AlertDialog.Builder(requireActivity())
                .setTitle(if (refusal == null) R.string.profile_update_in_progress_title else R.string.error_text_label)
                .setMessage(refusal ?: R.string.profile_update_in_progress_text)
                .setPositiveButton(R.string.OK
                ) { _, _ -> action() }
                .setCancelable(false)
                .create().show()
    }

    /**
     * Tracks the error, then offers Try again, which runs action, or No thanks, which sets
     * EDITING.
     */
    fun showNetworkError(
            @StringRes messageRes: Int,
            @StringRes titleRes: Int,
            action: () -> Unit
    ) {
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:error:serviceNetworkUnavailable", getAnalyticsId()))
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireActivity(),
                R.style.ErrorAlertDialog))
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(getString(R.string.TryAgain),
                        RetryClickListener(action))
                .setNegativeButton(R.string.NoThanks
                ) { _, _ -> setState(stateSubject, ActivityState.EDITING) }.create()
        dialog.show()
    }

    /**
     * True when the text has any non-whitespace character; three spaces give false.
     */
    fun hasText(s: CharSequence): Boolean {
        return !s.toString().isBlank()
    }

    /**
     * Clearing cancels any running request, which would leave SAVING or REMOVING showing work that
     * no longer runs. Those states go back to EDITING unless a sign-in is pending; then the state
     * is kept for the sign-in result to resume.
     */
    override fun onPause() {
        disposables.clear()
        if (!pendingSignIn &&
                (stateSubject.value == ActivityState.SAVING ||
                        stateSubject.value == ActivityState.REMOVING
                )
        ) {
            setState(stateSubject, ActivityState.EDITING)
        }
        hideProgressDialog()
        super.onPause()
    }

    /**
     * Runs through the menu provider whenever invalidateOptionsMenu is called: on each distinct
     * state and on each validation result. Save shows while editing or saving and is enabled per
     * saveEnabled. Remove shows only while editing an existing item.
     */
    open fun prepareEditMenu(menu: Menu) {
        val saveMenuItem = menu.findItem(R.id.saveMenu)
        saveMenuItem?.isVisible = isEditing() || getCurrentState() == ActivityState.SAVING
        saveMenuItem?.isEnabled = saveEnabled
        val removeMenuItem = menu.findItem(R.id.removeMenu)
        removeMenuItem?.isVisible = isEditing() && !isNewItem()
    }

    /**
     * Rebuilds everything onPause cleared. A signed-out user with no pending sign-in leaves the
     * screen at once. Otherwise the bindings are added before initViews and the state dispatch
     * below, so each setState made there already updates the views.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<Button>(R.id.retryButton)?.setOnClickListener {
            fetchItem(true)
        }
        if(!handleOfflineExit()) {
            editToggleButton = activity?.findViewById(R.id.editToggleButton)

            // backCallback is set in onViewCreated, which runs before the first onResume.
            backCallback?.let { disposables.add(stateSubject.subscribe(BackCallbackUpdater(it))) }

            disposables.add(stateSubject.subscribe(Consumer<ActivityState> { state ->
                Log.d(TAG, "State: $state")
            }))
            // Each distinct state redraws the menu through prepareEditMenu.
            disposables.add(stateSubject.distinctUntilChanged()
                    .subscribe(Consumer<ActivityState> { activity?.invalidateOptionsMenu() }))

            disposables.add(
                    stateSubject.distinctUntilChanged()
                            .map { it == ActivityState.VIEWING }
                            .subscribe(Consumer<Boolean> { viewing ->
                                if (viewing) editToggleButton?.show() else editToggleButton?.hide()
                            })
            )

            disposables.add(
                    stateSubject.distinctUntilChanged()
                            .subscribe(Consumer<ActivityState> { state ->
                                headerView?.visibility = if (state == ActivityState.EDITING) View.VISIBLE else View.GONE
                            })
            )

            disposables.add(
                    stateSubject.distinctUntilChanged()
                            .map { it == ActivityState.EDITING }
                            .subscribe(Consumer<Boolean> { editing ->
                                footerView?.visibility = if (editing) View.VISIBLE else View.GONE
                            })
            )
            disposables.add(
                    stateSubject.distinctUntilChanged()
                            .subscribe(Consumer<ActivityState> { state ->
                                contentView?.visibility = if (state == ActivityState.FETCHING || state == ActivityState.FETCH_ERROR) View.GONE else View.VISIBLE
                                fetchErrorView?.visibility = if (state == ActivityState.FETCH_ERROR) View.VISIBLE else View.GONE
                            })
            )
            observeState()
            editToggleButton?.setOnClickListener {
                AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:edit", getAnalyticsId()))
                setState(stateSubject, ActivityState.EDITING)
            }
            initViews()
            subscribeValidation()
            // observeState has already delivered the replayed value, so when the subject holds
            // one, onStateChanged runs twice; when it is empty, this passes null.
            onStateChanged(stateSubject.value)
            // An empty subject reads as VIEWING here, so a first visit fetches. FETCHING refetches
            // unless the sign-in result will do it. EDITING repopulates the form and its
            // validation. SAVING and REMOVING do the same and fall back to EDITING unless a
            // sign-in is pending.
            when (getCurrentState()) {
                ActivityState.VIEWING, ActivityState.FETCH_ERROR -> fetchItem(false)
                ActivityState.FETCHING -> if (!pendingSignIn) {
                    fetchItem(false)
                }
                ActivityState.EDITING -> {
                    refreshForm()
                    subscribeValidation()
                }
                ActivityState.SAVING -> {
                    refreshForm()
                    subscribeValidation()
                    if (!pendingSignIn) {
                        setState(stateSubject, ActivityState.EDITING)
                    }
                }
                ActivityState.REMOVING -> {
                    refreshForm()
                    subscribeValidation()
                    if (!pendingSignIn) {
                        setState(stateSubject, ActivityState.EDITING)
                    }
                }
            }
        }
    }

    open fun onStateChanged(state: ActivityState?) {

    }

    /**
     * Returns true if the entry is a valid state to save.
     */
    open fun isValid(): Boolean {
        return true
    }

    /**
     * Leaves the screen when the user is not signed in and no sign-in is under way; it returns
     * true so that onResume skips its setup.
     */
    fun handleOfflineExit(): Boolean {
        if(!SessionManager.getInstance().isSignedIn() && !pendingSignIn) {
            hideProgressDialog()
            findNavController().popBackStack()
            return true
        }
        return false
    }

    /**
     * Combines every validation source with isValid, so save is enabled only when all sources are
     * true and isValid agrees. The check is re-run on each new value.
     */
    fun subscribeValidation() {
        // disposables.remove also disposes the old subscription, so repeated calls, as in
        // onResume, leave only one active.
        validationDisposable?.let { disposables.remove(it) }
        validationDisposable = Observable.combineLatest<Boolean, Boolean>(
                getValidationObservables(), AllValidCombiner())
                .map { it && isValid() }
                .subscribe(Consumer<Boolean> {
                    setSaveEnabled(it)
                    activity?.invalidateOptionsMenu()
                })
        validationDisposable?.let { disposables.add(it) }
    }

    /**
     * Repopulates the form; [onDone] is optional.
     */
    abstract fun refreshForm(onDone: (() -> Unit)? = null)

    fun setPendingSignIn(pendingSignIn: Boolean) {
        this.pendingSignIn = pendingSignIn
    }

    fun isPendingSignIn(): Boolean {
        return pendingSignIn
    }

    fun setSaveEnabled(saveEnabled: Boolean) {
        this.saveEnabled = saveEnabled
    }

    fun isSaveEnabled(): Boolean {
        return saveEnabled
    }

    /**
     * Sets FETCHING first, which hides both contentView and fetchErrorView. UnauthorizedException
     * opens sign-in without setting pendingSignIn. An IOException shows no_network; any other
     * error shows the service message when connected and no_network when not. The last three cases
     * end in FETCH_ERROR.
     */
    fun fetchItem(forceUpdate: Boolean) {
        Log.d(TAG, "Fetching item, refresh ->$forceUpdate")
        setState(stateSubject, ActivityState.FETCHING)
        disposables.add(buildFetchObservable(forceUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<T> { item ->
                    Log.d(TAG, "Successfully fetched item $item")
                    onFetched(item)
                },
                        Consumer<Throwable> { throwable ->
                            if (throwable is UnauthorizedException) {
                                findNavController().navigate(NavGraphDirections.actionGlobalSignIn(reauthenticate = true))
                            } else {
                                if (throwable is IOException) {
                                    showFetchError(this, R.string.no_network)
                                } else {
                                    if (Network.getInstance().isConnected()) {
                                        showFetchError(this, R.string.profile_no_service_message)
                                    } else {
                                        showFetchError(this, R.string.no_network)
                                    }
                                }
                            }
                        }))
    }

    /**
     * Makes the same choice as resetOrFetch, passing forceUpdate through.
     */
    fun retryFetch(forceUpdate: Boolean) {
        if (isRefreshable) {
            fetchItem(forceUpdate)
        } else {
            setState(stateSubject, ActivityState.VIEWING)
        }
    }

    /**
     * Sets FETCH_ERROR, which hides contentView and shows fetchErrorView, then puts the message in
     * retryErrorMessage.
     */
    protected fun showFetchError(fragment: ProfileBaseEditFragment<T>, @StringRes messageRes: Int) {
        fragment.setState(fragment.stateSubject, ActivityState.FETCH_ERROR)
        AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, String.format("%s:error:serviceNetworkUnavailable", fragment.getAnalyticsId()))
        fragment.requireView().findViewById<TextView>(R.id.retryErrorMessage).setText(messageRes)
    }

    /**
     * The state is stored by enum name and read back in onViewStateRestored; an empty subject
     * stores null, so nothing is restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateKeeper.save(this, outState)
        val state = stateSubject.value
        outState.putString("ACTIVITY_STATE", state?.name)
    }

    /**
     * The menu provider, back callback and sign-in observer are all tied to viewLifecycleOwner, so
     * they go away with the view and are added again for a new one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(editMenu, viewLifecycleOwner)
        val callback = BackPressCallback(this, false)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        backCallback = callback

        // Scoped to the navGraph graph, so this fragment and the sign-in screen share one instance
        // and the sign-in result reaches here.
        val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)
        // A null content is skipped. Otherwise pendingSignIn is cleared first; success restarts
        // the operation the current state names, and failure goes to handleOfflineExit, which
        // leaves the screen if the user is still signed out.
        authViewModel.getSignInResult().observe(viewLifecycleOwner, Observer { loginEvent ->
            loginEvent.content?.let {
                pendingSignIn = false
                if (it) {
                    Log.d(TAG, "Signed in successfully, continuing with op for ${getCurrentState().name}")
                    when (getCurrentState()) {
                        ActivityState.FETCHING -> fetchItem(false)
                        ActivityState.SAVING -> saveItem()
                        ActivityState.REMOVING-> removeItem()
                        else -> Logger.error(TAG, "Invalid state after signing back in")
                    }
                } else {
                    handleOfflineExit()
                }
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        StateKeeper.restore(this, savedInstanceState)
        // Without a bundle or the key, the subject keeps whatever it already holds.
        savedInstanceState?.getString("ACTIVITY_STATE")?.let {
            // Runs after StateKeeper.restore, so pendingSignIn is back before onResume
            // reads the restored state.
            stateSubject.onNext(ActivityState.valueOf(it))
        }
    }

    @Suppress("SameParameterValue")
    private fun resetOrFetch(fragment: ProfileBaseEditFragment<T>, forceUpdate: Boolean) {
        if (fragment.isRefreshable) {
            fragment.fetchItem(forceUpdate)
        } else {
            fragment.setState(fragment.stateSubject, ActivityState.VIEWING)
        }
    }

    /**
     * Marks the first occurrence of each pair's text as a link to that pair's URL; text that is
     * not found is skipped. For the text Read the terms with the pair (terms, url), start is 9 and
     * end is 14. The movement method and text are set inside the loop, so an empty list leaves the
     * TextView unchanged.
     */
    fun setupLinks(textView: TextView, textAndUrlPairs: List<Pair<String, String>>, analyticsTag: String) {
        val string = SpannableString(textView.text.toString())
        for (pair in textAndUrlPairs) {
            val start = string.indexOf(pair.first)
            if (start >= 0) {
                val end = pair.first.length + start
                string.setSpan(LinkClickSpan(pair, this, textAndUrlPairs, string, analyticsTag, textView), start, end, 0)
            }
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setText(string, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * An empty subject reads as VIEWING.
     */
    fun getCurrentState(): ActivityState {
        return stateSubject.value ?: ActivityState.VIEWING
    }

    /**
     * Every call in this class passes stateSubject.
     */
    fun setState(currentState: BehaviorSubject<ActivityState>, newState: ActivityState) {
        currentState.onNext(newState)
    }

    /**
     * Every link made in one setupLinks call tracks the same analyticsTag. A click posts a
     * LaunchBrowserEvent with the pair's URL; the other constructor fields are not read here.
     */
    private inner class LinkClickSpan(
            private val pair: Pair<String, String>,
            private val fragment: ProfileBaseEditFragment<T>,
            private val list: List<Pair<String, String>>,
            private val string: SpannableString,
            private val analyticsTag: String,
            private val view: TextView
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, analyticsTag)
            EventBusWrapper.bus.post(LaunchBrowserEvent(fragment.requireActivity(), pair.second))
        }
    }

    /**
     * A touch counts as on the clear icon when x lies past the width minus the right padding minus
     * the icon's width. For example, width 600, padding 24 and a 48 px icon give x above 528.
     * Those touches are consumed, and only ACTION_UP clears the text and focuses the field; all
     * other touches go to the field.
     */
    private class ClearIconTouchListener(private val drawable: Drawable?, private val text: TextInputEditText) : View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            drawable?.let { clearDrawable ->
                if (event.x
                                > (text.width
                                - text.paddingRight
                                - clearDrawable.intrinsicWidth)) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        text.setText("")
                        text.requestFocus()
                    }
                    return true
                }
            }
            return false
        }
    }

    companion object {
        private const val TAG = "exampleair.ProfileManagement"

        /** The messages that the screens have for the service's error codes (sign-up's for an email in use). */
        private val serviceErrorMessages = mapOf("DUPLICATE_ACCOUNT" to R.string.signup_duplicate_account)
    }
}
