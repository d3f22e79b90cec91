/*
 * Shows a member's personal details and lets them edit and save them. buildFetchObservable loads
 * the account details and the lookup lists, onFetched stores them, and refreshForm fills the form.
 * Text-change subscriptions then copy each edit into the accountDetails model, while
 * savedAccountDetails keeps the last loaded or saved state. isDirty compares the two as JSON, and
 * buildSaveObservable sends both to ProfileService. Values arriving on stateSubject switch the
 * form between a read-only look and an editable look; SAVING values are filtered out, so the
 * layout stays as it was during a save.
 */
package com.solvilio.views.profile

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.solvilio.Keep
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.json.Json
import app.common.service.ObservableCache
import app.common.service.ProfileService
import com.solvilio.api.ApiClient
import app.core.widgets.LookupUtil
import app.core.input.RegexInputFilter
import app.shared.util.toApiString
import app.core.util.ext.deepCopy
import app.common.util.extensions.setErrorMessage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.Country
import com.solvilio.model.ListOfValues
import com.solvilio.model.LookupValue
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.AccountDetails
import com.solvilio.model.profile.Phone
import com.solvilio.views.DateView
import com.solvilio.views.PhoneView
import com.solvilio.views.profile.ProfileBaseEditFragment.ActivityState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

/**
 * The text-change observables must be assigned in onViewCreated before getValidationObservables or
 * initViews read them. Every form update reads the live accountDetails model, and every dirty
 * check compares it with savedAccountDetails.
 */
class ProfilePersonalInfoFragment : ProfileBaseEditFragment<PersonalInfoData>() {
    /**
     * Used as the analytics id that getAnalyticsId returns.
     */
    private val screenName = "profile:memberinfo:personalinfo"

    /**
     * Placeholder that buildSaveObservable writes for a blank first address line or city.
     * onFetched turns it back into an empty string, so the user never sees it in the form.
     */
    private val notSpecifiedText = "Not specified"
    /**
     * Each InitialValueObservable emits the field's current text on subscription and then every
     * change after it.
     */
    private lateinit var preferredNameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var addressTextChanges: InitialValueObservable<CharSequence>
    private lateinit var cityTextChanges: InitialValueObservable<CharSequence>
    private lateinit var provinceTextChanges: InitialValueObservable<CharSequence>
    private lateinit var postalCodeTextChanges: InitialValueObservable<CharSequence>
    private lateinit var languageTextChanges: InitialValueObservable<CharSequence>
    private lateinit var countryTextChanges: InitialValueObservable<CharSequence>
    private lateinit var titleTextChanges: InitialValueObservable<CharSequence>
    private lateinit var lookupUtil: LookupUtil
    private lateinit var birthDateView: DateView
    /**
     * Holds only the subscriptions made inside getValidationObservables, which clears them on each
     * call so repeated calls never stack error-message subscribers.
     */
    private val validationDisposables = CompositeDisposable()

    @JvmField
    @Keep
    var personalInfoData: PersonalInfoData? = null

    /**
     * The live model that edits are written into. It may hold a blank primary Phone that
     * savedAccountDetails lacks, as onFetched shows.
     */
    @JvmField
    @Keep
    var accountDetails: AccountDetails? = null

    /**
     * Baseline used by isDirty and resetForm and sent as the original to updateAccountDetails. It
     * is always replaced with a deep copy, so edits to accountDetails never reach it.
     */
    @JvmField
    @Keep
    var savedAccountDetails: AccountDetails? = null

    /**
     * Collects every PhoneView child of phoneViewsLayout in layout order, with the primary view
     * first. Child i is expected to match phoneList[i].
     */
    private val phoneViews: List<PhoneView>
        get() {
            val phoneViewsLayout = requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout)

