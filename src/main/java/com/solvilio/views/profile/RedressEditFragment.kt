/*
 * Lets the user view, edit and remove a single redress number held in the profile's travel
 * documents. A fetch through ProfileService fills both savedRedress and editedRedress with the
 * masked number, and then refreshForm pushes it into the text field. Text-change events keep
 * editedRedress in step with the field and set an inline error, and isDirty compares the two
 * copies. State changes switch the field between editable and read-only. Save and remove each send
 * original and updated TravelDocuments that carry only the redress to saveTravelDocuments.
 */
package com.solvilio.views.profile

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.Redress
import com.solvilio.model.profile.TravelDocuments

import core.common.base.utils.AppUtils
import app.shared.Bindable
import app.core.analytics.AnalyticsTracker
import app.common.service.ProfileService
import app.core.input.RegexInputFilter

import io.reactivex.Observable

class RedressEditFragment : ProfileBaseEditFragment<TravelDocuments>() {

    /**
     * Assigned in initViews, so getValidationObservables must not run before initViews, or
     * lateinit access throws.
     */
    private lateinit var redressTextChanges: InitialValueObservable<CharSequence>

    /**
     * Holds the number as fetched and is the baseline for isDirty, isNewItem and the "unchanged"
     * case of the inline error.
     */
    @Bindable
    private val savedRedress = Redress()

    /**
     * Follows the field text, through the subscription in initViews, and is what save sends.
     */
    @Bindable
    private val editedRedress = Redress()

