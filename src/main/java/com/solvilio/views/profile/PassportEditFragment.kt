/*
 * Loads a passport together with the full passport list and the gender, country and passport-type
 * lookup lists, then binds them to a form that switches between a read-only view and an edit mode.
 * buildFetchObservable merges these sources into one PassportData, and onFetched fills the form
 * from it. Field listeners write each keystroke or pick straight into passportData.passport, which
 * is the same object as the view model's currentPassport. isDirty and isValid compare that object
 * against the originalPassport snapshot. On save or remove, the passport list is turned into two
 * TravelDocuments payloads for ProfileService. The text-change streams and lookupUtil are created
 * in onViewCreated and must exist before initViews, getValidationObservables or setupLookupPickers
 * run.
 */
package com.solvilio.views.profile

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.navGraphViewModels
import app.shared.Bindable
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.json.Json
import app.common.service.ProfileService
import app.core.widgets.LookupUtil
import app.core.input.RegexInputFilter
import app.shared.util.toApiString
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.BaseModel
import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.LookupValue
import com.solvilio.model.PassportType
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.AccountDetails
import com.solvilio.model.profile.Passport
import com.solvilio.model.profile.TravelDocuments
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_passport_edit.*
import org.joda.time.DateTime

/**
 * Edit screen for one passport. passportData holds the full passport list and the one being
 * edited. originalPassport is a copy taken in onFetched and used for the dirty check, reset
 * and both save payloads.
 */
class PassportEditFragment : ProfileBaseEditFragment<PassportEditFragment.PassportData>() {

    /**
     * Created once in onViewCreated from the matching edit texts. Reading any of these before that
     * throws, because they are lateinit.
     */
    private lateinit var issuingCountryTextChanges: InitialValueObservable<CharSequence>
    private lateinit var passportNumberTextChanges: InitialValueObservable<CharSequence>
    private lateinit var surnameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var givenNameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var nationalityTextChanges: InitialValueObservable<CharSequence>
    private lateinit var passportTypeTextChanges: InitialValueObservable<CharSequence>
    private lateinit var genderTextChanges: InitialValueObservable<CharSequence>
    /**
     * Replaced as a whole on each fetch. Its passport is the view model's currentPassport
     * instance, so form edits change the view model's copy too.
     */
    @Bindable var passportData: PassportData? = null
    @Bindable var originalPassport: Passport? = null
    private lateinit var lookupUtil: LookupUtil
    /**
     * Written into maskedNumber by handleSaveError. onFetched checks the fetched number against it
     * and, on a match, shows eight asterisks instead.
     */
    private val maskedPlaceholder = "**##"
    /**
     * Scoped to the navigation graph, so passports, currentPassport and the saved flag outlive
     * this fragment instance.
     */
    private val viewModel: PassportViewModel by navGraphViewModels(R.id.navGraph)
    private val pageName = "profile:traveldocs:passport"
    /**
     * Shared by the number field's input filter and by validatePassportNumber. The `*` allows an
     * empty match, so length is checked separately.
     */
    private val alphanumericPattern = "[a-zA-Z0-9]*"
    private val alphanumericRegex = Regex(alphanumericPattern)
    /**
     * Holds the side subscription that keeps the number error label current, so each call to
     * getValidationObservables can drop the previous one before adding another.
     */
    private var numberErrorDisposable: Disposable? = null

    /**
     * Acts only when the response carries a non-blank requestId. If a number was entered, it
     * replaces the masked number with the placeholder and clears the encrypted number, then
     * appends the passport to the view model list if no equal entry is there. A later cached fetch
     * then reuses this list, and onFetched shows the asterisks. The base handling always runs
     * afterwards.
     */
    override fun handleSaveError(response: ProfilePersistenceResponse) {
        if (!response.requestId.isNullOrBlank()) {
            val currentPassport = viewModel.currentPassport
            val passports = viewModel.passports
            if (currentPassport.number != null) {
                currentPassport.maskedNumber = maskedPlaceholder
                currentPassport.encryptedNumber = null
            }

            val list = passports.toMutableList()
            if (!list.contains(currentPassport)) {
                list.add(currentPassport)
                viewModel.passports = list.toList()
            }
        }
        super.handleSaveError(response)
    }

