/*
 * Edits the single payment card kept on the user's profile and switches the form between a
 * read-only viewing state and an editing state, both driven by the base class's stateSubject.
 * buildFetchObservable joins the stored cards with the card-type lookup list into a
 * PaymentCardViewModel. onFetched keeps the first card as savedCard and a JSON-copied twin as
 * editedCard; text streams, the type lookup and the expiry picker write only into editedCard,
 * while savedCard stays the baseline for isDirty and resetForm. The validation streams are created
 * in initViews, so it must run before getValidationObservables. Saving sends a list holding only
 * editedCard, and removing sends an empty list.
 */
package com.solvilio.views.profile

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.LookupValue
import com.solvilio.model.PaymentCardType
import com.solvilio.model.ProfilePersistenceResponse
import com.solvilio.model.profile.PaymentCard
import com.solvilio.model.profile.PaymentCardList
import com.solvilio.views.MonthYearDateView
import com.solvilio.views.profile.ProfileBaseEditFragment.ActivityState
import com.solvilio.Keep
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.json.Json
import app.common.service.ProfileService
import com.solvilio.util.DateUtils
import core.app.util.GroupingTextWatcher
import app.core.input.RegexInputFilter
import app.core.widgets.LookupUtil
import com.solvilio.views.profile.ConsumeTouchListener
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_edit_payment_card.*
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.regex.Pattern