    override fun getAnalyticsId(): String = "profile:traveldocs:redress"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_redress, container, false)
        this.setHasOptionsMenu(true)
        return view
    }

    /**
     * Compares only the number, so "AB12" saved and "AB12" retyped counts as clean.
     */
    override fun isDirty(): Boolean = (savedRedress.number != editedRedress.number)

    /**
     * Maps every emission, including the field's initial value, through hasText.
     */
    override fun getValidationObservables() = listOf(redressTextChanges.map { hasText(it) })

    override fun onResume() {
        super.onResume()
        // Filters are reapplied on each resume so the field keeps its 15-character alphanumeric
        // limits.
        applyInputFilters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var editText = requireView().findViewById<TextInputEditText>(R.id.redressEditText)
        this.setClearIcon(editText.background)

        var descriptionText = requireView().findViewById<TextView>(R.id.redressDescriptionText)
        setupLinks(descriptionText,
            listOf(
                getString(R.string.profile_redress_description_link_text) to
                        ConfigurationManager.getInstance().getConfiguredUrl("redressNumberOfficialInformationUrl")),
            "profile:traveldocuments:redress-description")

        isRefreshable = true
        this.contentView = requireView().findViewById<ScrollView>(R.id.scrollView)
        this.fetchErrorView = requireView().findViewById(R.id.retryLoadingProfileData)

        AnalyticsTracker.track(
            AnalyticsSite.SCREENLOAD,
            "profile:traveldocs:redress",
            null)
    }

    override fun initViews() {
        redressTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.redressEditText))
        disposables.add(redressTextChanges
            .skipInitialValue()
            .subscribe {
                editedRedress.number = it.toString()
                val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.redressLayout)

                // A blank, valid or non-editing value shows no error, and the saved value also
                // passes even if it fails the pattern; "AB-12" typed while editing gets the
                // validation message.
                val error: String? = when {
                    it.isBlank() || isValidNumber(it) || !isEditing() -> null
                    it.toString() == savedRedress.number -> null
                    else -> getString(R.string.profile_redress_validation)
                }
                AppUtils.setErrorText(textInputLayout, error)
            }
        )
    }

    override fun resetForm() {
        editedRedress.number = savedRedress.number
    }

    override fun refreshForm(onDone: (() -> Unit)?) {
        var redressEditText = requireView().findViewById<TextInputEditText>(R.id.redressEditText)
        // Filters are cleared first because setText runs input filters, which could reject or
        // alter the stored number; they are reapplied after the text is set.
        redressEditText.filters = arrayOf()
        redressEditText = requireView().findViewById<TextInputEditText>(R.id.redressEditText)

        // This setText also fires the text-change subscription, which writes the same value back
        // into editedRedress.
        redressEditText.setText(editedRedress.number)
        applyInputFilters()
    }

    override fun buildFetchObservable(forceUpdate: Boolean) = ProfileService.getInstance().getTravelDocuments(forceUpdate)

    override fun onFetched(fetchedData: TravelDocuments) {
        requireView().findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
        requireView().findViewById<FloatingActionButton>(R.id.editToggleButton).show()

        // A missing redress or masked number becomes "", which is blank and so opens the screen in
        // edit mode.
        val maskedNumber = fetchedData.redress?.maskedNumber ?: ""
        savedRedress.number = maskedNumber
        editedRedress.number = maskedNumber
        // The field is filled before the state is set, so the mode change acts on the loaded text.
        refreshForm()

        // Start in edit mode when there is no redress number on file yet
        setState(stateSubject, if (maskedNumber.isBlank()) ActivityState.EDITING else ActivityState.VIEWING)
    }

    override fun onStateChanged(currentState: ActivityState?) {
        var editText: TextInputEditText

        if (currentState == ActivityState.EDITING) {
            val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.redressLayout)
            textInputLayout.visibility = View.VISIBLE

            editText = requireView().findViewById<TextInputEditText>(R.id.redressEditText)
            // Builds a new Drawable from the stored drawable's constant state instead of reusing
            // the same instance.
            editText.background = getClearIcon()?.constantState?.newDrawable()
            // Drops the touch-consuming listener set for viewing, so the field takes input again.
            requireView().findViewById<TextInputEditText>(R.id.redressEditText).setOnTouchListener(null)

            val cancelIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            // setCompoundDrawables uses the drawable's existing bounds, so without these bounds
            // the clear icon would have zero size.
            cancelIcon?.setBounds(0, 0, cancelIcon.getIntrinsicWidth(), cancelIcon.getIntrinsicHeight())
            requireView().findViewById<TextInputEditText>(R.id.redressEditText).setCompoundDrawables(null, null, cancelIcon, null)

            attachClearIcons(requireView().findViewById<TextInputEditText>(R.id.redressEditText))
            setActionBarIconToX()
        }

        if (currentState == ActivityState.VIEWING) {
            closeKeyboard()
            requireView().findViewById<RelativeLayout>(R.id.rootLayout).requestFocus()
            requireView().findViewById<ScrollView>(R.id.scrollView).scrollTo(0, 0)

            val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.redressLayout)
            textInputLayout.visibility = View.VISIBLE

            // Clears any validation message left over from editing.
            requireView().findViewById<TextInputLayout>(R.id.redressLayout).error = ""

            val prevBackground = ColorDrawable(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

            // Removes the clear icon, then swaps in a transparent background, so the field reads
            // as plain text.
            requireView().findViewById<TextInputEditText>(R.id.redressEditText).setCompoundDrawables(null, null, null, null)
            editText = requireView().findViewById<TextInputEditText>(R.id.redressEditText)
            editText.background = prevBackground
            // Consume all touches so the field stays read-only while viewing
            requireView().findViewById<TextInputEditText>(R.id.redressEditText).setOnTouchListener { _, _ -> true }
            setActionBarIconToArrow()
        }

        // Rebuilds the options menu so it matches the new state.
        activity?.invalidateOptionsMenu()
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse> {
        // Fresh objects are used so each side carries only the redress.
        val originalDocs = TravelDocuments()
        val updatedDocs = TravelDocuments()

        originalDocs.redress = savedRedress
        updatedDocs.redress = editedRedress

        return ProfileService.getInstance().saveTravelDocuments(originalDocs, updatedDocs)
    }

    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        val originalDocs = TravelDocuments()
        val updatedDocs = TravelDocuments()

        // Nulling the edited number marks the redress for removal; it also changes editedRedress
        // itself, so isDirty reads true afterwards unless the saved number is also null.
        editedRedress.number = null

        originalDocs.redress = savedRedress
        updatedDocs.redress = editedRedress

        return ProfileService.getInstance().saveTravelDocuments(originalDocs, updatedDocs)
    }

    /**
     * A null, empty or whitespace saved number counts as a new entry.
     */
    override fun isNewItem() = savedRedress.number.isNullOrBlank()

    override fun isValid(): Boolean {
        // Needs 1 to 15 ASCII letters or digits: "AB12345" passes, while "", a 16-character value
        // and null fail.
        return editedRedress.number?.matches("[a-zA-Z0-9]{1,15}".toRegex()) ?: false
    }

    private fun applyInputFilters() {
        // The length filter caps input at 15 characters, matching the upper bound of the
        // validation pattern.
        val lengthFilter = InputFilter.LengthFilter(15)
        val specialCharFilter = RegexInputFilter("[a-zA-Z0-9]{1,15}")
        requireView().findViewById<TextInputEditText>(R.id.redressEditText).filters = arrayOf(lengthFilter, specialCharFilter)
    }

    /**
     * Uses the same pattern as isValid but takes the raw CharSequence from the text-change stream.
     */
    private fun isValidNumber(redressNumber: CharSequence) = redressNumber.toString().matches("[a-zA-Z0-9]{1,15}".toRegex())

}
