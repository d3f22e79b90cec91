/*
 * Adapts a Kotlin two-argument function to Android's focus-change listener and passes the view and
 * the focus flag through. A null function makes the listener a no-op. Anything the function throws
 * is logged through LLUtilKt.llLogFailure and goes no further.
 */
package com.dorvomex.sdk.llprivate;

import android.view.View;

import kotlin.jvm.functions.Function2;

public final class LLFaultTolerantOnFocusChangeListener implements View.OnFocusChangeListener {
    private final Function2<View, Boolean, ?> llFaultTolerantOnFocusChange;

    public LLFaultTolerantOnFocusChangeListener(Function2<View, Boolean, ?> llFaultTolerantOnFocusChange) {
        this.llFaultTolerantOnFocusChange = llFaultTolerantOnFocusChange;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            if (llFaultTolerantOnFocusChange != null) {
                llFaultTolerantOnFocusChange.invoke(view, hasFocus);
            }
        } catch (Throwable t) {
            LLUtilKt.llLogFailure(t);
        }
    }
}
