/*
 * Loads, shows and edits the NEXUS travel document on the user's profile, and saves or removes it.
 * buildFetchObservable merges the profile, country list and gender list into a NexusViewModel, and
 * onFetched turns its nexus into originalNexus plus a deep copy, editedNexus. refreshForm pushes
 * editedNexus into the views, and the subscriptions made in initViews write user input back into
 * editedNexus. Values on stateSubject switch the fields between editing and read-only looks.
 * isDirty compares the two copies, and the save and remove builders send old/new TravelDocuments
 * pairs to ProfileService. getValidationObservables reads streams assigned in initViews, so it has
 * to run after initViews.
 */
package com.solvilio.views.profile

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.Nexus
import com.solvilio.model.profile.TravelDocuments
import com.solvilio.views.DateView
import com.solvilio.views.profile.ProfileBaseEditFragment.ActivityState

import com.solvilio.Keep
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.json.Json
import app.common.service.ProfileService
import app.core.widgets.LookupUtil
import com.solvilio.views.profile.ConsumeTouchListener
import app.core.input.RegexInputFilter
import app.shared.util.toApiString
import app.common.util.extensions.setErrorMessage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_edit_nexus.*

import org.joda.time.DateTime

/**
 * The NexusViewModel type argument is the value that buildFetchObservable emits and that onFetched
 * receives.
 */
class NexusEditFragment : ProfileBaseEditFragment<NexusViewModel>() {

    // region variables
    @Keep
    var viewModel: NexusViewModel? = null
    /**
     * These five text-change streams are assigned only in initViews, so reading any of them
     * earlier throws UninitializedPropertyAccessException. nexusCountryTextChanges watches the
     * nationality field, not the issuing-country field.
     */
    lateinit var nexusDocumentNumberTextChanges: InitialValueObservable<CharSequence>
    lateinit var nexusSurnameTextChanges: InitialValueObservable<CharSequence>
    lateinit var nexusGivenNameTextChanges: InitialValueObservable<CharSequence>
    lateinit var nexusCountryTextChanges: InitialValueObservable<CharSequence>
    lateinit var nexusGenderTextChanges: InitialValueObservable<CharSequence>
    /**
     * Each layout is paired with its edit text so that both mode switches can reset stroke widths
     * and errors through the layout alone.
     */
    lateinit var allEditLayoutsAndFields: List<Pair<TextInputLayout, TextInputEditText>>
    /**
     * The drop-down fields get the arrow icon in editing mode. In view mode they lose it and have
     * their touches consumed.
     */
    lateinit var dropDownTextFields: List<TextInputEditText>
    /**
     * The date views are enabled on entering editing and disabled in enterViewMode.
     */
    lateinit var dateFields: List<DateView>
    /**
     * These free-text fields only get their touch listener swapped. Their filters are set in
     * initViews and refreshForm.
     */
    lateinit var editableTextFields: List<TextInputEditText>
    lateinit var lookupUtil: LookupUtil

    /**
     * originalNexus is the baseline from the server, with number replaced by maskedNumber in
     * onFetched. Every comparison and the old side of save and remove use it.
     */
    @Keep
    var originalNexus: Nexus = Nexus()
    /**
     * editedNexus is a Gson deep copy of originalNexus. The change subscriptions and picker
     * callbacks mutate it in place.
     */
    @Keep
    var editedNexus: Nexus = Nexus()
    lateinit var toolTips: List<View>
    override fun getAnalyticsId(): String = "profile:traveldocs:nexus"

    // region validation

    override fun getValidationObservables(): List<Observable<Boolean>> {
        // Each stream emits one Boolean per change. The number passes when it is exactly nine
        // digits or still equals the original masked value, so "12345678" fails and "123456789"
        // passes. The expiry date passes only if a date is picked and it is not before the start
        // of tomorrow.
        return listOf(
            nexusDocumentNumberTextChanges
                .map { matchesDocumentNumberFormat(it) || editedNexus.number == originalNexus.number },
            nexusSurnameTextChanges.map { hasText(it) },
            nexusGivenNameTextChanges.map { hasText(it) },
            nexusCountryTextChanges.map { hasText(it) },
            nexusGenderTextChanges.map { hasText(it) },
            birthDateView.selectedDates().map(BirthDateInPastFilter),
            expiryDateView.selectedDates().map { !it.isEmpty() && !it.first().isBefore(DateTime().plusDays(1).withTimeAtStartOfDay()) }
        )
    }

