/*
 * A form row for one phone entry: a phone type field, a phone number field that formats as it is
 * typed, and a delete button. Text changes from both fields are exposed as RxJava streams, with
 * the number stream reduced to digits. Both streams drive validate, which sets or clears an error
 * on the number's layout. Subscriptions live in disposables: made at inflation, cleared on detach
 * and made again on the next attach. The delete button calls deletePhoneHandler with this row, and
 * findViewCached memoizes the view lookups.
 */
package com.solvilio.views;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvilio.R;

import core.common.base.utils.AppUtils;
import app.core.ui.TextExtensions;
import app.core.ui.form.DeletableItem;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PhoneView extends LinearLayout implements DeletableItem {

    /**
     * Emits the type text, starting with its current value on subscription.
     */
    public InitialValueObservable<CharSequence> phoneTypeChanges;

    /**
     * Number text with everything but digits removed, so formatting characters never reach
     * subscribers.
     */
    public Observable<CharSequence> phoneNumberChanges;

    /**
     * Holds the two validation subscriptions; size 0 means none are active.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public PhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PhoneView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Null until setDeletePhoneHandler is called; a null handler leaves delete clicks with no
     * effect and keeps showDeleteButton from showing the button.
     */
    public Function1<? super PhoneView, Unit> deletePhoneHandler;


    public HashMap viewCache;

    /**
     * Lookups are keyed by view id; a null result is stored but reads back as null, so a missing
     * view is searched for again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }

    /**
     * Indicates whether the content of the Phone Type field is
     * filled.
     */
    public final boolean isPhoneTypeFilled() {
        AppCompatEditText phoneTypeEditText = (TextInputEditText) findViewCached(R.id.phoneTypeEditText);
        Editable text = phoneTypeEditText.getText();

        // Whitespace-only text counts as empty.
        return text != null && !StringsKt.isBlank(text);

    }


    /**
     *  Validates the PhoneView fields, shows an error on the phone
     *  number layout when they are not valid and returns whether they are.
     */

    public final boolean validate() {
        TextInputLayout phoneNumberLayout;
        // Rules, checked in order with the first failure returning false: a type without a number,
        // a number without a type, then a number whose digit count is outside 10 to 20. Two empty
        // fields are valid.
        if (this.isPhoneTypeFilled()) {
            AppCompatEditText phoneNumberEditText = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
            Editable text = phoneNumberEditText.getText();
            if (text == null || StringsKt.isBlank(text)) {
                phoneNumberLayout = (TextInputLayout) findViewCached(R.id.phoneNumberLayout);
                AppUtils.setErrorText(phoneNumberLayout, getContext().getString(R.string.profile_personal_info_phone_required));
                return false;
            }
        }

        AppCompatEditText phoneTypeEditText = (TextInputEditText) findViewCached(R.id.phoneTypeEditText);
        Editable phoneType = phoneTypeEditText.getText();
        if (phoneType == null || StringsKt.isBlank(phoneType)) {
            AppCompatEditText phoneNumberEditText = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
            Editable phoneNumber = phoneNumberEditText.getText();

            if (phoneNumber != null && !StringsKt.isBlank(phoneNumber)) {
                phoneNumberLayout = (TextInputLayout) findViewCached(R.id.phoneNumberLayout);
                AppUtils.setErrorText(phoneNumberLayout, getContext().getString(R.string.profile_personal_info_phone_required));
                return false;
            }
        }

        AppCompatEditText phoneNumberEditText = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
        Editable phoneNumber = phoneNumberEditText.getText();
        // Example: type Mobile and number (555) 123 give 6 digits, so the length message is shown.
        if (phoneNumber != null && !StringsKt.isBlank(phoneNumber) && !this.isPhoneLengthValid()) {
            phoneNumberLayout = (TextInputLayout) findViewCached(R.id.phoneNumberLayout);
            AppUtils.setErrorText(phoneNumberLayout, getContext().getString(R.string.profile_personal_info_phone_validation_message));
            return false;
        }

        // Reached when the row passes, including when both fields are empty, so any earlier error
        // is removed.
        phoneNumberLayout = (TextInputLayout) findViewCached(R.id.phoneNumberLayout);
        AppUtils.setErrorText(phoneNumberLayout, null);
        return true;
    }

    /**
     * Indicates whether Phone Number field contains a valid number of digits
     */
    public final boolean isPhoneLengthValid() {
        AppCompatEditText phoneNumberEditText = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
        Editable text = phoneNumberEditText.getText();

        int length = 0;

        if (text != null) {
            // Length counts digits only, so formatting such as brackets, spaces and dashes is
            // ignored; empty text yields 0 and fails.
            String digitsOnly = TextExtensions.digitsOnly(text);

            if (digitsOnly != null) {
                digitsOnly = StringsKt.trim(digitsOnly).toString();

                if (digitsOnly != null) {
                    length = digitsOnly.length();
                }
            }
        }

        // Both bounds are inclusive: 10 and 20 digits pass, 9 and 21 fail.
        return 10 <= length && 20 >= length;
    }

    @Override
    public void showDeleteButton() {
        // The button appears only when a handler exists to act on the click.
        if (deletePhoneHandler != null) {
            ImageButton deleteButton = (ImageButton) findViewCached(R.id.deleteButton);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDeleteButton() {
        ImageButton deleteButton = (ImageButton) findViewCached(R.id.deleteButton);
        deleteButton.setVisibility(View.GONE);
    }


    public final Function1<PhoneView, Unit> getDeletePhoneHandler() {
        return (Function1<PhoneView, Unit>) this.deletePhoneHandler;
    }

    public final TextInputEditText getPhoneNumberEditText() {
        return (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
    }

    public final TextInputLayout getPhoneNumberLayout() {
        return (TextInputLayout) findViewCached(R.id.phoneNumberLayout);
    }

    public final Observable<CharSequence> getPhoneNumberObservable() {
        return this.phoneNumberChanges;
    }

    public final TextInputEditText getPhoneTypeEditText() {
        return (TextInputEditText) findViewCached(R.id.phoneTypeEditText);
    }

    public final TextInputLayout getPhoneTypeLayout() {
        return (TextInputLayout) findViewCached(R.id.phoneTypeLayout);
    }

    public final InitialValueObservable<CharSequence> getPhoneTypeObservable() {
        return this.phoneTypeChanges;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews has already subscribed, so the first attach finds two disposables and skips;
        // after a detach has cleared them, attaching subscribes afresh.
        if (disposables.size() == 0) {
            subscribeValidation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes both subscriptions and empties the container, which is what lets the next
        // attach subscribe again.
        disposables.clear();
    }

    private void subscribeValidation() {
        disposables.add(phoneTypeChanges.subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence it) {
                // Each emission revalidates the whole row, so editing either field updates the
                // shared error.
                PhoneView.this.validate();
            }
        }));
        disposables.add(phoneNumberChanges.subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence it) {
                PhoneView.this.validate();
            }
        }));
    }

    /**
     * Shows the button even if handler is null, unlike showDeleteButton.
     */
    public final void setDeletePhoneHandler(Function1<? super PhoneView, Unit> handler) {
        deletePhoneHandler = handler;
        ImageButton deleteButton = (ImageButton) findViewCached(R.id.deleteButton);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Changing the text triggers validation through the number stream while subscriptions are
     * active.
     */
    public final void setPhoneNumber(String phoneNumber) {
        ((TextInputEditText)this.findViewCached(R.id.phoneNumberEditText)).setText(phoneNumber);
    }

    public final void setPhoneType(String phoneType) {
        ((TextInputEditText)this.findViewCached(R.id.phoneTypeEditText)).setText(phoneType);
    }

    public final void setPhoneTypeLabel(String label) {
        TextInputLayout phoneTypeLayout = (TextInputLayout) findViewCached(R.id.phoneTypeLayout);
        phoneTypeLayout.setHint(label);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_phone, this, true);
        this.phoneTypeChanges = RxTextView.textChanges((TextInputEditText) findViewCached(R.id.phoneTypeEditText));
        // The map sits on the stream before any subscriber, so validation and
        // getPhoneNumberObservable both get digits only.
        this.phoneNumberChanges = RxTextView
                .textChanges((TextInputEditText) findViewCached(R.id.phoneNumberEditText))
                .map(DigitsOnlyMapper.INSTANCE);

        TextInputEditText phoneNumberEditText = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
        // Formats the number as the user types, which adds the punctuation that the digit mapping
        // and length check strip out.
        phoneNumberEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        ImageButton deleteButton = (ImageButton) findViewCached(R.id.deleteButton);
        // Hidden until a delete handler is set.
        deleteButton.setVisibility(View.GONE);
        findViewCached(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<PhoneView, Unit> handler = PhoneView.this.getDeletePhoneHandler();

                if (handler != null) {
                    handler.invoke(PhoneView.this);
                }

            }
        });

        EditText phoneNumber = (TextInputEditText) findViewCached(R.id.phoneNumberEditText);
        // Caps the field at 20 characters, formatting included, so it never holds more than 20
        // digits.
        phoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Subscribing here runs validate at once, since text-change streams emit the current text;
        // with both fields empty that clears any error.
        subscribeValidation();
    }
}
