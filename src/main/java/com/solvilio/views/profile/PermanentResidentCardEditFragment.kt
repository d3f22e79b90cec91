/*
 * Shows and edits a permanent resident card on the profile, switching one form between a read-only
 * viewing mode and an editing mode driven by stateSubject. buildFetchObservable merges the travel
 * documents, countries and genders into a PrcardViewModel. onFetched keeps the fetched card as
 * originalPrcard, with its number replaced by the masked number, and a deep copy of it as
 * editedPrcard. Text, date and lookup listeners write user input into editedPrcard, and isDirty
 * compares it field by field against originalPrcard. buildSaveObservable and buildRemoveObservable
 * pass both versions to ProfileService, while refreshForm writes editedPrcard back into the views,
 * turning stored codes into display text.
 */
package com.solvilio.views.profile

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.core.analytics.AnalyticsTracker
import com.solvilio.data.json.Json
import app.common.service.ProfileService
import app.core.widgets.LookupUtil
import app.core.input.RegexInputFilter
import app.shared.util.toApiString
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.textChanges
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.PermanentResidentCard
import com.solvilio.model.profile.TravelDocuments
import com.solvilio.views.DateView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

import org.joda.time.DateTime

/**
 * The type argument is the PrcardViewModel that buildFetchObservable emits and onFetched receives.
 */
class PermanentResidentCardEditFragment : ProfileBaseEditFragment<PrcardViewModel>() {

    /**
     * Set only in onFetched; until then setupLookupFields binds nothing, and refreshForm leaves
     * the nationality, issuing country and gender fields empty.
     */
    @com.solvilio.Keep
    var viewModel: PrcardViewModel? = null
        private set

    /**
     * Baseline loaded from the profile. Its number holds the masked number, so an untouched number
     * field compares equal to it in isDirty and in the number validation.
     */
    @com.solvilio.Keep
    var originalPrcard = PermanentResidentCard()
        private set

    /**
     * Working copy that every listener writes into. resetForm and onFetched build it as a separate
     * object from originalPrcard, so edits never reach the baseline.
     */
    @com.solvilio.Keep
    var editedPrcard = PermanentResidentCard()
        private set

    private val screenName = "profile:traveldocs:prcard"
    private lateinit var lookupUtil: LookupUtil

    /**
     * Each layout is paired with its field so the box stroke can be switched between modes and
     * errors cleared on return to viewing.
     */
    private lateinit var allEditLayoutsAndFields: List<Pair<TextInputLayout, TextInputEditText>>
    /**
     * Fields picked through LookupUtil rather than typed; they show a drop-down arrow only while
     * editing.
     */
    private lateinit var dropDownTextFields: List<TextInputEditText>
    /**
     * Free-text fields whose touches are blocked in viewing mode and unblocked in editing mode.
     */
    private lateinit var editableTextFields: List<TextInputEditText>
    /**
     * Made visible only while editing.
     */
    private lateinit var toolTips: List<View>
    private lateinit var dateFields: List<DateView>

    override fun getAnalyticsId(): String = screenName

    /**
     * Assigned in initViews. getValidationObservables reads these lateinit properties, so calling
     * it before initViews throws.
     */
    private lateinit var prcardNumberTextChanges: InitialValueObservable<CharSequence>
    private lateinit var prcardSurnameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var prcardGivenNameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var prcardCountryTextChanges: InitialValueObservable<CharSequence>
    private lateinit var prcardIssuingCountryTextChanges: InitialValueObservable<CharSequence>
    private lateinit var prcardGenderTextChanges: InitialValueObservable<CharSequence>

    override fun resetForm() {
        // Copies rather than assigns, so later text changes cannot mutate originalPrcard through a
        // shared reference. The views are not refreshed here.
        editedPrcard = copyCard(originalPrcard)
    }

    /**
     * Per-field checks live in getValidationObservables; this only reports whether any field
     * differs from the original.
     */
    override fun isValid(): Boolean = isDirty()