    /**
     * The seven compared fields are combined with OR, so any single difference makes the form
     * dirty.
     */
    override fun isDirty(): Boolean {
        return !isSameValue(
            originalNexus.dateOfBirth,
            editedNexus.dateOfBirth
        ) || !isSameValue(
            originalNexus.expirationDate,
            editedNexus.expirationDate
        ) || !isSameValue(originalNexus.gender, editedNexus.gender) || !isSameValue(
            originalNexus.givenName,
            editedNexus.givenName
        ) || !isSameValue(originalNexus.nationality, editedNexus.nationality) || !isSameValue(
            originalNexus.number,
            editedNexus.number
        ) || !isSameValue(originalNexus.surname, editedNexus.surname)
    }

    /**
     * null is mapped to "" first, so a null field and an empty field count as equal and do not
     * make the form dirty.
     */
    private fun isSameValue(val1: String?, val2: String?): Boolean {
        val value1 = val1 ?: ""
        val value2 = val2 ?: ""

        return value1 == value2
    }

    /**
     * matches() needs the whole input to fit, so "A23456789" and "1234567890" both fail. The
     * pattern is compiled again on every call.
     */
    private fun matchesDocumentNumberFormat(documentNumber: CharSequence): Boolean {
        val pattern = Pattern.compile("""[0-9]{9}""")
        return pattern.matcher(documentNumber.toString()).matches()
    }

    /**
     * isValid only reports whether something changed. The per-field format checks come from
     * getValidationObservables.
     */
    override fun isValid(): Boolean {
        return isDirty()
    }

    // endregion validation

