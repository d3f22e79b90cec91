/*
 * Adapts up to three Kotlin function objects to Android's TextWatcher interface. Each TextWatcher
 * callback forwards its arguments unchanged to the matching function, and skips the call when that
 * function is null. A Throwable from the function is handed to LLUtilKt.llLogFailure, so it does
 * not propagate to whoever delivered the text event.
 */
package com.dorvomex.sdk.llprivate;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

// Runs the optional callbacks and logs, instead of rethrowing, any failure they raise.
public final class LLFaultTolerantTextWatcher implements TextWatcher {

    /**
     * Receives the Editable after a change; whatever the function returns is ignored.
     */
    private final Function1<Editable, ?> llFaultTolerantAfterTextChanged;

    /**
     * Raw Function4 called with the text and three ints, which are boxed to Integer on the call.
     */
    private final Function4 llFaultTolerantBeforeTextChanged;

    private final Function4 llFaultTolerantOnTextChanged;


    /**
     * Stores the three references as given; any of them may be null.
     */
    public LLFaultTolerantTextWatcher(
            Function1<Editable, ?> llFaultTolerantAfterTextChanged,
            Function4 llFaultTolerantBeforeTextChanged,
            Function4 llFaultTolerantOnTextChanged
    ) {
        this.llFaultTolerantAfterTextChanged = llFaultTolerantAfterTextChanged;
        this.llFaultTolerantBeforeTextChanged = llFaultTolerantBeforeTextChanged;
        this.llFaultTolerantOnTextChanged = llFaultTolerantOnTextChanged;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // The null check sits inside the try, so only the callback's own failures are caught
            // and logged.
            if (this.llFaultTolerantAfterTextChanged != null) {
                this.llFaultTolerantAfterTextChanged.invoke(editable);
            }
        } catch (Throwable throwable) {
            LLUtilKt.llLogFailure(throwable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        try {
            if (this.llFaultTolerantBeforeTextChanged != null) {
                // The arguments pass through in TextWatcher order: start, count, after.
                this.llFaultTolerantBeforeTextChanged.invoke(charSequence, start, count, after);
            }
        } catch (Throwable throwable) {
            LLUtilKt.llLogFailure(throwable);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            if (this.llFaultTolerantOnTextChanged != null) {
                // Here the order is start, before, count, matching onTextChanged rather than
                // beforeTextChanged.
                this.llFaultTolerantOnTextChanged.invoke(charSequence, start, before, count);
            }
        } catch (Throwable throwable) {
            LLUtilKt.llLogFailure(throwable);
        }
    }
}