            return (0 until phoneViewsLayout.childCount)
                .map { index -> phoneViewsLayout.getChildAt(index) }
                .filterIsInstance<PhoneView>()

        }

    /**
     * Filters on the child index before the type check, so child 0 is treated as the primary phone
     * whatever it is. For children [primary, alt1, alt2] this returns [alt1, alt2].
     */
    private val nonPrimaryPhoneViews: List<PhoneView>
        get() {
            val phoneViewsLayout = requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout)

            return (0 until phoneViewsLayout.childCount)
                .filter { index -> index > 0 }
                .map { index -> phoneViewsLayout.getChildAt(index) }
                .filterIsInstance<PhoneView>()

        }

    override fun getValidationObservables(): List<Observable<Boolean>> {
            validationDisposables.clear()
            val validators = ArrayList<Observable<Boolean>>(4)
            validators.add(titleTextChanges.map { charSequence -> hasText(charSequence) })
            validators.add(languageTextChanges.map { charSequence -> hasText(charSequence) })
            validators.add(countryTextChanges.map { charSequence -> hasText(charSequence) })
            validators.add(provinceTextChanges.map { charSequence -> hasText(charSequence) })

            val observableList = ArrayList<Observable<Boolean>>()
            observableList.addAll(validators)

            // These conditions read accountDetails, which the initViews subscriptions keep in step
            // with the fields. The set of required fields can therefore differ from one call to
            // the next.
            val localAccountDetails = accountDetails

            val primaryPhone = localAccountDetails?.phoneList?.firstOrNull()
            val primaryAddress = accountDetails?.addressList?.firstOrNull()

            val primaryPhoneType = primaryPhone?.type
            val primaryPhoneNumber = primaryPhone?.number
            // The primary phone is validated when its stored type or number is non-blank. One with
            // both blank counts as absent, as removeEmptyPhone treats it.
            if (!primaryPhoneType.isNullOrBlank() || !primaryPhoneNumber.isNullOrBlank()) {
                observableList.add(requireView().findViewById<PhoneView>(R.id.primaryPhoneView).phoneNumberObservable.map {
                    requireView().findViewById<PhoneView>(R.id.primaryPhoneView).validate()
                })
                observableList.add(requireView().findViewById<PhoneView>(R.id.primaryPhoneView).phoneTypeObservable.map { charSequence -> hasText(charSequence) })
            }

            val requiredFieldMessage = getString(R.string.profile_personal_info_required_fields)
            val primaryStreet = primaryAddress?.line1
            if (!primaryStreet.isNullOrBlank()) {
                observableList.add(addressTextChanges.map { charSequence -> hasText(charSequence) })
                // Besides feeding the validity list, this shows or clears the required-field
                // message under the address input as the text changes.
                validationDisposables.add(addressTextChanges.subscribe { charSequence ->
                    val addressLayout = requireView().findViewById<TextInputLayout>(R.id.addressLayout)

                    addressLayout.setErrorMessage(if (charSequence.isNullOrBlank()) requiredFieldMessage else null)
                })
            }
            val primaryCity = primaryAddress?.city
            if (!primaryCity.isNullOrBlank()) {
                observableList.add(cityTextChanges.map { charSequence -> hasText(charSequence) })
                validationDisposables.add(cityTextChanges.subscribe { charSequence ->
                    val cityLayout = requireView().findViewById<TextInputLayout>(R.id.cityLayout)
                    cityLayout.setErrorMessage(if (charSequence.isNullOrBlank()) requiredFieldMessage else null)
                })
            }


            // Province always gets the inline message, whereas address and city get it only when
            // they are conditionally required.
            validationDisposables.add(provinceTextChanges.subscribe { charSequence ->
                val provinceLayout = requireView().findViewById<TextInputLayout>(R.id.provinceLayout)

                provinceLayout.setErrorMessage(if (charSequence.isNullOrBlank()) requiredFieldMessage else null)
            })


            observableList.add(postalCodeTextChanges.map { charSequence -> hasText(charSequence) })

            validationDisposables.add(postalCodeTextChanges.subscribe { charSequence ->
                val postalCodeLayout = requireView().findViewById<TextInputLayout>(R.id.postalCodeLayout)
                postalCodeLayout.setErrorMessage(if (charSequence.isNullOrBlank()) requiredFieldMessage else null)
            })

            // set up validation for extra numbers
            for (view in nonPrimaryPhoneViews) {
                observableList.add(view.phoneNumberObservable.map(PhoneViewMapper(view)))
            }

            observableList.add(preferredNameTextChanges.map { charSequence -> isPreferredNameValid(charSequence.toString()) })
            // The inline message waits until typing has paused for 400 ms. debounce emits on a
            // computation thread, so observeOn moves it back to the main thread before the layout
            // is touched.
            validationDisposables.add(preferredNameTextChanges.debounce(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { charSequence ->
                var errorMessage: String? = " "

                if (!isPreferredNameValid(charSequence?.toString())) {
                    errorMessage = getString(R.string.profile_personal_info_preferred_name_validation_message)
                }

                val preferredNameLayout = requireView().findViewById<TextInputLayout>(R.id.preferredNameLayout)

                preferredNameLayout.setErrorMessage(errorMessage)
            })

            val dateOfBirth = accountDetails?.dateOfBirth
            if (!dateOfBirth.isNullOrBlank()) {
                // Valid once at least one date is selected; clearing the date makes it invalid.
                observableList.add(birthDateView.selectedDates().map { it.isNotEmpty() })
            }

            return observableList
        }

    override fun isNewItem(): Boolean = false

    override fun getAnalyticsId(): String = screenName

    /**
     * Does nothing unless a baseline exists. Otherwise it replaces the model with a fresh deep
     * copy of the baseline, so later edits cannot change savedAccountDetails, and points
     * personalInfoData at the same object before redrawing.
     */
    override fun resetForm() {
        savedAccountDetails?.let {
            accountDetails = savedAccountDetails?.deepCopy()
            personalInfoData?.accountDetails = accountDetails!!
            refreshForm()
        }

    }

    /**
     * Appends the model entry before creating the view, so the new view's child index equals its
     * position in phoneList. deletePhoneViewAndModel and refreshForm rely on that match.
     */
    private fun addPhoneViewAndModel(view: View) {
        val phone = Phone()
        // A new phone defaults to the first phone type in the list, if any. Its code goes into the
        // model and its text into the type field.
        val phoneType = personalInfoData?.phoneTypes?.firstOrNull()
        if (phoneType != null) {
            phone.type = phoneType.code
        }

        accountDetails?.phoneList?.add(phone)

        val phoneView = createPhoneView(phone)

        if (phoneType != null) {
            val editText = phoneView.findViewById<TextInputEditText>(R.id.phoneTypeEditText)
            editText.setText(phoneType.text)
        }

        phoneView.findViewById<TextInputEditText>(R.id.phoneNumberEditText).requestFocus()
    }

    private fun bindLookupFields() {
        // No lookup data has been fetched yet, so there is nothing to bind. onFetched calls this
        // again once data arrives.
        val infoData = personalInfoData ?: return


        lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.titleEditText), infoData.titles) { title ->
            accountDetails?.namePrefix = title.code
            requireView().findViewById<TextInputEditText>(R.id.titleEditText).setText(title.text)
        }


        lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.languageEditText), infoData.languages) { language ->
            accountDetails?.languagePreference = language.code
            requireView().findViewById<TextInputEditText>(R.id.languageEditText).setText(language.text)
        }

        // Genders with a blank code are left out of the choices, so the user cannot pick an empty
        // value.
        lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.genderEditText), infoData.genders.filter { it.code.isNotBlank() }) { gender ->
            accountDetails?.gender = gender.code
            requireView().findViewById<TextInputEditText>(R.id.genderEditText).setText(gender.text)
        }

        // Country selection uses its own handler with the fetched data, unlike the inline lambdas
        // used for the other lists.
        lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.countryEditText), infoData.countries, CountrySelectionHandler(infoData, this))

        val homeAirports = infoData.airports
        lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.homeAirportEditText), homeAirports) { airport ->
            accountDetails?.homeAirport = airport.code
            requireView().findViewById<TextInputEditText>(R.id.homeAirportEditText).setText(airport.text)
        }
    }

    /**
     * Null or empty always passes, so the preferred name is optional. Otherwise the text may
     * contain letters, combining marks, dashes, space separators and straight or curly
     * apostrophes. It must not start with a space or dash and must end in a letter or mark.
     * "Anne-Marie" and "O'Neil" pass; " Anne" and "Anne-" fail.
     */
    private fun isPreferredNameValid(name: String?): Boolean {
        return name.isNullOrEmpty() ||
            Regex("^\$|\\A(?!\\p{Zs}|\\p{Pd})[\\p{L}\\p{Pd}\\p{M}\\p{Zs}'\u2019]*[\\p{L}\\p{M}]+\\z").matches(name)
    }

    /**
     * Maps a stored code to the text of its lookup entry. It returns null when the list is null or
     * no code matches, and setText then shows an empty field.
     */
    private fun getDisplayName(items: List<LookupValue>?, code: String?): String? {
        return items?.firstOrNull { it.code == code }?.text
    }

    override fun observeState() {
        // SAVING is dropped so the form keeps the look it had while the request runs.
        disposables.add(stateSubject
            .filter { state -> state != ActivityState.SAVING }
            .subscribe { state -> onEditingStateChange(state) })
    }

    override fun onCreateEditMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_profile_save, menu)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so the save item from onCreateEditMenu is offered to the menu.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_profile_personal_info, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any other item goes to the superclass, and only then can this return false.
            R.id.saveMenu -> saveItem()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPause() {
        // A save that is still running when the screen pauses is put back to EDITING, unless a
        // sign-in is pending, so the form is editable again on return.
        if (stateSubject.value == ActivityState.SAVING && !isPendingSignIn()) {
            stateSubject.onNext(ActivityState.EDITING)
        }
        hideProgressDialog()
        // Clears both the general and the validation subscriptions. onResume rebinds the lookup
        // fields here.
        disposables.clear()
        validationDisposables.clear()
        super.onPause()
    }

    override fun prepareEditMenu(menu: Menu) {
        val save = menu.findItem(R.id.saveMenu)
        if (save != null) {
            // Save is shown only while editing and enabled only when isSaveEnabled allows it.
            save.isVisible = isEditing()
            save.isEnabled = isSaveEnabled()
        }
    }

    override fun onResume() {
        super.onResume()
        // The lookups are rebound on every resume after onPause has cleared the disposables.
        // bindLookupFields returns early if data has not been fetched yet.
        bindLookupFields()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The configured support address is put into the change-name message. A mailto URLSpan is
        // then placed over exactly the characters of that address.
        val supportEmailAddress = ConfigurationManager.getInstance().getGeneralConfigurationProperty("rewardsSupportEmailAddress")

        val rawMessageText = getString(R.string.profile_personal_info_change_name_message, supportEmailAddress)

        val nameMessageSpanText = SpannableString(rawMessageText)

        val foundIndex = rawMessageText.indexOf(supportEmailAddress)

        val spanFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        nameMessageSpanText.setSpan(URLSpan("mailto:$supportEmailAddress"), foundIndex, foundIndex + supportEmailAddress.length, spanFlag)

        requireView().findViewById<TextView>(R.id.nameMessageTextView)
            .setText(nameMessageSpanText, TextView.BufferType.SPANNABLE)

        val nameMessageTextView = requireView().findViewById<TextView>(R.id.nameMessageTextView)
        // Without LinkMovementMethod the URLSpan would be drawn but would not react to taps.
        nameMessageTextView.movementMethod = LinkMovementMethod.getInstance()
        fetchErrorView = requireView().findViewById(R.id.retryLoadingProfileData)
        contentView = requireView().findViewById(R.id.scrollView)
        // fetchErrorView, contentView and isRefreshable configure the retry view, content view and
        // refresh behaviour.
        isRefreshable = false

        // The birth date view is created in code and inserted at middleNameLayout's index. addView
        // at that index pushes the middle-name layout down, so the date appears just before it.
        birthDateView = DateView(requireActivity())
        birthDateView.label = getText(R.string.profile_personal_info_date_of_birth).toString()

        birthDateView.tag = "birthDateView"
        val formFieldsLayout = requireView().findViewById<LinearLayout>(R.id.formFieldsLayout)

        formFieldsLayout.addView(birthDateView,
            requireView().findViewById<LinearLayout>(R.id.formFieldsLayout).indexOfChild(requireView().findViewById<TextInputLayout>(R.id.middleNameLayout)))
        // Selectable birth dates run from 100 years before now up to now.
        val minDateTime = DateTime.now().minusYears(100)
        val maxDateTime = DateTime.now()
        birthDateView.setDateRange(minDateTime, maxDateTime)
        // Choosing or clearing a date re-runs the validation subscriptions.
        birthDateView.onValidate = { subscribeValidation(); null }

        // The title layout's focused stroke width is kept so onEditingStateChange can restore it
        // after VIEWING sets every stroke to 0.
        focusedStrokeWidth = requireView().findViewById<TextInputLayout>(R.id.titleLayout).boxStrokeWidthFocused


        val preferredNameFilters = AccountDetails.preferredNameFilters
        requireView().findViewById<TextInputEditText>(R.id.preferredNameEditText).filters = preferredNameFilters

        val middleNameFilters = AccountDetails.middleNameFilters
        requireView().findViewById<TextInputEditText>(R.id.middleNameEditText).filters = middleNameFilters

        // restrict acceptable characters in address
        val addressFilters = ArrayList<InputFilter>()
        addressFilters.addAll(AccountDetails.addressFilters.asIterable())
        addressFilters.add(RegexInputFilter("[-a-zA-Z0-9#@_,\\./ ]*"))
        val addressFilterArray = addressFilters.toTypedArray()
        requireView().findViewById<TextInputEditText>(R.id.addressEditText).filters = addressFilterArray
        requireView().findViewById<TextInputEditText>(R.id.address2EditText).filters = addressFilterArray

        // restrict acceptable characters in city name
        val cityNameFilters = ArrayList<InputFilter>()
        cityNameFilters.addAll(AccountDetails.cityFilters.asIterable())
        cityNameFilters.add(RegexInputFilter("[a-zA-Z ]*"))
        val cityFilterArray = cityNameFilters.toTypedArray()
        requireView().findViewById<TextInputEditText>(R.id.cityEditText).filters = cityFilterArray

        // restrict acceptable characters in postal code
        val postalCodeFilter = ArrayList<InputFilter>()
        postalCodeFilter.addAll(AccountDetails.postalCodeFilters.asIterable())
        postalCodeFilter.add(RegexInputFilter("[a-zA-Z0-9 ]*"))
        val postalCodeFilterArray = postalCodeFilter.toTypedArray()
        requireView().findViewById<TextInputEditText>(R.id.postalCodeEditText).filters = postalCodeFilterArray

        // These observables are not subscribed here. getValidationObservables and initViews
        // subscribe to them later.
        titleTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.titleEditText))
        languageTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.languageEditText))
        countryTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.countryEditText))
        provinceTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.provinceEditText))
        addressTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.addressEditText))
        cityTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.cityEditText))
        postalCodeTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.postalCodeEditText))

        preferredNameTextChanges = RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.preferredNameEditText))

        requireView().findViewById<TextInputEditText>(R.id.preferredNameEditText).imeOptions = EditorInfo.IME_ACTION_NEXT
        // Raw input type is used so the keyboard capitalises sentences on these free-text fields.
        requireView().findViewById<TextInputEditText>(R.id.preferredNameEditText).setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        requireView().findViewById<TextInputEditText>(R.id.middleNameEditText).imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<TextInputEditText>(R.id.middleNameEditText).setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        requireView().findViewById<TextInputEditText>(R.id.addressEditText).imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<TextInputEditText>(R.id.addressEditText).setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().findViewById<TextInputEditText>(R.id.address2EditText).imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<TextInputEditText>(R.id.address2EditText).setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)


        // The lookup helper shares the general disposables, so onPause clears its subscriptions as
        // well.
        lookupUtil = LookupUtil(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rootLayout), disposables)

        // The edit button only pushes EDITING; observeState carries the change through to the
        // form.
        requireView().findViewById<FloatingActionButton>(R.id.editToggleButton).setOnClickListener { stateSubject.onNext(ActivityState.EDITING) }

        requireView().findViewById<Button>(R.id.addPhoneButton).setOnClickListener { addPhoneViewAndModel(it) }
        requireView().findViewById<ImageView>(R.id.preferredNameTooltip).setOnClickListener({AlertDialog.Builder(requireActivity()).setMessage(getString(R.string.profile_personal_info_preferred_name_tooltip)).setPositiveButton(R.string.OK, null).create().show() })
        requireView().findViewById<ImageView>(R.id.homeAirportTooltip).setOnClickListener({AlertDialog.Builder(requireActivity()).setMessage(getString(R.string.profile_personal_info_home_airport_tooltip)).setPositiveButton(R.string.OK, null).create().show() })
        // Reports a screen load with the same id as screenName.
        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "profile:memberinfo:personalinfo", null)
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse>? {

        // This mutates the live model: a primary phone whose type and number are both blank is
        // dropped before the copy is taken.
        removeEmptyPhone(accountDetails)

        // Placeholders go into a deep copy only, so the form and the model keep the blank values.
        val updatedAccountDetails = accountDetails?.deepCopy()
        val originalAccountDetails = savedAccountDetails

        // Blank address lines and cities are sent as a placeholder value
        val address = updatedAccountDetails?.addressList?.firstOrNull()
        if (address != null) {
            if (address.line1.isNullOrBlank()) {
                address.line1 = notSpecifiedText
            }
            if (address.city.isNullOrBlank()) {
                address.city = notSpecifiedText
            }
        }

        // Without both the edited copy and the baseline there is nothing to send, and null is
        // returned.
        if (updatedAccountDetails != null && originalAccountDetails != null) {
            return ProfileService.getInstance().updateAccountDetails(originalAccountDetails, updatedAccountDetails)
        }

        return null
    }

    override fun initViews() {
        // Each subscription writes one field's text back into accountDetails or its first address.
        // Fields whose observable still emits its initial value write the text already shown
        // there.
        disposables.add(preferredNameTextChanges
            .skip(0)
            .subscribe { text: CharSequence ->
                accountDetails?.preferredName = text.toString()
            })

        //Ignore first event
        disposables.add(RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.middleNameEditText))
            .skipInitialValue()
            .subscribe { text: CharSequence ->
                accountDetails?.middleName = text.toString()
            })

        disposables.add(addressTextChanges
            .skip(0)
            .subscribe { text: CharSequence ->
                accountDetails?.addressList?.firstOrNull()?.line1 = text.toString()
            })

        //Ignore first event
        disposables.add(RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.address2EditText))
            .skipInitialValue()
            .subscribe { text: CharSequence ->
                accountDetails?.addressList?.firstOrNull()?.line2 = text.toString()
            })

        disposables.add(cityTextChanges.subscribe { text: CharSequence ->
            accountDetails?.addressList?.firstOrNull()?.city = text.toString()
        })

        disposables.add(postalCodeTextChanges.subscribe { text: CharSequence ->
            accountDetails?.addressList?.firstOrNull()?.postalCode = text.toString().toUpperCase(Locale.getDefault())
        })

        // Only the number of the primary view goes to phoneList[0]. Alternate numbers are bound in
        // createPhoneView.
        disposables.add(requireView().findViewById<PhoneView>(R.id.primaryPhoneView).phoneNumberObservable.subscribe { text: CharSequence ->
            if (accountDetails != null) {
                accountDetails?.phoneList?.firstOrNull()?.number = text.toString()
            }
        })

    }

    /**
     * Serialises both models with the default Gson and compares the text. The empty-phone removal
     * runs on a copy, so checking never changes the model. Without it, the blank Phone that
     * onFetched adds to an empty list would make an untouched form look dirty against a baseline
     * with no phones.
     */
    override fun isDirty(): Boolean {
        val updatedAccountDetails = accountDetails?.deepCopy()
        removeEmptyPhone(updatedAccountDetails)

        val current = Json.getDefaultGson().toJsonTree(updatedAccountDetails).toString()
        val old = Json.getDefaultGson().toJsonTree(savedAccountDetails).toString()

        return current != old
    }

    override fun onSaveSuccess() {
        // The baseline becomes a copy of what was sent, so isDirty reports false until the next
        // edit.
        savedAccountDetails = accountDetails?.deepCopy()
        subscribeValidation()
        refreshForm()
        stateSubject.onNext(ActivityState.VIEWING)
    }

    /**
     * Only index 0 is checked, and it is removed only when both type and number are blank.
     * Alternate phones are never removed here.
     */
    private fun removeEmptyPhone(accountDetails: AccountDetails?) {
        if (accountDetails != null) {
            val phones = accountDetails.phoneList
            val isEmpty = phones.isEmpty()
            if (!isEmpty) {
                val oldPrimaryPhone = phones.firstOrNull()
                if (oldPrimaryPhone != null && oldPrimaryPhone.type.isNullOrBlank() && oldPrimaryPhone.number.isNullOrBlank()) {
                    accountDetails.phoneList.removeAt(0)
                }
            }
        }
    }

    /**
     * The view is added to phoneViewsLayout first so indexOfChild can give its position for the
     * label. For example, the first alternate sits at index 1 and is labelled alternate phone 1.
     */
    private fun createPhoneView(phone: Phone): PhoneView {
        val phoneView = PhoneView(requireActivity())
        requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).addView(phoneView)

        val phoneTypes = personalInfoData?.phoneTypes
        // The type lookup is bound, and the type text set, only when phone types are available.
        // Otherwise the type field stays empty.
        if (!phoneTypes.isNullOrEmpty()) {
            lookupUtil.bindLookup(phoneView.phoneTypeEditText, phoneTypes, PhoneTypeSelectionHandler(phone, phoneView.phoneTypeEditText, this, phoneTypes))
            phoneView.phoneTypeEditText.setText(
                personalInfoData?.phoneTypes
                    ?.firstOrNull { value -> value.code == phone.type }
                    ?.text
            )
        }


        phoneView.phoneNumberEditText.setText(phone.number, TextView.BufferType.NORMAL)
        // Typing in the number field writes straight into the Phone object given here, which is
        // the same instance held in phoneList.
        disposables.add(phoneView.phoneNumberObservable.subscribe { text -> phone.number = text.toString() })

        var index = requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).indexOfChild(phoneView)

        var title = getString(R.string.profile_personal_info_alternate_phone, index)


        phoneView.setPhoneTypeLabel(title)

        phoneView.setDeletePhoneHandler { view: PhoneView -> deletePhoneViewAndModel(view) }

        // The add button is hidden once the layout holds three phone views, the primary plus two
        // alternates.
        requireView().findViewById<LinearLayout>(R.id.addPhoneButtonLayout).visibility = if (requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).childCount == 3) View.GONE else View.VISIBLE

        // Adding a view adds its number to the validation rules, so the subscriptions are rebuilt.
        subscribeValidation()

        return phoneView
    }

    private fun deletePhoneViewAndModel(phoneView: PhoneView) {
        // The positive button keeps the phone. Only the negative button removes the model entry
        // and the view together.
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.profile_personal_info_remove_message)
            .setPositiveButton(R.string.keep, null)
            .setNegativeButton(R.string.remove) { _, _ ->
                val index = requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).indexOfChild(phoneView)
                // The child index of the view is used as the phoneList index. The bounds check
                // skips the model removal when the two are out of step.
                accountDetails?.phoneList?.let { phones -> if (index in phones.indices) phones.removeAt(index) }
                removePhoneView(phoneView)
            }
            .create()
            .show()
    }


    private fun removePhoneView(view: PhoneView) {
        requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).removeView(view)

        // Relabels the remaining alternates from 1 up. If alternate 1 of two is removed, the old
        // alternate 2 becomes alternate 1.
        for (index in 0 until nonPrimaryPhoneViews.size) {
            var alternatePhoneNumberTitle = getString(R.string.profile_personal_info_alternate_phone, index + 1)

            nonPrimaryPhoneViews.get(index).setPhoneTypeLabel(alternatePhoneNumberTitle)
        }

        // Same three-view limit as in createPhoneView, now checked after the removal.
        requireView().findViewById<LinearLayout>(R.id.addPhoneButtonLayout).visibility = if (requireView().findViewById<LinearLayout>(R.id.phoneViewsLayout).childCount == 3) View.GONE else View.VISIBLE
    }

    /**
     * Each field is paired with its layout, and the lookup fields are listed apart from the typed
     * ones. Phone views add their own pairs, so both states cover every phone on screen.
     */
    private fun onEditingStateChange(state: ActivityState) {
        val root = requireView()
        val fields = mutableListOf(
            Pair(root.findViewById<TextInputLayout>(R.id.titleLayout), root.findViewById<TextInputEditText>(R.id.titleEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.preferredNameLayout), root.findViewById<TextInputEditText>(R.id.preferredNameEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.middleNameLayout), root.findViewById<TextInputEditText>(R.id.middleNameEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.genderLayout), root.findViewById<TextInputEditText>(R.id.genderEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.languageLayout), root.findViewById<TextInputEditText>(R.id.languageEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.countryLayout), root.findViewById<TextInputEditText>(R.id.countryEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.addressLayout), root.findViewById<TextInputEditText>(R.id.addressEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.address2Layout), root.findViewById<TextInputEditText>(R.id.address2EditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.cityLayout), root.findViewById<TextInputEditText>(R.id.cityEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.provinceLayout), root.findViewById<TextInputEditText>(R.id.provinceEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.postalCodeLayout), root.findViewById<TextInputEditText>(R.id.postalCodeEditText)),
            Pair(root.findViewById<TextInputLayout>(R.id.homeAirportLayout), root.findViewById<TextInputEditText>(R.id.homeAirportEditText))
        )
        // fields picked from a lookup list rather than typed in
        val dropDownFields = mutableListOf(
            root.findViewById<TextInputEditText>(R.id.titleEditText),
            root.findViewById<TextInputEditText>(R.id.genderEditText),
            root.findViewById<TextInputEditText>(R.id.languageEditText),
            root.findViewById<TextInputEditText>(R.id.countryEditText),
            root.findViewById<TextInputEditText>(R.id.provinceEditText),
            root.findViewById<TextInputEditText>(R.id.homeAirportEditText)
        )
        // Delete buttons appear on all phone views in EDITING and are hidden otherwise.
        for (phoneView in phoneViews) {
            fields.add(Pair(phoneView.phoneTypeLayout, phoneView.phoneTypeEditText))
            fields.add(Pair(phoneView.phoneNumberLayout, phoneView.phoneNumberEditText))
            dropDownFields.add(phoneView.phoneTypeEditText)
            if (state == ActivityState.EDITING) {
                phoneView.showDeleteButton()
                continue
            }
            phoneView.hideDeleteButton()
        }
        // Typed fields are those in the pairs but not in the drop-down list.
        val textFields = fields.map { it.second }.filter { !dropDownFields.contains(it) }

        if (state == ActivityState.EDITING) {
            for (field in fields) {
                field.first.visibility = View.VISIBLE
                // Unfocused boxes get half the focused width; a saved width of 4 gives 2 and 4.
                field.first.boxStrokeWidth = focusedStrokeWidth / 2
                field.first.boxStrokeWidthFocused = focusedStrokeWidth
            }
            val dropDownIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_arrow_drop_down_black_24dp)
            // Bounds must be set for setCompoundDrawables to draw the arrow, since that call uses
            // the drawable's own bounds.
            dropDownIcon?.setBounds(0, 0, dropDownIcon.intrinsicWidth, dropDownIcon.intrinsicHeight)
            for (editText in dropDownFields) {
                editText.setCompoundDrawables(null, null, dropDownIcon, null)
                // Removing the touch blocker lets taps reach the field again.
                editText.setOnTouchListener(null)
            }
            for (editText in textFields) {
                editText.setOnTouchListener(null)
            }
            birthDateView.enableEditing()
            root.findViewById<TextView>(R.id.nameMessageTextView).visibility = View.VISIBLE
            // The add button follows the three-phone limit, counted here from phoneViews.
            root.findViewById<LinearLayout>(R.id.addPhoneButtonLayout).visibility = if (phoneViews.size == 3) View.GONE else View.VISIBLE
            setActionBarIconToX()
            root.findViewById<ImageView>(R.id.preferredNameTooltip).visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.homeAirportTooltip).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.phoneHeader).visibility = View.VISIBLE
        } else if (state == ActivityState.VIEWING) {
            closeKeyboard()
            root.findViewById<RelativeLayout>(R.id.rootLayout).requestFocus()
            root.findViewById<ScrollView>(R.id.scrollView).scrollTo(0, 0)
            ColorDrawable(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
            for (field in fields) {
                field.first.boxStrokeWidth = 0
                field.first.boxStrokeWidthFocused = 0
                // hide empty fields while only viewing
                field.first.visibility = if (field.second.text.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            // Returning true consumes every touch, so fields cannot be focused or opened while
            // only viewing.
            val blockTouch = View.OnTouchListener { _, _ -> true }
            for (editText in textFields) {
                editText.setOnTouchListener(blockTouch)
            }
            for (editText in dropDownFields) {
                editText.setCompoundDrawables(null, null, null, null)
                editText.setOnTouchListener { _, _ -> true }
            }
            birthDateView.disableEditing()
            root.findViewById<TextView>(R.id.nameMessageTextView).visibility = View.GONE
            root.findViewById<LinearLayout>(R.id.addPhoneButtonLayout).visibility = View.GONE
            setActionBarIconToArrow()
            root.findViewById<ImageView>(R.id.preferredNameTooltip).visibility = View.GONE
            root.findViewById<ImageView>(R.id.homeAirportTooltip).visibility = View.GONE
            val primaryPhoneType = accountDetails?.phoneList?.firstOrNull()?.type
            // The phone header is shown while viewing only when the primary phone has a type.
            root.findViewById<TextView>(R.id.phoneHeader).visibility = if (!primaryPhoneType.isNullOrBlank()) View.VISIBLE else View.GONE
        }
        // Asks the activity to rebuild its options menu so it reflects the new state.
        activity?.invalidateOptionsMenu()
    }

    override fun buildFetchObservable(forceRefresh: Boolean): Observable<PersonalInfoData> {
        val service = ProfileService.getInstance()
        // Each lookup list is subscribed on the io scheduler.
        val accountDetailsObservable = service.getAccountDetails(false)
        val titles = service.titles.subscribeOn(Schedulers.io())
        val languages = service.languages.subscribeOn(Schedulers.io())
        val genders = service.genders.subscribeOn(Schedulers.io())
        val countries = service.countries.subscribeOn(Schedulers.io())
        val phoneTypes = service.phoneTypes.subscribeOn(Schedulers.io())
        val listOfValuesService = ApiClient.getInstance().getListOfValuesApi()
        // The airport list is cached for 30 minutes under the given key and loaded from the
        // list-of-values API on a miss.
        val airports = ObservableCache.fetch(
            "HOME_AIRPORT_LIST_OF_VALUES_KEY",
            30,
            TimeUnit.MINUTES,
            "HomeAirportList",
            ListOfValues::class.java,
            { listOfValuesService.getHomeAirport() }
        ).map { AirportsMapper.apply(it) as List<LookupValue> }.subscribeOn(Schedulers.io())
        // combineLatest emits only after all seven sources have emitted, and again whenever any of
        // them emits later.
        return Observables.combineLatest(accountDetailsObservable, titles, languages, genders, countries, phoneTypes, airports) { accountDetails, titles, languages, genders, countries, phoneTypes, airports ->
            PersonalInfoData(accountDetails, titles, languages, genders, countries, phoneTypes, airports)
        }
    }

    override fun onFetched(fetchedData: PersonalInfoData) {
        personalInfoData = fetchedData

        accountDetails = fetchedData.accountDetails
        // Placeholders from buildSaveObservable are turned back into empty strings. This happens
        // before the baseline copy is taken, so the form and baseline both hold "".
        fetchedData.accountDetails?.addressList?.firstOrNull()?.let { address ->
            address.line1 = if (address.line1 == notSpecifiedText) "" else address.line1
            address.city = if (address.city != notSpecifiedText) address.city else ""
        }

        // The copy is taken before the blank Phone below is added. The baseline therefore has an
        // empty list while the model has one blank phone, and isDirty's removeEmptyPhone evens
        // this out.
        savedAccountDetails = fetchedData.accountDetails.deepCopy()
        subscribeValidation()
        val localAccountDetails = accountDetails
        if (localAccountDetails != null) {
            // if phone list is empty, add a blank phone
            if (localAccountDetails.phoneList.isEmpty()) {
                localAccountDetails.phoneList.add(Phone())
            }
        }

        bindLookupFields()
        setCountryFields(fetchedData.countries)
        refreshForm()
        // Once loaded, the form always opens read-only.
        stateSubject.onNext(ActivityState.VIEWING)

    }

    override fun refreshForm(onComplete: (() -> Unit)?) {
        // Writes every field from the model and lookup lists. The text subscriptions then echo
        // these values back into the same model fields.
        val address = accountDetails?.addressList?.firstOrNull()
        requireView().findViewById<TextView>(R.id.firstNameTextView).text = accountDetails?.firstName ?: ""
        requireView().findViewById<TextView>(R.id.lastNameTextView).text = accountDetails?.lastName ?: ""
        requireView().findViewById<TextInputEditText>(R.id.preferredNameEditText).setText(accountDetails?.preferredName ?: "")
        requireView().findViewById<TextInputEditText>(R.id.middleNameEditText).setText(accountDetails?.middleName ?: "")
        birthDateView.setInitialDate(accountDetails?.dateOfBirth)
        requireView().findViewById<TextInputEditText>(R.id.addressEditText).setText(address?.line1)
        requireView().findViewById<TextInputEditText>(R.id.address2EditText).setText(address?.line2)
        requireView().findViewById<TextInputEditText>(R.id.cityEditText).setText(address?.city)
        requireView().findViewById<TextInputEditText>(R.id.postalCodeEditText).setText(address?.postalCode)
        requireView().findViewById<TextInputEditText>(R.id.titleEditText)
            .setText(getDisplayName(personalInfoData?.titles, accountDetails?.namePrefix), TextView.BufferType.EDITABLE)
        requireView().findViewById<TextInputEditText>(R.id.languageEditText)
            .setText(getDisplayName(personalInfoData?.languages, accountDetails?.languagePreference))
        requireView().findViewById<TextInputEditText>(R.id.genderEditText)
            .setText(getDisplayName(personalInfoData?.genders, accountDetails?.gender))
        setCountryFields(personalInfoData?.countries)
        requireView().findViewById<TextInputEditText>(R.id.homeAirportEditText)
            .setText(getDisplayName(personalInfoData?.airports, accountDetails?.homeAirport))

        // rebuild the alternate phone views from the model
        for (phoneView in nonPrimaryPhoneViews.toList()) {
            removePhoneView(phoneView)
        }
        accountDetails?.phoneList
            ?.filterIndexed { index, _ -> index > 0 }
            ?.forEach { phone -> createPhoneView(phone) }

        val phoneTypes = personalInfoData?.phoneTypes
        if (phoneTypes != null) {
            // Each view gets a type lookup tied to the phone at its index. A view with no matching
            // entry has its type and number cleared.
            phoneViews.forEachIndexed { index, phoneView ->
                if (index < accountDetails!!.phoneList.size) {
                    val phone = accountDetails!!.phoneList[index]
                    val phoneTypeEditText = phoneView.phoneTypeEditText
                    lookupUtil.bindLookup(phoneTypeEditText, phoneTypes) { phoneType ->
                        phone.type = phoneType.code
                        phoneTypeEditText.setText(getDisplayName(phoneTypes, phone.type))
                        subscribeValidation()
                    }
                    phoneView.setPhoneType(getDisplayName(phoneTypes, phone.type))
                    phoneView.setPhoneNumber(phone.number)
                } else {
                    phoneView.setPhoneType("")
                    phoneView.setPhoneNumber("")
                }
            }
        }

        // Clearing the date stores an empty string; otherwise the first selected date is stored in
        // API format.
        disposables.add(birthDateView.selectedDates().subscribe { dates ->
            if (dates.isEmpty()) {
                accountDetails?.dateOfBirth = ""
            } else {
                accountDetails?.dateOfBirth = toApiString(dates.first())
            }
        })
    }

    fun setCountryFields(allCountries: List<Country>?) {
        // With an empty address list there is no current address, so no country matches.
        // If no country matches the stored code, the hints and province list are left as they
        // were.
        val currentCountry = accountDetails?.addressList?.firstOrNull()
        // The country is matched by the first address's country code, and nothing is changed when
        // no country matches.
        val selectedCountry: Country? = allCountries?.firstOrNull { it.code == currentCountry?.country }
        if (selectedCountry != null) {

            val provinceLayout = requireView().findViewById<TextInputLayout>(R.id.provinceLayout)
            // The province hint reads province for CA, state for US and MX, and region for any
            // other code. The postal hint reads zip code only for US.
            provinceLayout.hint = when (selectedCountry.code) {
                "CA" -> getText(R.string.profile_personal_info_province)
                "US", "MX" -> getText(R.string.profile_personal_info_state)
                else -> getText(R.string.profile_personal_info_region)
            }

            val postalCodeLayout = requireView().findViewById<TextInputLayout>(R.id.postalCodeLayout)
            postalCodeLayout.hint = when (selectedCountry.code) {
                "US" -> getText(R.string.profile_personal_info_zip_code)
                else -> getText(R.string.profile_personal_info_postal_code)
            }

            requireView().findViewById<TextInputEditText>(R.id.countryEditText).setText(selectedCountry.text, TextView.BufferType.EDITABLE)

            //Set only the valid province values depending upon the country
            val validProvinces = selectedCountry.provinces
            var selectedProvince = validProvinces.firstOrNull { it.code == currentCountry?.province }
            // When the stored province matches none and the country has exactly one province, that
            // one is chosen and written into the address. Its province field is therefore filled
            // without user input.
            if (selectedProvince == null && validProvinces.count() == 1) {
                selectedProvince = validProvinces[0]
                currentCountry?.province = selectedProvince?.code
            }
            requireView().findViewById<TextInputEditText>(R.id.provinceEditText).setText(selectedProvince?.text)

            // The province lookup is rebound with this country's provinces, so changing country
            // limits the choices.
            lookupUtil.bindLookup(requireView().findViewById<TextInputEditText>(R.id.provinceEditText), validProvinces) { province ->
                currentCountry?.province = province.code
                requireView().findViewById<TextInputEditText>(R.id.provinceEditText).setText(province.text)
            }
        }
    }
}