    // region overrides

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // setHasOptionsMenu is needed so that the invalidateOptionsMenu calls made on mode changes
        // reach this fragment's menu.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_edit_nexus, container, false)
    }

    override fun onResume() {
        super.onResume()
        // setupLookupPickers does nothing until viewModel is set, so on the first resume before
        // the fetch finishes it is a no-op.
        setupLookupPickers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        allEditLayoutsAndFields = listOf(
            nexusDocumentNumberLayout to nexusDocumentNumberEditText,
            nexusSurnameLayout to nexusSurnameEditText,
            nexusGivenNameLayout to nexusGivenNameEditText,
            nexusNationalityLayout to nexusNationalityEditText,
            nexusGenderLayout to nexusGenderEditText
        )
        dropDownTextFields = listOf(
            nexusGenderEditText, nexusNationalityEditText
        )
        dateFields = listOf(
            birthDateView, expiryDateView
        )
        editableTextFields = listOf(nexusDocumentNumberEditText, nexusSurnameEditText, nexusGivenNameEditText)
        toolTips = listOf(nexusDocumentNumberTooltip)

        // For Issuing Country
        focusedStrokeWidth = nexusIssuingLayout.boxStrokeWidthFocused

        // The link target comes from configuration under this key and is attached to the link text
        // inside the description.
        val url = ConfigurationManager.getInstance().getConfiguredUrl("nexusOfficialInformationUrl")
        setupLinks(
            nexusDescriptionText,
            listOf(getString(R.string.profile_nexus_description_link_text) to url),
            "profile:traveldocuments:NEXUS"
        )

        // Birth dates can be picked from 100 years ago up to now.
        birthDateView.setDateRange(DateTime.now().minusYears(100), DateTime.now())
        birthDateView.enableEditing()

        // Expiry dates can be picked from tomorrow up to 12 years ahead, which matches the "not
        // before tomorrow" validation.
        expiryDateView.setDateRange(DateTime.now().plusDays(1), DateTime.now().plusYears(12))
        expiryDateView.enableEditing()

        // The issuing-country field is drawn without a background, and a touch listener that
        // returns true swallows every touch, so it cannot be edited in either mode.
        nexusIssuingCountryEditText.background = ColorDrawable(
            ContextCompat.getColor(requireActivity(), android.R.color.transparent)
        )
        nexusIssuingCountryEditText.setOnTouchListener { _, _ -> true }

        // Each tap inflates a new tooltip layout into a plain dialog that has only an OK button.
        nexusDocumentNumberTooltip.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.tooltip_nexus_card, null)
            AlertDialog.Builder(requireActivity())
                .setPositiveButton(R.string.OK, null)
                .setView(view)
                .show()
        }

        // These hand the scroll content and retry view to the base class for refresh and
        // fetch-error handling.
        isRefreshable = true
        contentView = scrollView
        fetchErrorView = retryLoadingProfileData

        // LookupUtil receives the fragment's disposables, so its subscriptions are disposed with
        // the others.
        lookupUtil = LookupUtil(requireActivity(), rootLayout, disposables)

        AnalyticsTracker.trackSimpleEvent(
            AnalyticsSite.SCREENLOAD,
            "profile:traveldocs:nexus",
            null
        )

    }

    /**
     * Edits are discarded by deep-copying originalNexus again. The views change only when
     * refreshForm runs afterwards.
     */
    override fun resetForm() {
        editedNexus = copyNexus(originalNexus)
    }

    // endregion overrides


    // region rx functions
    override fun initViews() {
        // textChanges emits the current text as soon as something subscribes. This is why the
        // write-back subscriptions below use skipInitialValue, so the starting text is not copied
        // back into editedNexus.
        nexusDocumentNumberTextChanges = RxTextView.textChanges(nexusDocumentNumberEditText)
        nexusSurnameTextChanges = RxTextView.textChanges(nexusSurnameEditText)
        nexusGivenNameTextChanges = RxTextView.textChanges(nexusGivenNameEditText)
        nexusCountryTextChanges = RxTextView.textChanges(nexusNationalityEditText)
        nexusGenderTextChanges = RxTextView.textChanges(nexusGenderEditText)
        // LengthFilter caps input at 30 characters. RegexInputFilter gets a pattern of a leading
        // ASCII letter followed by letters and spaces.
        nexusGivenNameEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(30),
            RegexInputFilter("^[a-zA-Z][a-zA-Z ]*")
        )
        nexusSurnameEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(30),
            RegexInputFilter("^[a-zA-Z][a-zA-Z ]*")
        )
        // This subscription keeps the initial value. The warning depends on
        // editedNexus.nationality, and the picker callback sets that code before it sets the text,
        // so the check sees the new code. A blank field clears the warning.
        disposables += nexusCountryTextChanges.subscribe {
            nexusNationalityLayout.setErrorMessage(
                if (it.isNotBlank() && editedNexus.nationality != "CA" && editedNexus.nationality != "US") {
                    getString(R.string.profile_nexus_nationality_warning)
                } else {
                    null
                }
            )
        }
        // The error shows only while editing, for non-blank text that is not nine digits and
        // differs from the original masked number. Typing "1234" shows it, and "123456789" or the
        // untouched masked value clears it.
        disposables += nexusDocumentNumberTextChanges.skipInitialValue().subscribe { nexusNumber ->
            editedNexus.number = nexusNumber.toString()
            nexusDocumentNumberLayout.setErrorMessage(
                if (nexusNumber.isNotBlank() && !matchesDocumentNumberFormat(nexusNumber) && isEditing() && nexusNumber.toString() != originalNexus.number) {
                    getString(R.string.profile_nexus_validation_invalid_number)
                } else {
                    null
                }
            )
        }
        // Surname and given name are copied into editedNexus as typed, with no format check beyond
        // the input filters.
        disposables += nexusSurnameTextChanges.skipInitialValue().subscribe {
            editedNexus.surname = it.toString()
        }
        disposables += nexusGivenNameTextChanges.skipInitialValue().subscribe {
            editedNexus.givenName = it.toString()
        }
        // Entering EDITING undoes each step of enterViewMode. It restores strokes, arrows, touch
        // handling, date editing and tooltips, and adds a clear icon to the number field.
        disposables += stateSubject.filter(EditingStateFilter).subscribe {

            allEditLayoutsAndFields.forEach { (textInputLayout, _) ->
                textInputLayout.setBoxStrokeWidth(focusedStrokeWidth / 2)
                textInputLayout.setBoxStrokeWidthFocused(focusedStrokeWidth)
            }

            // setCompoundDrawables uses the drawable's current bounds, so they are set to the
            // intrinsic size first. With zero bounds the icon would not show.
            val pickerDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_drop_down_black_24dp)
            pickerDrawable?.setBounds(0, 0, pickerDrawable.intrinsicWidth, pickerDrawable.intrinsicHeight)
            dropDownTextFields.forEach { editText ->
                editText.setCompoundDrawables(null, null, pickerDrawable, null)
                // This removes the ConsumeTouchListener installed by enterViewMode so the picker
                // can receive taps again.
                editText.setOnTouchListener(null)
            }
            editableTextFields.forEach { editText ->
                editText.setOnTouchListener(null)
            }
            dateFields.forEach { dateView ->
                dateView.enableEditing()
            }

            toolTips.forEach{ it.visibility = View.VISIBLE }
            val clearDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            clearDrawable?.setBounds(0, 0, clearDrawable.intrinsicWidth, clearDrawable.intrinsicHeight)
            nexusDocumentNumberEditText.setCompoundDrawables(null, null, clearDrawable, null)
            attachClearIcons(nexusDocumentNumberEditText)

            // The toolbar shows an X while editing, and invalidateOptionsMenu makes the menu
            // rebuild for the new state.
            setActionBarIconToX()
            activity?.invalidateOptionsMenu()
        }
        // VIEWING is handled by the shared enterViewMode routine.
        disposables += stateSubject.filter(ViewingStateFilter).subscribe { enterViewMode(this) }

        // date of birth
        disposables += birthDateView.selectedDatesChanges().subscribe {
            // An empty selection stores "". Otherwise the first picked date is stored as an API
            // string and flagged when it is after now. setError("") clears the flag.
            if (it.isEmpty()) editedNexus.dateOfBirth = ""
            else {
                editedNexus.dateOfBirth = toApiString(it.first())
                if (it.first().isAfterNow) {
                    birthDateView.setError(getString(R.string.profile_personal_info_date_past))
                } else {
                    birthDateView.setError("")
                }
            }
        }

        // expiry date
        disposables += expiryDateView.selectedDatesChanges().subscribe {
            // The status checks run after expirationDate is assigned, because isExpired and
            // isExpiringSoon read it. The order is expired, then isExpiringSoon with argument 6,
            // and otherwise the icon is hidden.
            if (it.isEmpty()) editedNexus.expirationDate = ""
            else {
                editedNexus.expirationDate = toApiString(it.first())
                if (editedNexus.isExpired) {
                    nexus_status_icon.visibility = View.VISIBLE
                    nexus_status_icon.setImageResource(R.drawable.ic_status_error)
                    expiryDateView.setError(getString(R.string.profile_nexus_expired))
                } else if (editedNexus.isExpiringSoon(6)) {
                    nexus_status_icon.visibility = View.VISIBLE
                    nexus_status_icon.setImageResource(R.drawable.ic_status_alert)
                    expiryDateView.setError(getString(R.string.profile_nexus_expiring_soon))
                } else {
                    nexus_status_icon.visibility = View.GONE
                    expiryDateView.setError("")
                }
            }
        }

    }

    // endregion rx functions

    // region helper functions

    override fun isNewItem(): Boolean {
        // number holds the masked number after onFetched, so a profile without a card, or with a
        // blank masked number, counts as new.
        return originalNexus.number.isNullOrBlank()
    }

    override fun refreshForm(block: (() -> Unit)?) {
        // TextView filters also apply to setText, so they are removed first. This lets the stored
        // value go in even if it is longer than nine characters or not all digits.
        nexusDocumentNumberEditText.filters = arrayOf()
        nexusDocumentNumberEditText.setText(editedNexus.number)
        // change max length
        nexusDocumentNumberEditText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(9),
            RegexInputFilter("[0-9]*")
        )
        // Setting these texts fires the text-change subscriptions, which write the same values
        // back into editedNexus.
        nexusSurnameEditText.setText(editedNexus.surname)
        nexusGivenNameEditText.setText(editedNexus.givenName)

        // The lookup fields show display texts resolved from the stored codes, not the codes
        // themselves.
        refreshLookupTexts()

        // The date views are seeded from the API strings held in editedNexus.
        birthDateView.setInitialDate(editedNexus.dateOfBirth)
        expiryDateView.setInitialDate(editedNexus.expirationDate)
    }

    override fun buildFetchObservable(forceRefreshReferenceData: Boolean): Observable<NexusViewModel> {
        // combineLatest emits only after all three sources have emitted, and again on any later
        // emission. Each source subscribes on the io scheduler.
        return Observable.combineLatest(
            ProfileService.getInstance().getProfile(forceRefreshReferenceData).subscribeOn(Schedulers.io()),
            ProfileService.getInstance().getCountries().subscribeOn(Schedulers.io()),
            ProfileService.getInstance().getGenders().subscribeOn(Schedulers.io()),
            NexusViewModelCombiner()
        )
    }

    /**
     * viewModel has to be set before setupLookupPickers and refreshLookupTexts, because both read
     * it through a null check.
     */
    override fun onFetched(fetchedData: NexusViewModel) {
        viewModel = fetchedData
        setupLookupPickers()
        refreshLookupTexts()

        val travelDocuments = fetchedData.travelDocuments
        val nexus = travelDocuments.nexus
        // With no card, the local profile copy is deleted, and then the form switches to editing.
        // If the delete fails, the form is only refreshed and the state is left unchanged.
        if (nexus == null) {
            // No NEXUS card on the profile yet: open the form in edit mode
            val enterEditMode = {
                setState(stateSubject, ActivityState.EDITING)
                refreshForm()
            }
            disposables.add(
                ProfileService.getInstance().deleteProfileLocally(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ enterEditMode() }, { refreshForm() })
            )
        } else {
            // The fetched object's number is overwritten in place with the masked number.
            // editedNexus is a deep copy, so edits do not reach originalNexus. The state is set
            // after refreshForm.
            originalNexus = nexus
            originalNexus.number = nexus.maskedNumber
            editedNexus = copyNexus(originalNexus)
            refreshForm()
            setState(stateSubject, ActivityState.VIEWING)
        }
    }

    private fun refreshLookupTexts() {
        // If nothing matches, or the view model is missing, firstOrNull gives null and the field
        // is cleared.
        val nationality = viewModel?.countries?.firstOrNull { it.code == editedNexus.nationality }
        nexusNationalityEditText.setText(nationality?.text, TextView.BufferType.EDITABLE)

        val gender = viewModel?.genders?.firstOrNull { it.code == editedNexus.gender }
        nexusGenderEditText.setText(gender?.text, TextView.BufferType.EDITABLE)
    }

    /**
     * Each callback stores the code before setting the text, so the nationality subscription
     * checks the newly picked code. Genders with blank codes are left out of the picker.
     */
    private fun setupLookupPickers() {
        viewModel?.let {
            lookupUtil.bindLookup(
                nexusNationalityEditText, it.countries
            ) { country ->
                editedNexus.nationality = country.code
                nexusNationalityEditText.setText(country.text)
            }
            lookupUtil.bindLookup(
                nexusGenderEditText, it.genders.filter { gender -> gender.code.isNotBlank() }
            ) { gender ->
                editedNexus.gender = gender.code
                nexusGenderEditText.setText(gender.text)
            }
        }
    }

    /**
     * The old side is a new Nexus that carries only the original masked value as both number and
     * maskedNumber, with issuingCountry set to "". The new side is the whole editedNexus.
     */
    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse>? {
        val oldData = TravelDocuments()
        val newData = TravelDocuments()
        oldData.nexus = originalNexus.let {
            Nexus().apply {
                number = it.maskedNumber
                maskedNumber = it.maskedNumber
                issuingCountry = ""
            }
        }
        newData.nexus = editedNexus
        return ProfileService.getInstance().saveProfile(
            oldData, newData
        )
    }

    /**
     * Removal is sent as a save with the full original as the old side and an empty Nexus as the
     * new side.
     */
    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        val oldData = TravelDocuments()
        val newData = TravelDocuments()
        oldData.nexus = originalNexus
        newData.nexus = Nexus()
        return ProfileService.getInstance().saveProfile(
            oldData, newData
        )

    }

    companion object {
        /**
         * run executes the block with the fragment as receiver so it can reach the synthetic
         * views. It also runs on each VIEWING state.
         */
        fun enterViewMode(fragment: NexusEditFragment) = fragment.run {
            closeKeyboard()

            rootLayout.requestFocus()
            scrollView.scrollTo(0, 0)
            nexusDocumentNumberEditText.setCompoundDrawables(null, null, null, null)
            allEditLayoutsAndFields.forEach { (textInputLayout, _) ->
                textInputLayout.setBoxStrokeWidth(0)
                textInputLayout.setBoxStrokeWidthFocused(0)
                // Clearing layout errors here removes any number or nationality messages left over
                // from editing.
                textInputLayout.error = null
            }
            editableTextFields.forEach { editText ->
                editText.setOnTouchListener(ConsumeTouchListener)
            }
            dropDownTextFields.forEach { editText ->
                editText.setCompoundDrawables(null, null, null, null)
                editText.setOnTouchListener(ConsumeTouchListener)
            }
            dateFields.forEach { dateView ->
                dateView.disableEditing()
            }
            toolTips.forEach { it.visibility = View.GONE }

            setActionBarIconToArrow()
            activity?.invalidateOptionsMenu()
        }
    }

    // endregion helper functions

    private object BirthDateInPastFilter : Function<Set<DateTime>, Boolean> {
        /**
         * This passes when a date is picked and it is before the start of tomorrow, so today
         * counts as past. Today at 23:00 passes, and tomorrow at 00:00 fails.
         */
        override fun apply(t: Set<DateTime>): Boolean {
            return t.isNotEmpty() && t.first().isBefore(DateTime().plusDays(1).withTimeAtStartOfDay())
        }
    }
    /**
     * These predicates split stateSubject into the EDITING and VIEWING branches subscribed in
     * initViews.
     */
    private object EditingStateFilter: Predicate<ActivityState> {
        override fun test(t: ActivityState): Boolean {
            return t == ActivityState.EDITING
        }
    }

    private object ViewingStateFilter: Predicate<ActivityState> {
        override fun test(t: ActivityState): Boolean {
            return t == ActivityState.VIEWING
        }
    }


    /**
     * The copy is a round trip through Gson's JSON form, so no mutable fields are shared. Only
     * what Gson serializes, for example no transient fields, survives the copy.
     */
    private fun copyNexus(nexus: Nexus) : Nexus {
        val gson = Json.provideGson()
        return gson.fromJson(gson.toJson(nexus), nexus.javaClass)
    }

    /**
     * The combiner wraps the three latest results into one NexusViewModel for combineLatest.
     */
    class NexusViewModelCombiner : Function3<TravelDocuments, List<Country>, List<Gender>, NexusViewModel> {
        override fun apply(
            travelDocuments: TravelDocuments,
            countries: List<Country>,
            genders: List<Gender>
        ): NexusViewModel {
            return NexusViewModel(travelDocuments, countries, genders)
        }
    }
}