    /**
     * Despite the parameter name, callers pass the nationality text. That text is matched against
     * country display names, and only the code "GB" shows the type field. Any other result hides
     * it and clears both the field and passport.type. Validation is always resubscribed, because
     * getValidationObservables adds the type rule only for a GB nationality.
     */
    private fun updatePassportTypeVisibility(selectedCountry: String) {
        val country = passportData?.countries?.find { it.text == selectedCountry }
        if ("GB" == country?.code) {
            passportTypeLayout.visibility = View.VISIBLE
        } else {
            passportTypeLayout.visibility = View.GONE
            passportTypeEditText.setText("")
            passportData?.passport?.type = ""
        }
        subscribeValidation()
    }

    /**
     * onFetched emits a state on every fetch; distinctUntilChanged keeps a repeated state from
     * rebuilding the whole field setup.
     */
    override fun observeState() {
        disposables += stateSubject.filter(EditingOrViewingStateFilter)
                .distinctUntilChanged()
                .subscribe(::onEditingStateChange)
    }

    /**
     * With pageName as the analytics id, the link name becomes "profile:traveldocs:passport:save".
     */
    override fun trackSave() {
        AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                String.format("%s:save", getAnalyticsId())
        )
    }

    /**
     * Builds two lists from the current passports. The first has the edited entry swapped back for
     * originalPassport, and the second leaves that entry out. For example, editing B in [A, B, C]
     * sends [A, B-original, C] and [A, C]. If data, passport or snapshot is missing, nothing is
     * emitted.
     */
    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        val add = TravelDocuments()
        val remove = TravelDocuments()

        val passportList = passportData?.passports?.toMutableList()
        val passport = passportData?.passport
        val originalPassport = originalPassport

        if (passportList != null && passport != null && originalPassport != null) {
            // toMutableList copies only the list, so clearing numbers here also changes the
            // Passport objects read again through passportData below. Entries whose number still
            // equals the masked value are sent without a number.
            passportList.filter { it.number == it.maskedNumber }.forEach { passport -> passport.number = null }
            val index = passportList.indexOf(passport)
            passportList.removeAt(index)
            passportList.add(index, originalPassport)
            add.passportList = passportList
            val unmaskedList = passportData!!.passports.toMutableList()
            unmaskedList.removeAt(index)
            remove.passportList = unmaskedList
            return ProfileService.getInstance().saveTravelDocuments(add, remove)
        }
        return Observable.empty()
    }

    override fun getAnalyticsId(): String {
        return pageName
    }

    /**
     * Returns one Boolean stream per rule. Each required field must have text, the number must
     * pass validatePassportNumber, the birth date must be before tomorrow, and the expiry date
     * must be tomorrow or later.
     */
    override fun getValidationObservables(): MutableList<Observable<Boolean>> {
        numberErrorDisposable?.let { disposables.remove(it) }
        // This separate subscription updates the number error label on each change, whatever the
        // caller does with the returned streams.
        numberErrorDisposable = passportNumberTextChanges.subscribe { validatePassportNumber() }.addTo(disposables)
        return mutableListOf(
                issuingCountryTextChanges.map(this::hasText),
                passportNumberTextChanges.map(this::hasText),
                passportNumberTextChanges.map { validatePassportNumber() },
                surnameTextChanges.map(this::hasText),
                givenNameTextChanges.map(this::hasText),
                nationalityTextChanges.map(this::hasText),
                genderTextChanges.map(this::hasText),
                birthDateView.selectedDates().map(BeforeTomorrowMapper),
                expiryDateView.selectedDates().map(OnOrAfterTomorrowMapper)
        ).apply {
            // Here the type field is required only when the stored nationality code is "GB", the
            // same code that makes updatePassportTypeVisibility show it.
            passportData?.passport?.nationality?.let {
                if (it == "GB") add(passportTypeTextChanges.map(this@PassportEditFragment::hasText))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Enables options-menu callbacks, which onEditingStateChange refreshes with
        // invalidateOptionsMenu.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_passport_edit, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds the pickers each time the fragment resumes. Before the first fetch,
        // setupLookupPickers returns at once, and onFetched calls it again.
        setupLookupPickers()
    }

    /**
     * Connects each lookup field to its list. Each callback stores the picked entry's code on the
     * passport and shows its text in the field.
     */
    private fun setupLookupPickers() {
        val pd = passportData ?: return

        lookupUtil.bindLookup(issuingCountryEditText, pd.countries) { country ->
            passportData?.passport?.issuingCountry = country.code
            issuingCountryEditText.setText(country.text)
            // Any other passport with the picked issuing country shows the existing-country
            // message. isValid rejects that same duplicate, so the warning and the blocked save
            // match.
            val existingCountry = passportData?.passports?.find {
                it != passportData?.passport && country.code == it.issuingCountry
            }
            existingCountry?.let {
                existingCountryDivider.visibility = View.VISIBLE
                showExistingCountryError.visibility = View.VISIBLE
                existingCountryMessage.text = getString(R.string.existing_country_message, country.text)
            } ?:
            run {
                existingCountryDivider.visibility = View.GONE
                showExistingCountryError.visibility = View.GONE
            }
        }

        lookupUtil.bindLookup(nationalityEditText, pd.countries) { country ->
            passportData?.passport?.nationality = country.code
            nationalityEditText.setText(country.text)
        }

        lookupUtil.bindLookup(passportTypeEditText, pd.passportTypes) { lookup ->
            passportData?.passport?.type = lookup.code
            passportTypeEditText.setText(lookup.text)
        }

        lookupUtil.bindLookup(genderEditText, pd.genders) { gender ->
            passportData?.passport?.gender = gender.code
            genderEditText.setText(gender.text)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before any state change: the viewing state sets box widths to zero, and editing
        // derives the unfocused width from this value.
        focusedStrokeWidth = issuingCountryLayout.boxStrokeWidthFocused

        fetchErrorView = retryView
        contentView = scrollView

        // These must be created before initViews and getValidationObservables subscribe to them.
        issuingCountryTextChanges = RxTextView.textChanges(issuingCountryEditText)
        passportNumberTextChanges = RxTextView.textChanges(passportNumberEditText)
        surnameTextChanges = RxTextView.textChanges(surnameEditText)
        givenNameTextChanges = RxTextView.textChanges(givenNameEditText)
        nationalityTextChanges = RxTextView.textChanges(nationalityEditText)
        passportTypeTextChanges = RxTextView.textChanges(passportTypeEditText)
        genderTextChanges = RxTextView.textChanges(genderEditText)
        lookupUtil = LookupUtil(requireActivity(), rootLayout, disposables)
        editToggleButton.setOnClickListener {
            stateSubject.onNext(ActivityState.EDITING)
        }
        // Both ranges are fixed when the view is created: birth dates from 100 years ago up to
        // now, expiry dates from tomorrow up to 12 years ahead.
        birthDateView.setDateRange(DateTime.now().minusYears(100), DateTime.now())
        expiryDateView.setDateRange(DateTime.now().plusDays(1), DateTime.now().plusYears(12))
        isRefreshable = true

        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "profile:traveldocs:passportdetail", null)
    }

    /**
     * A snapshot with a blank issuing country marks a new passport. In that case the first payload
     * is the existing list and the second is that list plus the new passport; for example, [A, B]
     * and [A, B, N]. For an existing passport, the first payload has the edited entry swapped back
     * for the snapshot, and the second is the current list. The result is null only when the list
     * or the passport is missing.
     */
    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse>? {
        val add = TravelDocuments()
        val remove = TravelDocuments()

        val list = passportData?.passports?.toMutableList()
        val currentPassport = passportData?.passport
        val originalPassport = originalPassport

        if (list != null && currentPassport != null) {
            list.filter { it.number == it.maskedNumber }.forEach { passport -> passport.number = null }

            if (originalPassport?.issuingCountry.isNullOrBlank()) {
                add.passportList = list
                val unmaskedList = list.toMutableList()
                unmaskedList.add(currentPassport)
                remove.passportList = unmaskedList
                return ProfileService.getInstance().saveTravelDocuments(add, remove)
            } else if (originalPassport != null) {
                val index = list.indexOf(currentPassport)
                list.removeAt(index)
                list.add(index, originalPassport)
                add.passportList = list
                remove.passportList = passportData!!.passports.toMutableList()
                return ProfileService.getInstance().saveTravelDocuments(add, remove)
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nationality changes are not skipped at subscription, so the type field's visibility is set
     * at once. The text fields skip their current value so binding does not write it back over the
     * passport.
     */
    override fun initViews() {
        nationalityTextChanges
            .subscribe {
                onCountryTextChanged(it.toString())
            }
            .apply { disposables.add(this) }

        passportNumberEditText.apply {
            RxTextView.textChanges(this).skipInitialValue()
                    .subscribe {
                        passportData?.passport?.number = it.toString()
                    }.apply { disposables.add(this) }
        }

        surnameEditText.apply {
            RxTextView.textChanges(this).skipInitialValue()
                    .subscribe {
                        passportData?.passport?.surname = it.toString()
                    }.apply { disposables.add(this) }
        }

        givenNameEditText.apply {
            RxTextView.textChanges(this).skipInitialValue()
                    .subscribe {
                        passportData?.passport?.givenName = it.toString()
                    }.apply { disposables.add(this) }
        }

        // An empty selection clears the birth date. Otherwise the date is stored in API form, and
        // a future date gets an error, while a past one gets an empty message.
        birthDateView.selectedDatesChanges()
                .subscribe { set ->
                    if (set.isEmpty()) {
                        passportData?.passport?.dateOfBirth = ""
                    } else {
                        passportData?.passport?.dateOfBirth = toApiString(set.first())
                        if (set.first().isAfterNow) {
                            birthDateView.setError(getString(R.string.profile_personal_info_date_past))
                        } else {
                            birthDateView.setError("")
                        }
                    }
                }.apply { disposables += this }

        // The checks run on the passport after the new expiration date is set. Expired takes
        // priority over isExpiringSoon(6), and each case sets its own icon and message, while
        // other dates hide the icon.
        expiryDateView.selectedDatesChanges()
                .subscribe { set ->
                    passportData?.passport?.apply {
                        if (set.isEmpty()) {
                            expirationDate = ""
                        } else {
                            expirationDate = toApiString(set.first())
                            if (isExpired) {
                                expiryImageView.visibility = View.VISIBLE
                                expiryImageView.setImageResource(R.drawable.ic_status_error)
                                expiryDateView.setError(getString(R.string.profile_passport_expired))
                            } else if (isExpiringSoon(6)) {
                                expiryImageView.visibility = View.VISIBLE
                                expiryImageView.setImageResource(R.drawable.ic_status_alert)
                                expiryDateView.setError(getString(R.string.profile_passport_expiring_soon))
                            } else {
                                expiryImageView.visibility = View.GONE
                                expiryDateView.setError("")
                            }
                        }
                    }
                }.apply { disposables += this }
    }

    /**
     * True when no list entry equals the passport, and also before anything is fetched.
     */
    override fun isNewItem(): Boolean {
        return passportData?.passports?.none { it == passportData?.passport } ?: true
    }

    /**
     * Compares the live passport with the snapshot taken in onFetched. Before a fetch, it is
     * false.
     */
    override fun isDirty(): Boolean {
        return passportData?.passport?.let { it != originalPassport } ?: false
    }

    /**
     * An unchanged form is never valid. A changed one is valid only when no other passport has the
     * same issuing country.
     */
    override fun isValid(): Boolean {
        if (isDirty()) {
            val duplicatePassport = passportData?.passports?.firstOrNull { passport ->
                passport != passportData?.passport && passportData?.passport?.issuingCountry == passport.issuingCountry
            }
            return duplicatePassport == null
        }
        return false
    }

    override fun onSaveSuccess() {
        // Setting saved makes the next fetch skip the cached path and match currentPassport
        // against the server's list.
        viewModel.saved = true
        retryFetch(true)
    }

    /**
     * Puts a fresh copy of the snapshot both in the list and as the edited passport, so later
     * edits never touch the snapshot itself.
     */
    override fun resetForm() {
        originalPassport?.let { original ->
            val copy = original.copy()
            passportData?.passports = passportData!!.passports.map { passport ->
                if (passport == passportData?.passport) {
                    copy
                } else {
                    passport
                }
            }
            passportData?.passport = copy
        }
    }

    override fun refreshForm(callback: (() -> Unit)?) {
        // setText runs through a view's input filters, so they are removed first. Otherwise stored
        // values such as the asterisk display, which fails the alphanumeric filter, would be
        // altered. The filters are restored after all fields are set.
        passportNumberEditText.filters = arrayOf<InputFilter>()
        surnameEditText.filters = arrayOf<InputFilter>()
        givenNameEditText.filters = arrayOf<InputFilter>()
        val countries = passportData?.countries
        // Lookup fields show the display text for the stored code, or stay empty when the code is
        // missing or unknown.
        issuingCountryEditText.setText(countries.findLookupText(passportData?.passport?.issuingCountry).orEmpty())
        passportNumberEditText.setText(passportData?.passport?.number.orEmpty())
        surnameEditText.setText(passportData?.passport?.surname.orEmpty())
        givenNameEditText.setText(passportData?.passport?.givenName.orEmpty())
        nationalityEditText.setText(passportData?.countries.findLookupText(passportData?.passport?.nationality).orEmpty())
        passportTypeEditText.setText(passportData?.passportTypes.findLookupText(passportData?.passport?.type).orEmpty())
        genderEditText.setText(passportData?.genders.findLookupText(passportData?.passport?.gender).orEmpty())
        birthDateView.setInitialDate(passportData?.passport?.dateOfBirth)
        expiryDateView.setInitialDate(passportData?.passport?.expirationDate)

        // Number input is limited to 9 characters from alphanumericPattern; both name fields share
        // the last-name filters.
        passportNumberEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9), RegexInputFilter(alphanumericPattern))
        surnameEditText.filters = AccountDetails.lastNameFilters
        givenNameEditText.filters = AccountDetails.lastNameFilters
    }

    private fun List<LookupValue>?.findLookupText(code: String?): String? {
        // Returns null for a null list or an unmatched code; callers turn that into an empty
        // string.
        return this?.find { lookup -> lookup.code == code }?.text
    }

    override fun buildFetchObservable(forceRefresh: Boolean): Observable<PassportData> {
        val service = ProfileService.getInstance()
        if (!viewModel.saved) {
            // The cache is read on the calling thread. Missing or blank JSON counts as expired,
            // which forces the network path.
            val travelDocsJson = service.cache.getString("TRAVEL_DOCS_KEY")
            val isExpired = if (!travelDocsJson.isNullOrBlank()) {
                val travelDocs = Json.fromJson(travelDocsJson, TravelDocuments::class.java)
                service.isCacheExpired(travelDocs)
            } else {
                true
            }
            // Reuse the passports kept in the view model while the cached travel documents are still valid
            if (!isExpired) {
                return Observables.combineLatest(
                        Observable.just(viewModel.passports),
                        Observable.just(viewModel.currentPassport),
                        service.genders.subscribeOn(Schedulers.io()),
                        service.countries.subscribeOn(Schedulers.io()),
                        service.passportTypes.subscribeOn(Schedulers.io())
                ) { passports, passport, genders, countries, passportTypes ->
                    PassportData(passports, passport, genders, countries, passportTypes)
                }
            }
        }
        // Emits once all four sources have emitted. The current passport always comes from the
        // view model; once saved, it is the stored passport of its issuing country (one per country).
        return Observables.combineLatest(
                service.getTravelDocuments(forceRefresh).subscribeOn(Schedulers.io()),
                service.genders.subscribeOn(Schedulers.io()),
                service.countries.subscribeOn(Schedulers.io()),
                service.passportTypes.subscribeOn(Schedulers.io())
        ) { travelDocuments, genders, countries, passportTypes ->
            val passports = travelDocuments.passportList.orEmpty()
            if (viewModel.saved) {
                // If no fetched passport matches the issuing country, the view model's passport is
                // kept as it is.
                passports.find { it.issuingCountry == viewModel.currentPassport.issuingCountry }?.let { viewModel.currentPassport = it }
            }
            val passportData = PassportData(
                    passports,
                    viewModel.currentPassport,
                    genders,
                    countries,
                    passportTypes
            )
            passportData
        }
    }

    override fun onFetched(fetchedData: PassportData) {
        passportData = fetchedData
        // The form shows the masked number until the user types a new one
        passportData?.passport?.number = passportData?.passport?.maskedNumber
        if (passportData?.passport?.number == maskedPlaceholder) {
            passportData?.passport?.number = "********"
        }
        // The copy is taken after the number swap, so the masked display alone does not count as a
        // change in isDirty.
        originalPassport = passportData?.passport?.copy()
        setupLookupPickers()
        subscribeValidation()
        refreshForm()
        // New passports open in editing, existing ones in viewing.
        if (isNewItem()) {
            stateSubject.onNext(ActivityState.EDITING)
        } else {
            stateSubject.onNext(ActivityState.VIEWING)
        }

        val passport = passportData?.passport
        // A new passport is prefilled with the account holder's details
        if (passport != null && isNewItem()) {
            // These values arrive after the snapshot was taken. Any of them that differs from the
            // snapshot makes isDirty true. Errors are discarded.
            ProfileService.getInstance().getAccountDetails()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<AccountDetails> { details ->
                        passport.givenName = details.givenName
                        passport.surname = details.surname
                        passport.dateOfBirth = details.dateOfBirth
                        passport.gender = details.gender
                        refreshForm()
                    }, IgnoreErrorConsumer)
                    .addTo(disposables)
        }
    }

    private fun onEditingStateChange(state: ActivityState) {
        // Pairs each layout with its edit text. The passport type layout is left out because
        // updatePassportTypeVisibility controls it.
        val textInputLayouts = listOf(
                issuingCountryLayout to issuingCountryEditText,
                passportNumberLayout to passportNumberEditText,
                surnameLayout to surnameEditText,
                givenNameLayout to givenNameEditText,
                nationalityLayout to nationalityEditText,
                genderLayout to genderEditText
        )

        val noOpEditTexts = listOf(issuingCountryEditText, nationalityEditText, passportTypeEditText, genderEditText)

        // Keeps the text fields that are not picker fields. Of issuing country, number, surname,
        // given name, nationality and gender, only number, surname and given name remain.
        val touchBlockable = textInputLayouts.map { it.second }.filter { !noOpEditTexts.contains(it) }

        if (state == ActivityState.EDITING) {
            textInputLayouts.forEach {
                it.first.visibility = View.VISIBLE
                // While editing, the unfocused border is half the focused width; for example, 4
                // gives 2.
                it.first.boxStrokeWidth = focusedStrokeWidth / 2
                it.first.boxStrokeWidthFocused = focusedStrokeWidth
            }

            // Called after the layout loop so the type field's own rule decides its visibility.
            // This call also resubscribes validation.
            updatePassportTypeVisibility(nationalityEditText.text.toString())

            val arrowDropDown = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_drop_down_black_24dp)
            arrowDropDown?.setBounds(0, 0, arrowDropDown.intrinsicWidth, arrowDropDown.intrinsicHeight)

            noOpEditTexts.forEach {
                it.setCompoundDrawables(null, null, arrowDropDown, null)
                it.setOnTouchListener(null)
            }

            val iconClear = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            iconClear?.setBounds(0, 0, iconClear.intrinsicWidth, iconClear.intrinsicHeight)
            passportNumberEditText.setCompoundDrawables(null, null, iconClear, null)
            touchBlockable.forEach { it.setOnTouchListener(null) }

            birthDateView.enableEditing()
            expiryDateView.enableEditing()
            setActionBarIconToX()
            attachClearIcons(passportNumberEditText)
        } else if (state == ActivityState.VIEWING) {
            closeKeyboard()
            rootLayout.requestFocus()
            scrollView.scrollTo(0, 0)

            textInputLayouts.forEach {
                // In view mode, empty fields are hidden and borders removed, so only filled values
                // show.
                it.first.visibility = if (!it.second.text.isNullOrBlank()) View.VISIBLE else View.GONE
                it.first.boxStrokeWidth = 0
                it.first.boxStrokeWidthFocused = 0
            }

            updatePassportTypeVisibility(nationalityEditText.text.toString())

            // Fields are read-only while viewing, so touches are consumed
            val touchBlocker = { _: View, _: MotionEvent -> true }
            touchBlockable.forEach { it.setOnTouchListener(touchBlocker) }

            noOpEditTexts.forEach {
                it.setCompoundDrawables(null, null, null, null)
                // Picker fields also consume touches in view mode, so no picker opens.
                it.setOnTouchListener { _, _ -> true }
            }

            passportNumberEditText.setCompoundDrawables(null, null, null, null)

            birthDateView.disableEditing()
            expiryDateView.disableEditing()
            setActionBarIconToArrow()
        }
        // Rebuilds the options menu for the new state.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Trims the text before checking. Without a stored masked number, a blank field passes here;
     * with one, the unchanged masked value passes. Any other value must be 7 to 9 letters or
     * digits: "AB12345" passes, while "AB-1234" fails the pattern and "AB123" is too short. The
     * error label is set or cleared to match.
     */
    private fun validatePassportNumber(): Boolean {
        val passportNumber = passportNumberEditText.text.toString().trim()

        val originalNumber = originalPassport?.maskedNumber

        // An empty number is reported by the not-blank check, an unchanged masked number is accepted
        val isPassportNumberValid = if (originalNumber.isNullOrBlank()){
                passportNumber.isBlank() ||
                        (passportNumber.length in 7..9 &&
                                (alphanumericRegex.matches(passportNumber)))
        }else {
            passportNumber == originalNumber ||
                    (passportNumber.length in 7..9 &&
                            (alphanumericRegex.matches(passportNumber)))
        }
        passportNumberLayout.setError(
                if (isPassportNumberValid) null
                else getString(R.string.passport_profile_number_validation_message)
        )
        return isPassportNumberValid
    }

    /**
     * Receives every nationality text change from initViews.
     */
    private fun onCountryTextChanged(text: String) {

        updatePassportTypeVisibility(text)
    }

    /**
     * One fetch result. passport may not appear in passports when it is a new item, and the three
     * lookup lists turn stored codes into display text.
     */
    data class PassportData(
            var passports: List<Passport>,
            var passport: Passport,
            var genders: List<Gender>,
            var countries: List<Country>,
            var passportTypes: List<PassportType>
    ) : BaseModel()
}
