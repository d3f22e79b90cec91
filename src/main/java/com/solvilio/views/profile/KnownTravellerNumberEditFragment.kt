/*
 * Edits a single known traveller number held inside the profile's travel documents. The fetched
 * masked number is copied into both an original and an edited KnownTraveller. Typing updates only
 * the edited copy, which drives the inline error, the dirty check and the save request.
 * onStateChanged switches the same text field between an editable, outlined box with a clear icon
 * and a borderless, touch-blocked display. Save and remove each send an old/new TravelDocuments
 * pair built from these two copies.
 */
package com.solvilio.views.profile

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.core.analytics.AnalyticsTracker
import app.common.service.ProfileService
import app.core.input.RegexInputFilter
import core.common.base.utils.AppUtils

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.KnownTraveller
import com.solvilio.model.profile.TravelDocuments

import io.reactivex.Observable

class KnownTravellerNumberEditFragment
    : ProfileBaseEditFragment<TravelDocuments>() {

    private val screenName: String = "profile:traveldocs:knowntraveler"

    // Holds the number as fetched; isNewItem and isDirty read it, and save and remove send it as
    // the "before" value.
    @com.solvilio.Keep
    val originalTraveller: KnownTraveller = KnownTraveller()

    // Mirrors the text box through the textChanges subscription; after a fetch or resetForm it
    // equals originalTraveller.number.
    @com.solvilio.Keep
    val editedTraveller: KnownTraveller = KnownTraveller()

    override fun getAnalyticsId(): String = screenName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_edit_known_traveller_number, container, false)
    }

    override fun onResume() {
        super.onResume()
        applyInputFilters()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the focused stroke width from the layout before VIEWING sets it to 0, so EDITING
        // can later restore it from this saved value.
        focusedStrokeWidth = view.findViewById<TextInputLayout>(R.id.knownTravellerNumberLayout).boxStrokeWidthFocused

        // Pairs of link text and configured URL, handed to setupLinks together with an analytics
        // tag for the description text.
        val labels = listOf(
                (getString(R.string.profile_known_traveller_description_link_tsa_text) to
                        ConfigurationManager.getInstance().getConfiguredUrl("tsaPreCheckOfficialInformationUrl")),
                (getString(R.string.profile_known_traveller_description_link_cbp_text) to
                        ConfigurationManager.getInstance().getConfiguredUrl("globalEntryCardOfficialInformationUrl")),
                (getString(R.string.profile_known_traveller_description_link_nexus_text) to
                        ConfigurationManager.getInstance().getConfiguredUrl("nexusOfficialInformationUrl")),
                (getString(R.string.profile_known_traveller_description_link_sentri_text) to
                        ConfigurationManager.getInstance().getConfiguredUrl("sentriOfficialInformationUrl"))
        )

        val descriptionTextView = view.findViewById<TextView>(R.id.knownTravellerNumberDescriptionText)
        setupLinks(descriptionTextView, labels, "profile:traveldocuments:known-travel-number")

        this.isRefreshable = true
        this.contentView = view.findViewById(R.id.scrollView)
        this.fetchErrorView = view.findViewById(R.id.retryLoadingProfileData)

        AnalyticsTracker.trackEvent(AnalyticsSite.SCREENLOAD, "profile:traveldocs:knowntraveler", null)
    }

    override fun buildFetchObservable(refresh: Boolean): Observable<TravelDocuments> {
        return ProfileService.getInstance().getTravelDocuments(refresh)
    }

    override fun onFetched(fetchedData: TravelDocuments) {
        requireView().findViewById<View>(R.id.scrollView).visibility = View.VISIBLE
        requireView().findViewById<FloatingActionButton>(R.id.editToggleButton).show()

        // A null knownTraveller or maskedNumber becomes "", so a profile without a number opens
        // straight into EDITING below.
        val number = fetchedData.knownTraveller?.maskedNumber ?: ""

        originalTraveller.number = number
        editedTraveller.number = number

        // Writes the number into the field before setState applies the state's styling.
        refreshForm()
        setState(stateSubject, if (number.isBlank()) {
            ActivityState.EDITING
        } else {
            ActivityState.VIEWING
        })
    }

    override fun onStateChanged(newState: ActivityState?) {
        if (newState == ActivityState.EDITING) {
            view!!.findViewById<TextInputLayout>(R.id.knownTravellerNumberLayout).apply {
                visibility = View.VISIBLE
                // Integer division: a focused width of 4 gives 2 when unfocused, and 3 gives 1.
                boxStrokeWidth = focusedStrokeWidth / 2 // For this layout use a smaller stroke width when unfocused
                boxStrokeWidthFocused = focusedStrokeWidth // and a greater stroke width when focused
            }
            // Removes the TouchConsumer installed in VIEWING so the field accepts touches again.
            view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).setOnTouchListener(null)

            val icon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_clear)
            // setCompoundDrawables uses the drawable's bounds as set, so they must be sized here
            // or the icon is drawn with no area.
            icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).setCompoundDrawables(
                    null,
                    null,
                    icon,
                    null
            )

            attachClearIcons(view!!.findViewById(R.id.knownTravellerNumberEditText))
            setActionBarIconToX()
        }

        if (newState == ActivityState.VIEWING) {
            // Hides the keyboard, takes focus off the field and scrolls to the top before the
            // field turns read-only.
            closeKeyboard()
            view!!.findViewById<View>(R.id.rootLayout).requestFocus()
            view!!.findViewById<View>(R.id.scrollView).scrollTo(0, 0)
            view!!.findViewById<TextInputLayout>(R.id.knownTravellerNumberLayout).apply {
                visibility = View.VISIBLE
                error = ""
                // Zero stroke widths in both focus states make the field read as plain text.
                boxStrokeWidth = 0
                boxStrokeWidthFocused = 0

            }
            view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
            )
            view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).setOnTouchListener(TouchConsumer)

            setActionBarIconToArrow()
        }

        // this prompts an onPrepareOptionsMenu() call
        activity?.invalidateOptionsMenu()
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse> {
        // Each TravelDocuments carries only the known traveller part: the fetched value as old and
        // the typed value as new.
        return TravelDocuments().let {traveller ->
            TravelDocuments().let{new->
                traveller.knownTraveller = originalTraveller
                new.knownTraveller = editedTraveller
                ProfileService.getInstance().saveTravelDocuments(traveller, new)
            }
        }
    }

    override fun isValid(): Boolean {
        // Accepts 1 to 15 ASCII letters or digits, and a null number gives false. "AB12345"
        // passes, while "" and "AB-12" fail.
        return editedTraveller.number?.matches(Regex("[a-zA-Z0-9]{1,15}")) ?: false
    }

    override fun refreshForm(onComplete: (() -> Unit)?) {
        // Clears the filters before setText so the stored value is written without passing through
        // them, then applyInputFilters puts them back.
        view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).filters = arrayOf()
        view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).setText(editedTraveller.number)
        applyInputFilters()
    }

    override fun resetForm() {
        // Restores only the model value; the text box changes when refreshForm rewrites it.
        editedTraveller.number = originalTraveller.number
    }

    private fun applyInputFilters() {
        // LengthFilter caps input at 15 characters, and the regex filter uses the same pattern as
        // isValid.
        view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText).filters = listOf<InputFilter>(
                InputFilter.LengthFilter(15),
                RegexInputFilter("[a-zA-Z0-9]{1,15}")
        ).toTypedArray()
    }

    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        return TravelDocuments().let {traveller ->
            TravelDocuments().let{new->
                traveller.knownTraveller = originalTraveller
                // Nulling the edited number makes the new document carry no number. This also
                // changes editedTraveller, so isDirty stays true afterwards unless the original
                // was null.
                editedTraveller.number = null
                new.knownTraveller = editedTraveller
                ProfileService.getInstance().saveTravelDocuments(traveller, new)
            }
        }
    }

    override fun isNewItem(): Boolean {
        // True when nothing was fetched, which onFetched stores as "", or when the number is
        // blank.
        return (originalTraveller.number === null || originalTraveller.number!!.isBlank())
    }

    override fun isDirty(): Boolean {
        // Plain string equality, so "" against null counts as dirty.
        return originalTraveller.number != editedTraveller.number
    }
    // Assigned in initViews; getValidationObservables reads it and fails if it runs before
    // initViews.
    private lateinit var textChanges: InitialValueObservable<CharSequence>
    override fun initViews() {

        textChanges = RxTextView.textChanges(view!!.findViewById<TextInputEditText>(R.id.knownTravellerNumberEditText))
        // skipInitialValue keeps the subscription from copying the current text into
        // editedTraveller at subscribe time. Every later edit does.
        disposables.add(textChanges.skipInitialValue().subscribe { pattern ->
            editedTraveller.number = pattern.toString()
            // The message shows only for non-blank text that fails the pattern while editing and
            // differs from the original. So the unchanged masked number shows no error, "ABC-1"
            // shows one, and clearing the field removes it.
            AppUtils.setErrorMessage(view!!.findViewById<TextInputLayout>(R.id.knownTravellerNumberLayout), if (!pattern.isBlank() && !matchesPattern(pattern)
                    && isEditing()
                    && pattern.toString() != originalTraveller.number) {
                getString(R.string.profile_known_traveller_validation)
            } else {
                null
            })
        })
    }

    private fun matchesPattern(pattern: CharSequence): Boolean {
        return pattern.toString().matches(Regex("[a-zA-Z0-9]{1,15}"))
    }

    // Consumes every touch event
    object TouchConsumer : View.OnTouchListener {
        /**
         * Returning true marks every event as handled, so the EditText cannot gain focus or a
         * cursor through touch.
         */
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return true
        }
    }

    override fun getValidationObservables(): List<Observable<Boolean>> {
        // Unlike the subscription in initViews, this keeps the initial value, so the first
        // emission reflects the text already in the field.
        return mutableListOf(
                textChanges.map { hasText(it) }
        )
     }
}