    /**
     * One Boolean stream per rule: six text fields, then the birth and expiry dates. The two date
     * rules share a cutoff, which is the start of tomorrow.
     */
    override fun getValidationObservables(): List<Observable<Boolean>> =
            listOf(
                prcardNumberTextChanges.map { it.isNumberValid() || editedPrcard.number == originalPrcard.number },
                prcardSurnameTextChanges.map { hasText(it) },
                prcardGivenNameTextChanges.map { hasText(it) },
                prcardCountryTextChanges.map { hasText(it) },
                prcardIssuingCountryTextChanges.map { hasText(it) },
                prcardGenderTextChanges.map { hasText(it) },
                requireView().findViewById<DateView>(R.id.birthDateView).selectedDates().map { !it.isEmpty() && it.first().isBefore(
                        DateTime().plusDays(1).withTimeAtStartOfDay()) },
                requireView().findViewById<DateView>(R.id.expiryDateView).selectedDates().map { !it.isEmpty() && !it.first()
                        .isBefore(
                                DateTime().plusDays(1).withTimeAtStartOfDay()) }
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets the fragment add items to the options menu, which the mode switches refresh through
        // invalidateOptionsMenu.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_edit_pr_card, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the lookups and repaints the form on each resume. Before onFetched has set
        // viewModel, setupLookupFields does nothing.
        setupLookupFields()
        refreshForm()
        applyNumberFilters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        allEditLayoutsAndFields = listOf(
            view.findViewById<TextInputLayout>(R.id.prcardNumberLayout) to view.findViewById<TextInputEditText>(R.id.prcardNumberEditText),
            view.findViewById<TextInputLayout>(R.id.prcardIssuingLayout) to view.findViewById<TextInputEditText>(R.id.prcardIssuingCountryEditText),
            view.findViewById<TextInputLayout>(R.id.prcardSurnameLayout) to view.findViewById<TextInputEditText>(R.id.prcardSurnameEditText),
            view.findViewById<TextInputLayout>(R.id.prcardGivenNameLayout) to view.findViewById<TextInputEditText>(R.id.prcardGivenNameEditText),
            view.findViewById<TextInputLayout>(R.id.prcardNationalityLayout) to view.findViewById<TextInputEditText>(R.id.prcardNationalityEditText),
            view.findViewById<TextInputLayout>(R.id.prcardGenderLayout) to view.findViewById<TextInputEditText>(R.id.prcardGenderEditText)
        )

        dropDownTextFields = listOf(
            view.findViewById(R.id.prcardGenderEditText),
            view.findViewById(R.id.prcardIssuingCountryEditText),
            view.findViewById(R.id.prcardNationalityEditText)
        )

        dateFields = listOf(
            view.findViewById(R.id.birthDateView),
            view.findViewById(R.id.expiryDateView)
        )

        editableTextFields = listOf(
            view.findViewById(R.id.prcardNumberEditText),
            view.findViewById(R.id.prcardSurnameEditText),
            view.findViewById(R.id.prcardGivenNameEditText)
        )

        toolTips = listOf(
                view.findViewById<ImageView>(R.id.prcardNumberTooltip)
        )

        val issuingCountryLayout = view.findViewById<TextInputLayout>(R.id.prcardIssuingLayout)
        // Takes the layout's default focused stroke width before viewing mode sets it to zero, so
        // editing mode can restore it (half width unfocused, full width focused).
        focusedStrokeWidth = issuingCountryLayout.boxStrokeWidthFocused

        // Birth dates can be picked from 100 years ago up to now.
        view.findViewById<DateView>(R.id.birthDateView).setDateRange(
                DateTime.now().minusYears(100), DateTime.now())
        view.findViewById<DateView>(R.id.birthDateView).enableEditing()
        // Expiry dates can be picked from tomorrow up to 12 years ahead, which matches the lower
        // bound of the expiry validation rule.
        view.findViewById<DateView>(R.id.expiryDateView).setDateRange(
                DateTime.now().plusDays(1), DateTime.now().plusYears(12))
        view.findViewById<DateView>(R.id.expiryDateView).enableEditing()

        view.findViewById<ImageView>(R.id.prcardNumberTooltip).setOnClickListener {
            val prcardCard = layoutInflater.inflate(R.layout.tooltip_prcard_card, null)
            // Reads the current issuing country from editedPrcard at click time. For "US" it swaps
            // in a different card-back image before showing the dialog.
            if ("US" == editedPrcard.issuingCountry)
                prcardCard.findViewById<ImageView>(R.id.prcard_back_image).setImageResource(R.drawable.prcard_back_us)

            AlertDialog.Builder(requireActivity())
                .setPositiveButton(R.string.OK, null)
                .setView(prcardCard)
                .show()
        }

        isRefreshable = true
        contentView = view.findViewById(R.id.scrollView)
        fetchErrorView = view.findViewById(R.id.retryLoadingProfileData)

        // Gets the fragment's disposables, so lookup subscriptions share the fragment's cleanup.
        lookupUtil = LookupUtil(requireActivity(), view.findViewById(R.id.rootLayout), disposables)

        AnalyticsTracker.sendAnalytics(AnalyticsSite.SCREENLOAD, screenName, null)
    }

    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        // Removal is expressed as a diff from the full original card to an empty card.
        val originalTravelDocs = TravelDocuments().apply { permanentResidentCard = originalPrcard }
        val modifiedTravelDocs = TravelDocuments().apply { permanentResidentCard = PermanentResidentCard() }
        return ProfileService.getInstance().save(originalTravelDocs, modifiedTravelDocs)
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse> {
        val originalTravelDocs = TravelDocuments()
        val modifiedTravelDocs = TravelDocuments()

        // The "before" card carries only the masked number, in both number and maskedNumber; its
        // other fields keep their defaults. The "after" card is the full editedPrcard.
        val maskedPrcard = PermanentResidentCard().apply {
            number = originalPrcard.maskedNumber
            maskedNumber = originalPrcard.maskedNumber
        }
        originalTravelDocs.permanentResidentCard = maskedPrcard
        modifiedTravelDocs.permanentResidentCard = editedPrcard

        return ProfileService.getInstance().save(originalTravelDocs, modifiedTravelDocs)
    }

