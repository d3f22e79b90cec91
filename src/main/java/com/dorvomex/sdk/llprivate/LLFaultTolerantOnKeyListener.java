/*
 * Adapts a Kotlin three-argument function to Android's key listener and returns its result as
 * whether the event was handled. A null function returns false. A throwable, including a null
 * result failing the Boolean unboxing or a non-Boolean result failing the cast, is logged and also
 * yields false.
 */
package com.dorvomex.sdk.llprivate;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.functions.Function3;

public final class LLFaultTolerantOnKeyListener implements View.OnKeyListener {
    private final Function3<View, Integer, KeyEvent, ?> llFaultTolerantOnKey;

    public LLFaultTolerantOnKeyListener(Function3<View, Integer, KeyEvent, ?> llFaultTolerantOnKey) {
        this.llFaultTolerantOnKey = llFaultTolerantOnKey;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        try {
            if (llFaultTolerantOnKey != null) {
                return (Boolean) llFaultTolerantOnKey.invoke(view, i, keyEvent);
            }
        } catch (Throwable t) {
            LLUtilKt.llLogFailure(t);
        }
        return false;
    }
}