class PaymentCardEditFragment :
    ProfileBaseEditFragment<PaymentCardViewModel>() {
    /**
     * RxBinding text streams, created in initViews. They emit the current text on subscription,
     * which is why the editedCard writers use skip(1).
     */
    private lateinit var ccCardholderNameTextChanges: InitialValueObservable<CharSequence>
    private lateinit var ccCardNumberTextChanges: InitialValueObservable<CharSequence>
    private lateinit var ccCardTypeTextChanges: InitialValueObservable<CharSequence>

    /**
     * Each input box paired with its layout, so the state handlers can change outline widths and
     * clear errors on the layout.
     */
    private lateinit var allEditLayoutsAndFields: List<Pair<TextInputLayout, TextInputEditText>>
    /**
     * These groups, filled in onViewCreated, let both state handlers change every field of one
     * kind in a single loop.
     */
    private lateinit var editableTextFields: List<TextInputEditText>
    private lateinit var dropDownTextFields: List<TextInputEditText>
    private lateinit var clearableTextFields: List<TextInputEditText>
    private lateinit var dateFields: List<MonthYearDateView>
    private lateinit var lookupUtil: LookupUtil

    companion object {
        // copy the card, serialize/deserialize for the new instance of the original card
        private fun copyCard(card: PaymentCard): PaymentCard {
            // Serializing to JSON and back yields a separate object, so edits to the copy never
            // reach the source card. card::class.java keeps the runtime class.
            val gson = Json.gson()
            return gson.fromJson(
                gson.toJson(card),
                card::class.java
            )
        }

        /**
         * Runs when the state becomes VIEWING and reverses everything the EDITING handler in
         * initViews turns on.
         */
        private fun resetFieldStates(fragment: PaymentCardEditFragment) {
            fragment.closeKeyboard()

            // Focus moves to the root so that no input keeps a cursor while read-only.
            fragment.rootLayout.requestFocus()
            // Scroll to top
            fragment.scrollView.scrollTo(0, 0)

            fragment.allEditLayoutsAndFields.forEach {
                // A zero width hides the box outline in viewing mode, and any leftover error text
                // is removed.
                it.first.boxStrokeWidth = 0
                it.first.boxStrokeWidthFocused = 0
                it.first.error = null
            }

            fragment.editableTextFields.forEach {
                // The editing handler clears this listener with null, so the two states must stay
                // in step.
                it.setOnTouchListener(ConsumeTouchListener)
            }

            fragment.dropDownTextFields.forEach {
                it.setCompoundDrawables(null, null, null, null)
                it.setOnTouchListener(ConsumeTouchListener)
            }

            fragment.dateFields.forEach {
                it.showReadOnly()
            }

            fragment.clearableTextFields.forEach {
                it.setCompoundDrawables(null, null, null, null)
            }

            fragment.setActionBarIconToArrow()
            // Makes the activity rebuild its options menu for the new state.
            fragment.activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Null until the first fetch, so bindCardTypeLookup does nothing before onFetched.
     */
    @Keep
    private var viewModel: PaymentCardViewModel? = null

    /**
     * Holds every user change: text streams, lookup selection and expiry picker all write here.
     */
    @Keep
    private var editedCard: PaymentCard = PaymentCard()

    /**
     * The card as fetched, except that its cardNumber is replaced by the masked number in
     * onFetched.
     */
    @Keep
    private var savedCard: PaymentCard = PaymentCard()

    /**
     * Used with matches(), so the whole string must be 12 to 19 digits. For example, 16 digits
     * pass, and 11 digits or any space fail.
     */
    private val cardNumberPattern = Pattern.compile("[0-9]{12,19}")

    private val analyticsPageName = "profile:paymentinfo"

    override fun resetForm() {
        // Only the model is reset here; the form shows it after refreshForm.
        editedCard = copyCard(savedCard)
    }

    override fun confirmRemove() {
        // Logs a link event named after the page, e.g. "profile:paymentinfo:remove".
        AnalyticsTracker.track(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            String.format("%s:remove", getAnalyticsId())
        )

        // removeItem runs only from the positive button; the negative button has no listener and
        // just dismisses.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.payment_card_remove_prompt_title)
            .setMessage(R.string.payment_card_remove_prompt_text)
            .setPositiveButton(
                R.string.remove
            ) { _, _ ->
                removeItem()
            }
            .setNegativeButton(R.string.keep, null)
            .show()
    }

    override fun isValid(): Boolean {
        isDirty()
        return true
    }

    private fun applyCardNumberFilter() {
        // The length cap of 19 matches the pattern's upper bound, and the regex lets only digits
        // be entered.
        ccNumberEditText.filters = arrayOf(
            InputFilter.LengthFilter(19),
            RegexInputFilter("[0-9]*")
        )
    }

    private fun bindCardTypeLookup() {
        // When the user picks a type, its code goes into editedCard and its label into the field.
        viewModel?.apply {
            lookupUtil
                .bindLookup(ccTypeEditText, paymentCardTypes) { ccType ->
                    editedCard.cardCode = ccType.code
                    ccTypeEditText.setText(ccType.text)
                }
        }
    }

    override fun getValidationObservables(): List<Observable<Boolean>> {
        val ccHolderNameValid = ccCardholderNameTextChanges.map { hasText(it) }
        // Valid when the text is 12 to 19 digits, or when the number still equals the saved one,
        // so an untouched masked number passes.
        val ccNumberValid = ccCardNumberTextChanges.map {
            cardNumberPattern.matcher(it.toString()).matches()
                    || editedCard.cardNumber == savedCard.cardNumber
        }
        val ccTypeValid = ccCardTypeTextChanges.map(NotBlankMapper)
        val ccExpiryValid = ccExpiryDateView.selectedDates().map(ExpiryDateMapper)

        return listOf(
            ccHolderNameValid,
            ccNumberValid,
            ccTypeValid,
            ccExpiryValid
        )
    }

    object NotBlankMapper : Function<CharSequence, Boolean> {
        override fun apply(charSequence: CharSequence) = charSequence.toString().isNotBlank()
    }

    object ExpiryDateMapper : Function<Set<DateTime>, Boolean> {
        /**
         * True only if a date is chosen and the first one is not before midnight on the first of
         * the current month. A card expiring this month passes; last month fails.
         */
        override fun apply(selection: Set<DateTime>) =
            selection.isNotEmpty() && !selection.first()
                .isBefore(DateTime().withTimeAtStartOfDay().withDayOfMonth(1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets this fragment add items to the options menu, which the state handlers refresh.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_edit_payment_card, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The lookup binding and the digit filter are reapplied on each resume.
        bindCardTypeLookup()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            applyCardNumberFilter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Groups the digits in fours as the number is typed.
        ccNumberEditText.addTextChangedListener(
            GroupingTextWatcher(
                ccNumberEditText,
                4
            )
        )

        allEditLayoutsAndFields =
            listOf<Pair<TextInputLayout, TextInputEditText>>(
                Pair(ccHolderNameLayout, ccHolderNameEditText),
                Pair(ccNumberLayout, ccNumberEditText),
                Pair(ccTypeLayout, ccTypeEditText)
            )

        editableTextFields = listOf(ccHolderNameEditText, ccNumberEditText)

        dateFields = listOf(ccExpiryDateView)

        dropDownTextFields = listOf(ccTypeEditText)

        clearableTextFields = listOf(ccNumberEditText)

        // Read before any state handler zeroes the widths, so the editing state can restore the
        // layout's original focused width.
        focusedStrokeWidth = ccNumberLayout.boxStrokeWidthFocused
        ccExpiryDateView.label = getText(R.string.payment_card_expiry_label).toString()
        // The expiry picker offers dates from now up to twelve years ahead.
        ccExpiryDateView.setDateRange(DateTime.now(), DateTime.now().plusYears(12))
        ccExpiryDateView.showEditable()

        retryButton.setOnClickListener {
            // true forces a refresh instead of cached data.
            fetchItem(true)
        }

        this.isRefreshable = true
        this.contentView = scrollView
        this.fetchErrorView = retryLoadingProfileData
        // Shares the fragment's disposables, so lookup subscriptions end with the others.
        lookupUtil =
            LookupUtil(
                requireActivity(),
                rootLayout,
                disposables
            )

        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, getAnalyticsId(), null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun buildSaveObservable(): Observable<ProfilePersistenceResponse> =
        PaymentCardList().apply {
            paymentCardList = listOf(editedCard)
        }
            .let { ProfileService.getInstance().savePaymentCards(it) }

    override fun buildRemoveObservable(): Observable<ProfilePersistenceResponse> {
        return PaymentCardList().apply {
            // Removal is expressed as saving an empty card list.
            paymentCardList = ArrayList()
        }
            .let { ProfileService.getInstance().savePaymentCards(it) }
    }

    override fun initViews() {
        ccCardholderNameTextChanges = RxTextView.textChanges(ccHolderNameEditText)
        ccCardNumberTextChanges = RxTextView.textChanges(ccNumberEditText)
        ccCardTypeTextChanges = RxTextView.textChanges(ccTypeEditText)
        ccHolderNameEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        ccHolderNameEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        // Up to 64 characters; the name must start with a letter and then contain only letters and
        // spaces.
        ccHolderNameEditText.filters =
            arrayOf(
                InputFilter.LengthFilter(64),
                RegexInputFilter("^[a-zA-Z][a-zA-Z ]*")
            )

        // skip(1) drops the value emitted at subscription; later changes, whether typed or set by
        // refreshForm, are copied into editedCard.
        disposables.add(ccCardholderNameTextChanges.skip(1).subscribe { editedCard.cardHolderName = it.toString() })
        disposables.add(ccCardNumberTextChanges.skip(1).subscribe { editedCard.cardNumber = it.toString() })

        // Each time the state becomes VIEWING, every field is put back into read-only form.
        disposables.add(stateSubject.filter(ViewingStatePredicate).subscribe {
            resetFieldStates(this)
        })

        disposables.add(stateSubject.filter(EditingStatePredicate).subscribe {
            allEditLayoutsAndFields.forEach {
                // Unfocused outlines get half the focused width, using integer division: a focused
                // width of 3 gives 1.
                it.first.boxStrokeWidth = focusedStrokeWidth / 2
                it.first.boxStrokeWidthFocused = focusedStrokeWidth
            }

            val dropDownIcon = requireActivity().let {
                ContextCompat.getDrawable(it, R.drawable.ic_arrow_drop_down_black_24dp)
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon would have no size.
            dropDownIcon?.setBounds( 0, 0, dropDownIcon.intrinsicWidth, dropDownIcon.intrinsicHeight)
            dropDownTextFields.forEach {
                it.setCompoundDrawables(null, null, dropDownIcon, null)
                // Removing the touch listener undoes the block set in resetFieldStates.
                it.setOnTouchListener(null)
            }

            editableTextFields.forEach {
                it.setOnTouchListener(null)
            }

            dateFields.forEach {
                it.showEditable()
            }

            val xIcon = requireActivity().let {
                ContextCompat.getDrawable(it, R.drawable.ic_clear)
            }
            xIcon?.setBounds( 0, 0, xIcon.intrinsicWidth, xIcon.intrinsicHeight)
            clearableTextFields.forEach {
                it.setCompoundDrawables(null, null, xIcon, null)
                attachClearIcons(it)
            }

            // When the masked number is shown, it is cleared so the user types a full number. The
            // text stream then sets editedCard.cardNumber to empty.
            if (ccNumberEditText.text.toString() == savedCard.maskedCardNumber) {
                ccNumberEditText.setText("")
            }

            setActionBarIconToX()
            activity?.invalidateOptionsMenu()
        })

        disposables.add(
            ccExpiryDateView.selectedDates().subscribe {
                // An empty selection stores "" as the expiry; otherwise the first date is stored
                // in MM/yy form.
                if (it.isEmpty()) {
                    editedCard.expireDate = ""
                } else {
                    editedCard.apply { expireDate = DateUtils.format(it.first(), "MM/yy") }

                    // Expired shows the error icon and message; expiring soon shows the alert
                    // icon; otherwise the icon is hidden and the error cleared.
                    if (editedCard.isExpired) {
                        cc_status_icon.visibility = View.VISIBLE
                        cc_status_icon.setImageResource(R.drawable.ic_status_error)
                        ccExpiryDateView.setError(getString(R.string.payment_card_validation_expired))
                    } else if (editedCard.isExpiringSoon(2)) {
                        cc_status_icon.visibility = View.VISIBLE
                        cc_status_icon.setImageResource(R.drawable.ic_status_alert)
                        ccExpiryDateView.setError(getString(R.string.payment_card_validation_expiring_soon))
                    } else {
                        cc_status_icon.visibility = View.GONE
                        ccExpiryDateView.setError("")
                    }
                }
            }
        )
    }

    /**
     * A card counts as new when no number was saved, which is the case after a fetch that found no
     * card.
     */
    override fun isNewItem() = savedCard.cardNumber.isNullOrBlank()

    /**
     * Because && binds tighter than ||, a number change counts only when both numbers are
     * non-blank and differ, or when a number is entered where none was saved. Clearing the masked
     * number alone is not dirty. Name, type code and expiry count on any difference, with null
     * treated as empty.
     */
    override fun isDirty() =
        (!equalsNullSafe(savedCard.cardHolderName, editedCard.cardHolderName) ||
                (savedCard.cardNumber.isNullOrBlank() && !editedCard.cardNumber.isNullOrBlank()) ||
                !(editedCard.cardNumber.isNullOrBlank() || savedCard.cardNumber.isNullOrBlank()) &&
                !equalsNullSafe(savedCard.cardNumber, editedCard.cardNumber) ||
                !equalsNullSafe(savedCard.cardCode, editedCard.cardCode) ||
                !equalsNullSafe(savedCard.expireDate, editedCard.expireDate))

    private fun equalsNullSafe(str1: String?, str2: String?): Boolean =
        (str1.orEmpty() == str2.orEmpty())

    override fun buildFetchObservable(forceRefresh: Boolean): Observable<PaymentCardViewModel> {
        // Emits once both requests have emitted, and again on any later emission. Both requests
        // are subscribed on the io scheduler.
        return Observable.combineLatest(
            ProfileService.getInstance().getPaymentCards(forceRefresh).subscribeOn(Schedulers.io()),
            ProfileService.getInstance().getPaymentCardTypes().subscribeOn(Schedulers.io()),
            CardTypeCombiner()
        )
    }

    override fun onFetched(fetchedData: PaymentCardViewModel) {
        viewModel = fetchedData
        bindCardTypeLookup()

        ccTypeEditText.setText(findCardTypeText(fetchedData.paymentCardTypes, editedCard.cardCode))

        // Only the first stored card is used; any others are ignored.
        fetchedData.paymentCards.paymentCardList?.getOrNull(0).let { paymentCard ->
            if (paymentCard == null) {
                // With no card, the form starts blank in the editing state with the add subtitle.
                // The state is set before refreshForm here.
                savedCard = PaymentCard()
                editedCard = copyCard(savedCard)

                setState(stateSubject, ActivityState.EDITING)
                ccDescriptionText.setText(R.string.payment_card_add_subtitle)
                refreshForm()
            } else {
                // Masking savedCard before copying means both the form and editedCard start with
                // the masked number.
                savedCard = paymentCard
                savedCard.cardNumber = savedCard.maskedCardNumber

                // Create a copy so that the save card is retained while the editable card can be modified
                editedCard = copyCard(paymentCard)

                // Filling the form before switching to VIEWING lets resetFieldStates act on the
                // filled fields.
                refreshForm()
                setState(stateSubject, ActivityState.VIEWING)
            }
        }
    }

    class CardTypeCombiner : BiFunction<PaymentCardList, List<PaymentCardType>, PaymentCardViewModel> {
        /**
         * Keeps only the types whose code matches a CardCode value, ordered by CardCode order
         * rather than server order. Server duplicates are kept.
         */
        override fun apply(profilePaymentCards: PaymentCardList, paymentCardTypes: List<PaymentCardType>): PaymentCardViewModel {
            val keptCardTypes = mutableListOf<PaymentCardType>()

            PaymentCard.CardCode.values().forEach { cardCode ->
                paymentCardTypes.forEach { paymentCardType ->
                    if (paymentCardType.code == cardCode.value()) {
                        keptCardTypes.add(paymentCardType)
                    }
                }
            }

            return PaymentCardViewModel(profilePaymentCards, keptCardTypes as List<PaymentCardType>)
        }
    }

    object EditingStatePredicate : Predicate<ActivityState> {
        override fun test(t: ActivityState) = t == ActivityState.EDITING
    }

    object ViewingStatePredicate : Predicate<ActivityState> {
        override fun test(t: ActivityState) = t == ActivityState.VIEWING
    }

    override fun getAnalyticsId() = analyticsPageName

    fun findCardTypeText(
        cardTypes: List<LookupValue>?,
        cardCode: String?
    ): String? {
        // Returns null when the list is null or no type has the code, which leaves the field
        // empty.
        return cardTypes?.firstOrNull { it.code == cardCode }?.text
    }

    override fun refreshForm(callback: (() -> Unit)?) {
        // Input filters also apply to setText, so they are cleared first to let the stored or
        // masked number appear unchanged. The digit filter is then restored for typing.
        ccNumberEditText.filters = emptyArray()
        ccNumberEditText.setText(editedCard.cardNumber)
        applyCardNumberFilter()

        ccHolderNameEditText.setText(editedCard.cardHolderName)
        ccTypeEditText.setText(findCardTypeText(viewModel?.paymentCardTypes, editedCard.cardCode))
        ccExpiryDateView.setInitialDate(editedCard.expireDate)
    }
}