    override fun initViews() {
        prcardNumberTextChanges = requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).textChanges()
        prcardSurnameTextChanges = requireView().findViewById<TextInputEditText>(R.id.prcardSurnameEditText).textChanges()
        prcardGivenNameTextChanges = requireView().findViewById<TextInputEditText>(R.id.prcardGivenNameEditText).textChanges()
        prcardCountryTextChanges = requireView().findViewById<TextInputEditText>(R.id.prcardNationalityEditText).textChanges()
        prcardIssuingCountryTextChanges =
                requireView().findViewById<TextInputEditText>(R.id.prcardIssuingCountryEditText).textChanges()
        prcardGenderTextChanges = requireView().findViewById<TextInputEditText>(R.id.prcardGenderEditText).textChanges()

        // Names allow up to 30 characters and must start with a letter, followed only by letters
        // and spaces.
        requireView().findViewById<TextInputEditText>(R.id.prcardGivenNameEditText).filters =
                arrayOf(InputFilter.LengthFilter(30), RegexInputFilter("^[a-zA-Z][a-zA-Z ]*"))
        requireView().findViewById<TextInputEditText>(R.id.prcardSurnameEditText).filters =
                arrayOf(InputFilter.LengthFilter(30), RegexInputFilter("^[a-zA-Z][a-zA-Z ]*"))

        // skipInitialValue stops the current field text from being written into editedPrcard at
        // subscribe time, before the user has typed anything.
        disposables.add(prcardNumberTextChanges
                .skipInitialValue()
                .subscribe { editedPrcard.number = it.toString()
                    requireView().findViewById<TextInputLayout>(R.id.prcardNumberLayout).error =
                            when {
                                it.isBlank() -> null
                                // An error is shown only while editing, for a non-blank value that
                                // is neither nine alphanumerics nor the unchanged masked number. A
                                // blank field never shows an error.
                                !it.isNumberValid() && isEditing() && it.toString() != originalPrcard.number ->
                                    getString(R.string.profile_prcard_validation_invalid_number)
                                else -> null
                            } })

        disposables.add(prcardSurnameTextChanges
                .skipInitialValue()
                .subscribe { editedPrcard.surname = it.toString() })

        disposables.add(prcardGivenNameTextChanges
                .skipInitialValue()
                .subscribe { editedPrcard.givenName = it.toString() })

        // Entering EDITING undoes each change resetEditStyles makes: strokes, drop-down arrows,
        // touch blockers, date editing, tooltips and the action bar icon.
        disposables.add(stateSubject
                .filter { it == ActivityState.EDITING }
                .subscribe {
                    for (editLayoutAndField in allEditLayoutsAndFields) {
                        // Restores the stroke widths that resetEditStyles set to zero, using the
                        // width captured in onViewCreated.
                        editLayoutAndField.first.setBoxStrokeWidth(focusedStrokeWidth / 2)
                        editLayoutAndField.first.setBoxStrokeWidthFocused(focusedStrokeWidth)
                    }

                    val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_drop_down_black_24dp)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    for (field in dropDownTextFields) {
                        field.setCompoundDrawables(null, null, drawable, null)
                        // Removes the touch-consuming listener set in viewing mode so the lookup
                        // can open again.
                        field.setOnTouchListener(null)
                    }

                    for (field in editableTextFields) {
                        field.setOnTouchListener(null)
                    }

                    for (field in dateFields) {
                        field.enableEditing()
                    }

                    for (view in toolTips) {
                        view.visibility = View.VISIBLE
                    }

                    val drawableClear = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
                    drawableClear?.setBounds(0, 0, drawableClear.intrinsicWidth, drawableClear.intrinsicHeight)
                    // Only the number field gets the clear icon; resetEditStyles removes it again.
                    requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).setCompoundDrawables(null, null, drawableClear, null)

                    attachClearIcons(requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText))

                    setActionBarIconToX()
                    // Rebuilds the options menu so it can reflect the new mode.
                    activity?.invalidateOptionsMenu()
                })

        disposables.add(
            stateSubject
                .filter { it == ActivityState.VIEWING }
                .subscribe {
                    // Every switch back to VIEWING re-applies the read-only styling.
                    resetEditStyles()
                })

        disposables.add(
                requireView().findViewById<DateView>(R.id.birthDateView).date.subscribe {
                    if (it.isEmpty()) {
                        editedPrcard.dateOfBirth = ""
                    } else {
                        editedPrcard.dateOfBirth = toApiString(it.first())

                        // A future birth date is still stored in editedPrcard; the error is only
                        // shown, and the birth date validation rule keeps the form from passing.
                        if (it.first().isAfterNow) {
                            requireView().findViewById<DateView>(R.id.birthDateView).setError(getString(R.string.profile_personal_info_date_past))
                        } else {
                            requireView().findViewById<DateView>(R.id.birthDateView).setError("")
                        }
                    }
                })

        disposables.add(
            requireView().findViewById<DateView>(R.id.expiryDateView).date.subscribe {
                if (it.isEmpty()) {
                    editedPrcard.expirationDate = ""
                } else {
                    editedPrcard.expirationDate = toApiString(it.first())

                    // Expired is checked first, so an expired card shows the error icon and
                    // message, never the expiring-soon alert. Both checks read editedPrcard after
                    // the new date has been stored.
                    if (editedPrcard.isExpired) {
                        requireView().findViewById<ImageView>(R.id.prcard_status_icon).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.prcard_status_icon).setImageResource(R.drawable.ic_status_error)
                        requireView().findViewById<DateView>(R.id.expiryDateView).setError(getString(R.string.profile_pr_card_expired))
                    } else if (editedPrcard.isExpiringSoon(6)) {
                        requireView().findViewById<ImageView>(R.id.prcard_status_icon).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.prcard_status_icon).setImageResource(R.drawable.ic_status_alert)
                        requireView().findViewById<DateView>(R.id.expiryDateView).setError(getString(R.string.profile_pr_card_expiring_soon))
                    } else {
                        requireView().findViewById<ImageView>(R.id.prcard_status_icon).visibility = View.GONE
                        requireView().findViewById<DateView>(R.id.expiryDateView).setError("")
                    }
                }
            })
    }

    /**
     * A card with no stored number, which includes the empty card set when the profile has none,
     * counts as new.
     */
    override fun isNewItem(): Boolean = originalPrcard.number.isNullOrBlank()

    /**
     * Any one of the eight fields differing makes the form dirty. Because equalsNullSafe is used,
     * a null on one side and "" on the other counts as equal.
     */
    override fun isDirty(): Boolean = !editedPrcard.dateOfBirth.equalsNullSafe(originalPrcard.dateOfBirth) ||
            !editedPrcard.issuingCountry.equalsNullSafe(originalPrcard.issuingCountry) ||
            !editedPrcard.expirationDate.equalsNullSafe(originalPrcard.expirationDate) ||
            !editedPrcard.gender.equalsNullSafe(originalPrcard.gender) ||
            !editedPrcard.givenName.equalsNullSafe(originalPrcard.givenName) ||
            !editedPrcard.nationality.equalsNullSafe(originalPrcard.nationality) ||
            !editedPrcard.number.equalsNullSafe(originalPrcard.number) ||
            !editedPrcard.surname.equalsNullSafe(originalPrcard.surname)

    /**
     * Treats null as an empty string, so null vs "" is true and null vs "X" is false.
     */
    private fun String?.equalsNullSafe(other: String?) = orEmpty() == other.orEmpty()

    override fun refreshForm(callback: (() -> Unit)?) {
        // Clears the number filters first so a masked number is written in full, even if it has
        // characters the filters would reject. The filters are put back right after.
        requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).filters = arrayOf<InputFilter>()
        requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).setText(editedPrcard.number)
        applyNumberFilters()

        requireView().findViewById<TextInputEditText>(R.id.prcardSurnameEditText).setText(editedPrcard.surname)
        requireView().findViewById<TextInputEditText>(R.id.prcardGivenNameEditText).setText(editedPrcard.givenName)
        // Stored codes are turned into display text by looking them up in the fetched lists. If
        // viewModel is null or no code matches, null is set and the field shows empty.
        requireView().findViewById<TextInputEditText>(R.id.prcardNationalityEditText).setText(
                viewModel?.countries?.firstOrNull { it.code == editedPrcard.nationality }?.text, TextView.BufferType.EDITABLE)
        requireView().findViewById<TextInputEditText>(R.id.prcardIssuingCountryEditText).setText(
                viewModel?.countries?.firstOrNull { it.code == editedPrcard.issuingCountry }?.text, TextView.BufferType.EDITABLE)
        requireView().findViewById<TextInputEditText>(R.id.prcardGenderEditText).setText(
                viewModel?.genders?.firstOrNull { it.code == editedPrcard.gender }?.text, TextView.BufferType.EDITABLE)
        // Dates are handed over as the stored API strings.
        requireView().findViewById<DateView>(R.id.birthDateView).setInitialDate(editedPrcard.dateOfBirth)
        requireView().findViewById<DateView>(R.id.expiryDateView).setInitialDate(editedPrcard.expirationDate)
    }

    private fun applyNumberFilters() {
        // Caps typed input at nine letters or digits. The nine-character rule itself is checked by
        // isNumberValid.
        requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).filters =
                arrayOf(
                        InputFilter.LengthFilter(9),
                        RegexInputFilter("[a-zA-Z0-9]{0,9}"))
    }

    /**
     * Each source runs on the io scheduler. combineLatest emits only once all three have emitted,
     * and emits again with the latest values whenever any of them re-emits.
     */
    override fun buildFetchObservable(forDeletion: Boolean): Observable<PrcardViewModel> = Observable.combineLatest(
            ProfileService.getInstance().fetch(forDeletion).subscribeOn(Schedulers.io()),
            ProfileService.getInstance().fetchCountries().subscribeOn(Schedulers.io()),
            ProfileService.getInstance().fetchGenders().subscribeOn(Schedulers.io()),
        Function3<TravelDocuments, List<Country>, List<Gender>, PrcardViewModel> { travelDocs, countries, genders ->
            return@Function3 PrcardViewModel(travelDocs, countries, genders)
        }
    )

    override fun onFetched(fetchedData: PrcardViewModel) {
        viewModel = fetchedData

        // Runs after viewModel is set, because setupLookupFields needs the country and gender
        // lists.
        setupLookupFields()

        val permanentResidentCard = fetchedData.travelDocuments.permanentResidentCard
        // With no card on the profile, the form goes straight to editing with originalPrcard and
        // editedPrcard emptied, so a card loaded earlier does not come back. On refresh failure it
        // still enters editing but skips repopulating the fields.
        if (permanentResidentCard == null) {
            originalPrcard = PermanentResidentCard()
            editedPrcard = PermanentResidentCard()
            val resetToEditing = {
                setState(stateSubject, ActivityState.EDITING)
                refreshForm()
            }
            disposables.add(ProfileService.getInstance().refreshProfile(false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    resetToEditing()
                }, {
                    setState(stateSubject, ActivityState.EDITING)
                }))
            return
        }

        // originalPrcard is the fetched object itself, and its number is overwritten with the
        // masked number before copyCard runs. As a result, editedPrcard starts with the masked
        // number too, and the number field starts out not dirty.
        originalPrcard = permanentResidentCard
        originalPrcard.number = permanentResidentCard.maskedNumber
        editedPrcard = copyCard(permanentResidentCard)

        refreshForm()
        // refreshForm runs before the switch to VIEWING, so the read-only styling applies to
        // already-filled fields.
        setState(stateSubject, ActivityState.VIEWING)
    }

    private fun setupLookupFields() {
        viewModel?.let { vm ->
            val issuingCountryCodes = ConfigurationManager.getInstance().prCardConfig.issuingCountryCodes!!

            lookupUtil.bindLookup(
                requireView().findViewById<TextInputEditText>(R.id.prcardIssuingCountryEditText),
                vm.countries.filter { issuingCountryCodes.contains(it.code) }) {
                // A lookup choice stores the code in editedPrcard and shows the display text.
                // These fields have no text-change listener, so this is the only path that updates
                // them.
                editedPrcard.issuingCountry = it.code
                requireView().findViewById<TextInputEditText>(R.id.prcardIssuingCountryEditText).setText(it.text)
            }

            lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.prcardNationalityEditText), vm.countries) {
                editedPrcard.nationality = it.code
                requireView().findViewById<TextInputEditText>(R.id.prcardNationalityEditText).setText(it.text)
            }

            lookupUtil.bindLookup(
                requireView().findViewById<TextInputEditText>(R.id.prcardGenderEditText),
                vm.genders.filterNot { it.code.isBlank() }) {
                editedPrcard.gender = it.code
                requireView().findViewById<TextInputEditText>(R.id.prcardGenderEditText).setText(it.text)
            }
        }
    }

    private fun resetEditStyles() {
        closeKeyboard()
        // Moving focus to the root layout takes it off any field before they are locked.
        requireView().findViewById<RelativeLayout>(R.id.rootLayout).requestFocus()
        requireView().findViewById<ScrollView>(R.id.scrollView).scrollTo(0, 0)
        requireView().findViewById<TextInputEditText>(R.id.prcardNumberEditText).setCompoundDrawables(null, null, null, null)
        ColorDrawable(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

        for (editLayoutAndField in allEditLayoutsAndFields) {
            // Zero stroke widths hide the field boxes in viewing mode, and clearing errors drops
            // any left from editing.
            editLayoutAndField.first.setBoxStrokeWidth(0)
            editLayoutAndField.first.setBoxStrokeWidthFocused(0)
            editLayoutAndField.first.error = null
        }

        // Touches are consumed so the fields cannot be edited while viewing
        for (field in editableTextFields) {
            field.setOnTouchListener { _, _ -> true }
        }

        for (field in dropDownTextFields) {
            field.setCompoundDrawables(null, null, null, null)
            field.setOnTouchListener { _, _ -> true }
        }

        for (field in dateFields) {
            // Date pickers are locked to match the read-only text fields.
            field.disableEditing()
        }

        for (view in toolTips) {
            view.visibility = View.GONE
        }

        // Swaps the action bar icon back from X to the arrow and refreshes the menu for viewing
        // mode.
        setActionBarIconToArrow()
        activity?.invalidateOptionsMenu()
    }

    // Deep copy through a JSON round trip
    private fun copyCard(prcard: PermanentResidentCard): PermanentResidentCard {
        // Deserialises into prcard.javaClass, so the copy has the same runtime class as the source
        // and shares no mutable state with it.
        val gson = Json.getGson()
        return gson.fromJson(gson.toJson(prcard), prcard.javaClass)
    }

    /**
     * True only for exactly nine letters or digits: "AB1234567" passes, "AB123456" (eight) and
     * "AB-234567" fail.
     */
    private fun CharSequence.isNumberValid() = this.matches("[a-zA-Z0-9]{9}".toRegex())
}
